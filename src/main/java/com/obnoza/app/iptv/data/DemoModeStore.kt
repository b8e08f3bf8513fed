/*
 * Persists three things in one private preferences file: the demo-mode config, a
 * demo-authenticated flag and the device's original MAC. save writes the new config and drops the
 * authenticated flag whenever demo is turned off or the demo version changes, so the user must log
 * in with demo/demo again. requiresLogin and isAuthenticatedFor combine the stored config with
 * that flag for the installed version. The original MAC is written only once and is never replaced
 * by the demo MAC.
 */
package com.obnoza.app.iptv.data

import android.content.Context
import android.content.SharedPreferences
import java.util.Locale

/**
 * Caches demo-mode flags and tracks whether the user authenticated in demo
 * (demo/demo).
 */
class DemoModeStore(context: Context) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun save(config: DemoModeConfig) {
        // The previous config must be read before the new values are written, or the version
        // comparison would always see the new value.
        val previous = load()
        prefs.edit()
            .putBoolean(KEY_ENABLED, config.enabled)
            .putString(KEY_VERSION, config.demoAppVersion)
            .apply()
        // The comparison is trimmed and ignores case, so " 1.2 " against "1.2" counts as unchanged
        // and forces no re-login.
        val versionChanged = !config.demoAppVersion.trim().equals(
            previous.demoAppVersion.trim(),
            ignoreCase = true,
        )
        if (!config.enabled || versionChanged) {
            clearAuthentication()
        }
    }

    fun load(): DemoModeConfig = DemoModeConfig(
        enabled = prefs.getBoolean(KEY_ENABLED, false),
        demoAppVersion = prefs.getString(KEY_VERSION, "").orEmpty(),
    )

    /**
     * A stored value that is blank or equal to the demo MAC reads as null.
     */
    fun loadOriginalMac(): String? =
        prefs.getString(KEY_ORIGINAL_MAC, null)
            ?.trim()
            ?.takeIf { it.isNotBlank() && !it.equals(DemoModeConfig.DEMO_MAC, ignoreCase = true) }

    fun persistOriginalMac(mac: String) {
        val normalized = mac.trim().uppercase(Locale.ROOT)
        if (normalized.isBlank() || normalized.equals(DemoModeConfig.DEMO_MAC, ignoreCase = true)) {
            return
        }
        // Only the first real MAC is kept, and later calls leave it untouched.
        if (loadOriginalMac() != null) return
        prefs.edit().putString(KEY_ORIGINAL_MAC, normalized).apply()
    }

    fun isActiveFor(installedVersion: String): Boolean =
        load().isActiveFor(installedVersion)

    fun isAuthenticatedFor(installedVersion: String): Boolean =
        isActiveFor(installedVersion) && isAuthenticated()

    fun requiresLogin(installedVersion: String): Boolean =
        isActiveFor(installedVersion) && !isAuthenticated()

    /** Validates demo/demo and marks the session authenticated. */
    fun authenticate(username: String, password: String): Boolean {
        if (!DemoModeConfig.credentialsMatch(username, password)) return false
        prefs.edit().putBoolean(KEY_AUTHENTICATED, true).apply()
        return true
    }

    fun clearAuthentication() {
        prefs.edit().remove(KEY_AUTHENTICATED).apply()
    }

    private fun isAuthenticated(): Boolean =
        prefs.getBoolean(KEY_AUTHENTICATED, false)

    companion object {
        private const val PREFS = "demo_mode_cache"
        private const val KEY_ENABLED = "demo_mode_enabled"
        private const val KEY_VERSION = "demo_app_version"
        private const val KEY_AUTHENTICATED = "demo_authenticated"
        private const val KEY_ORIGINAL_MAC = "original_mac"
    }
}
