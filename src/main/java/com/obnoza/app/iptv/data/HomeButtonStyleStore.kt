/*
 * Persists a HomeButtonStyle in a private shared-preferences file. save writes the opacity percent
 * and the color hex, and load rebuilds the style from those two values. Both paths run the values
 * through HomeButtonStyle's normalize helpers, so a loaded style has passed the same checks as a
 * saved one.
 */
package com.obnoza.app.iptv.data

import android.content.Context

class HomeButtonStyleStore(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun save(style: HomeButtonStyle) {
        val hex = HomeButtonStyle.normalizeHex(style.colorHex)
        prefs.edit()
            .putInt(KEY_PERCENT, HomeButtonStyle.normalizePercent(style.opacityPercent))
            .apply {
                // A blank or null hex removes any earlier color, so the next load passes null to
                // normalizeHex. The inner apply is Kotlin's scope function on the editor, while
                // the outer apply() writes the edits.
                if (hex.isNullOrBlank()) {
                    remove(KEY_COLOR)
                } else {
                    putString(KEY_COLOR, hex)
                }
            }
            .apply()
    }

    fun load(): HomeButtonStyle {
        val percent = HomeButtonStyle.normalizePercent(prefs.getInt(KEY_PERCENT, HomeButtonStyle.DEFAULT_PERCENT))
        val hex = HomeButtonStyle.normalizeHex(prefs.getString(KEY_COLOR, null))
        return HomeButtonStyle(percent, hex)
    }

    companion object {
        private const val PREFS = "home_button_style_cache"
        private const val KEY_PERCENT = "button_opacity_percent"
        private const val KEY_COLOR = "button_color_hex"
    }
}
