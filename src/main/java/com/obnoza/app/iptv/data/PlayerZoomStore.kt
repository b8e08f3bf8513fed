package com.obnoza.app.iptv.data

import android.content.Context
import android.content.SharedPreferences
import kotlin.math.abs

/**
 * Persiste o nível de zoom do player separadamente para Ao Vivo e Filmes/Séries.
 */
class PlayerZoomStore(context: Context) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS = "player_zoom_prefs"
        private const val KEY_LIVE = "live_zoom"
        private const val KEY_VOD = "vod_zoom"
        const val DEFAULT_ZOOM = 1.0f
        val LEVELS = listOf(1.0f, 1.3f, 1.5f, 1.7f, 2.0f, 3.0f)

        /** Rótulo amigável de um nível de zoom, ex.: "1.3x", "2x". */
        fun label(level: Float): String {
            // Whole values drop the decimal part: 2.0f gives "2x", while 1.3f gives "1.3x".
            val s = if (level == level.toLong().toFloat()) level.toLong().toString() else level.toString()
            return "${s}x"
        }
    }

    /**
     * The setter stores any value as is; the getter returns 1.0 for anything not within 0.001 of a
     * LEVELS entry, e.g. a stored 1.25 reads back as 1.0.
     */
    var liveZoom: Float
        get() = normalize(prefs.getFloat(KEY_LIVE, DEFAULT_ZOOM))
        set(value) = prefs.edit().putFloat(KEY_LIVE, value).apply()

    var vodZoom: Float
        get() = normalize(prefs.getFloat(KEY_VOD, DEFAULT_ZOOM))
        set(value) = prefs.edit().putFloat(KEY_VOD, value).apply()

    /** Garante que o valor persistido esteja dentro da lista de níveis; caso contrário usa o padrão. */
    private fun normalize(value: Float): Float =
        if (LEVELS.any { abs(it - value) < 0.001f }) value else DEFAULT_ZOOM
}
