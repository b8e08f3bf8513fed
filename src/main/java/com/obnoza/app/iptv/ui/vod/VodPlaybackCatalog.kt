/*
 * Holds the episode and season lists for one series at a time, shared between screens, and gives
 * them only to callers that ask for that same series.
 */
package com.obnoza.app.iptv.ui.vod

import com.obnoza.app.iptv.ui.vod.model.VodEpisode

object VodPlaybackCatalog {
    @Volatile var seriesId: String? = null
        private set
    @Volatile var episodes: List<VodEpisode> = emptyList()
        private set
    @Volatile var seasons: List<Int> = emptyList()
        private set

    fun put(seriesId: String, episodes: List<VodEpisode>, seasons: List<Int>) {
        this.seriesId = seriesId
        this.episodes = episodes
        this.seasons = seasons
    }

    fun episodesFor(seriesId: String?): List<VodEpisode> {
        // A null, empty or different id returns an empty list, so lists stored for one series are
        // never handed out for another.
        if (seriesId.isNullOrEmpty() || this.seriesId != seriesId) return emptyList()
        return episodes
    }

    fun seasonsFor(seriesId: String?): List<Int> {
        if (seriesId.isNullOrEmpty() || this.seriesId != seriesId) return emptyList()
        return seasons
    }
}
