/*
 * Runs a TMDB movie search for a cleaned hero title and returns the raw result.
 */
package com.obnoza.app.iptv.ui.home.theme8

import com.obnoza.app.iptv.api.TmdbClient
import com.obnoza.app.iptv.model.tmdb.TmdbSearchResult

internal suspend fun searchMovieForHero(cleanTitle: String): TmdbSearchResult {
    return TmdbClient.service.searchMovie(cleanTitle)
}
