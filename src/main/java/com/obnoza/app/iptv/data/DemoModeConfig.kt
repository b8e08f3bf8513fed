package com.obnoza.app.iptv.data

/**
 * Demo-mode configuration.
 *
 * - enabled: master toggle
 * - demoAppVersion: which installed app version runs in demo (compared trimmed, ignoring case)
 *
 * Demo login uses demo/demo.
 */
data class DemoModeConfig(
    val enabled: Boolean = false,
    val demoAppVersion: String = "",
) {
    fun isActiveFor(installedVersion: String): Boolean {
        if (!enabled) return false
        val remote = demoAppVersion.trim()
        val installed = installedVersion.trim()
        // A blank remote version never activates demo, even when the installed version is also
        // blank.
        if (remote.isBlank()) return false
        return remote.equals(installed, ignoreCase = true)
    }

    companion object {
        val INACTIVE = DemoModeConfig()

        const val DEMO_MAC = "82:F9:F8:28:93:A3"
        const val DEMO_USERNAME = "demo"
        const val DEMO_PASSWORD = "demo"

        /**
         * Both values are trimmed and compared ignoring case, so " Demo " and "DEMO" match.
         */
        fun credentialsMatch(username: String, password: String): Boolean =
            username.trim().equals(DEMO_USERNAME, ignoreCase = true) &&
                password.trim().equals(DEMO_PASSWORD, ignoreCase = true)
    }
}
