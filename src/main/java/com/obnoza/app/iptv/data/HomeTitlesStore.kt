/*
 * Persists the home-titles flag as a single boolean in a private shared-preferences file.
 */
package com.obnoza.app.iptv.data

import android.content.Context

class HomeTitlesStore(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun save(config: HomeTitlesConfig) {
        prefs.edit()
            .putBoolean(KEY_SHOW, config.showHomeTitles)
            .apply()
    }

    fun load(): HomeTitlesConfig {
        // With no stored value, the shared DEFAULT instance is returned, so the getBoolean
        // fallback below only matters if the key vanishes between the two calls.
        if (!prefs.contains(KEY_SHOW)) return HomeTitlesConfig.DEFAULT
        return HomeTitlesConfig(
            showHomeTitles = prefs.getBoolean(KEY_SHOW, HomeTitlesConfig.DEFAULT_SHOW)
        )
    }

    companion object {
        const val DEFAULT_SHOW = true
        private const val PREFS = "home_titles_cache"
        private const val KEY_SHOW = "show_home_titles"
    }
}
