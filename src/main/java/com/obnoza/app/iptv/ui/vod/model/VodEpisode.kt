package com.obnoza.app.iptv.ui.vod.model

import org.json.JSONArray

/**
 * One entry of the player's episode playlist. The player matches episodes by season and episode
 * number, so the id is only a label.
 */
data class VodEpisode(
    val id: String,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val title: String,
    val url: String,
    val duration: Int = 0,
) {
    /** Title shown in the player and its top bar, e.g. "S1E2 - Piloto". */
    val fullDisplayName: String
        get() = "S${seasonNumber}E$episodeNumber - $title"

    /** Row label in the episode menu, which already lists a single season. */
    fun getDisplayName(): String = "$episodeNumber. $title"

    companion object {
        /**
         * Reads the "episodes_json" extra: an array of objects with the constructor's names as
         * keys. Entries without a url are skipped, and unreadable JSON gives an empty list.
         */
        fun fromJsonString(json: String): List<VodEpisode> {
            val array = try {
                JSONArray(json)
            } catch (e: Exception) {
                return emptyList()
            }
            val episodes = mutableListOf<VodEpisode>()
            for (i in 0 until array.length()) {
                val obj = array.optJSONObject(i) ?: continue
                val url = obj.optString("url")
                if (url.isBlank()) continue
                val episodeNumber = obj.optInt("episodeNumber", i + 1)
                episodes.add(
                    VodEpisode(
                        id = obj.optString("id"),
                        seasonNumber = obj.optInt("seasonNumber", 1),
                        episodeNumber = episodeNumber,
                        title = obj.optString("title").ifBlank { "Episódio $episodeNumber" },
                        url = url,
                        duration = obj.optInt("duration", 0),
                    )
                )
            }
            return episodes
        }
    }
}
