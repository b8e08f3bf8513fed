/*
 * Fetches movie details from the shared TmdbClient service, keyed only by the search result's id.
 */
package com.obnoza.app.iptv.ui.home.theme8

import com.obnoza.app.iptv.api.TmdbClient
import com.obnoza.app.iptv.model.tmdb.TmdbMovieDetails
import com.obnoza.app.iptv.model.tmdb.TmdbSearchItem

internal suspend fun HomeTheme8Activity.loadMovieDetails(tmdbMovie: TmdbSearchItem): TmdbMovieDetails {
    // There is no try/catch, so any exception from the service call reaches the caller.
    return TmdbClient.service.getMovieDetails(tmdbMovie.id)
}
