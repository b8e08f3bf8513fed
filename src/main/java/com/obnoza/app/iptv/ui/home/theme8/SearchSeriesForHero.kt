/*
 * Runs a TMDB TV search for a cleaned title and returns the raw result.
 */
package com.obnoza.app.iptv.ui.home.theme8

import com.obnoza.app.iptv.api.TmdbClient
import com.obnoza.app.iptv.model.tmdb.TmdbSearchResult

internal suspend fun searchSeriesForHero(cleanTitle: String): TmdbSearchResult {
    return TmdbClient.service.searchTv(cleanTitle)
}
