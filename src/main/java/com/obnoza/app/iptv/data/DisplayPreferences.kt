/*
 * Keeps the list title scales and grid column counts in a private SharedPreferences file. Getters
 * return the stored value or a default, and setters clamp the value before writing it
 * asynchronously with apply.
 */
package com.obnoza.app.iptv.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Display preferences: title scales for the live, movie and series lists and the column counts
 * of the movie and series grids.
 */
class DisplayPreferences(context: Context) {
    /**
     * Using the application context means a held instance does not keep an Activity alive.
     */
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * The setter clamps to 0.7–1.6, so 2.0 is stored as 1.6 and 0.5 as 0.7. The getter returns
     * whatever is stored without clamping.
     */
    var liveTitleScale: Float
        get() = prefs.getFloat(KEY_LIVE_SCALE, DEFAULT_SCALE)
        set(value) = prefs.edit().putFloat(KEY_LIVE_SCALE, value.coerceIn(MIN_SCALE, MAX_SCALE)).apply()

    /**
     * This uses the same 0.7–1.6 clamping as liveTitleScale.
     */
    var movieTitleScale: Float
        get() = prefs.getFloat(KEY_MOVIE_SCALE, DEFAULT_SCALE)
        set(value) = prefs.edit().putFloat(KEY_MOVIE_SCALE, value.coerceIn(MIN_SCALE, MAX_SCALE)).apply()

    /**
     * This uses the same 0.7–1.6 clamping as liveTitleScale.
     */
    var seriesTitleScale: Float
        get() = prefs.getFloat(KEY_SERIES_SCALE, DEFAULT_SCALE)
        set(value) = prefs.edit().putFloat(KEY_SERIES_SCALE, value.coerceIn(MIN_SCALE, MAX_SCALE)).apply()

    /** 0 means automatic; 2–8 is an explicit, user-selected column count. */
    var movieColumns: Int
        get() = prefs.getInt(KEY_MOVIE_COLUMNS, COLUMNS_AUTO)
        set(value) = prefs.edit().putInt(KEY_MOVIE_COLUMNS, value.coerceAtLeast(COLUMNS_AUTO).coerceIn(MIN_COLUMNS, MAX_COLUMNS).takeIf { value != COLUMNS_AUTO } ?: COLUMNS_AUTO).apply()

    /** 0 means automatic; 2–8 is an explicit, user-selected column count. */
    var seriesColumns: Int
        get() = prefs.getInt(KEY_SERIES_COLUMNS, COLUMNS_AUTO)
        set(value) = prefs.edit().putInt(KEY_SERIES_COLUMNS, value.coerceAtLeast(COLUMNS_AUTO).coerceIn(MIN_COLUMNS, MAX_COLUMNS).takeIf { value != COLUMNS_AUTO } ?: COLUMNS_AUTO).apply()

    companion object {
        const val DEFAULT_SCALE = 1.0f
        const val MIN_SCALE = 0.7f
        const val MAX_SCALE = 1.6f
        // The column setters store 0 as it is and clamp any other value to 2–8. For example, -5
        // and 1 become 2, and 12 becomes 8.
        const val COLUMNS_AUTO = 0
        const val MIN_COLUMNS = 2
        const val MAX_COLUMNS = 8
        private const val PREFS = "display_prefs"
        private const val KEY_LIVE_SCALE = "live_title_scale"
        private const val KEY_MOVIE_SCALE = "movie_title_scale"
        private const val KEY_SERIES_SCALE = "series_title_scale"
        private const val KEY_MOVIE_COLUMNS = "movie_columns"
        private const val KEY_SERIES_COLUMNS = "series_columns"
    }
}
