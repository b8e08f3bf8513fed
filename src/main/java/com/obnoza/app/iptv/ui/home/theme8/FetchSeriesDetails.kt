/*
 * Loads full TMDB TV show details for the show id taken from a search hit.
 */
package com.obnoza.app.iptv.ui.home.theme8

import com.obnoza.app.iptv.api.TmdbClient
import com.obnoza.app.iptv.model.tmdb.TmdbSearchItem
import com.obnoza.app.iptv.model.tmdb.TmdbTvDetails

internal suspend fun fetchSeriesDetails(tmdbShow: TmdbSearchItem): TmdbTvDetails {
    return TmdbClient.service.getTvShowDetails(tmdbShow.id)
}
