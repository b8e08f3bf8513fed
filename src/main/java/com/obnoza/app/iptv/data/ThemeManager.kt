package com.obnoza.app.iptv.data

import android.content.Context

/**
 * The home layout theme the panel chose ("theme_1" … "theme_8"); HomeRouter opens the matching
 * home, and any other value the default one.
 */
object ThemeManager {
    private const val PREFS = "theme_prefs"
    private const val KEY_LAYOUT_THEME = "layout_theme"

    fun saveLayoutTheme(context: Context, theme: String) {
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_LAYOUT_THEME, theme.trim()).apply()
    }

    fun getLayoutTheme(context: Context): String =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_LAYOUT_THEME, "").orEmpty()
}
