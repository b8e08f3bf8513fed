/*
 * Holds whether the home screen shows titles (true by default); fingerprint turns the flag into
 * "true" or "false".
 */
package com.obnoza.app.iptv.data

data class HomeTitlesConfig(
    val showHomeTitles: Boolean = DEFAULT_SHOW
) {
    fun fingerprint(): String = showHomeTitles.toString()

    companion object {
        const val DEFAULT_SHOW = true

        val DEFAULT = HomeTitlesConfig()
    }
}
