/*
 * Saves and loads a HomeIconSize as one int in a private shared-preferences file. It normalizes on
 * both sides, so a stored out-of-range value still loads clamped into 70 to 150, and a missing one
 * loads as 100.
 */
package com.obnoza.app.iptv.data

import android.content.Context

class HomeIconSizeStore(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun save(size: HomeIconSize) {
        prefs.edit()
            .putInt(KEY_PERCENT, HomeIconSize.normalize(size.percent))
            .apply()
    }

    fun load(): HomeIconSize {
        val percent = prefs.getInt(KEY_PERCENT, HomeIconSize.DEFAULT_PERCENT)
        return HomeIconSize(HomeIconSize.normalize(percent))
    }

    companion object {
        private const val PREFS = "home_icon_size_cache"
        private const val KEY_PERCENT = "home_icon_size_percent"
    }
}
