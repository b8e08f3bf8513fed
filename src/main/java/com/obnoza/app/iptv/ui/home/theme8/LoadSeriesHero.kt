/*
 * Fills the theme-8 home hero panel for one series. It searches by the cleaned title and fetches
 * the show's details on the IO dispatcher, then writes the text fields and hero image on the
 * calling context. Any exception is only logged and stops the remaining steps.
 */
package com.obnoza.app.iptv.ui.home.theme8

import android.util.Log
import com.obnoza.app.iptv.api.TmdbClient
import com.obnoza.app.iptv.model.SeriesItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomeTheme8Activity.loadSeriesHero(title: String, series: SeriesItem) {
    try {
        // Drops a parenthesised four-digit year, so "Dark (2017)" is searched as "Dark".
        val cleanTitle = title.replace(Regex("\\(\\d{4}\\)"), "").trim()
        val searchResponse = withContext(Dispatchers.IO) { searchSeriesForHero(cleanTitle) }
        // Only the first search result is used; with no result the panel is left unchanged.
        val tmdbShow = searchResponse.results?.firstOrNull() ?: return
        val details = withContext(Dispatchers.IO) { fetchSeriesDetails(tmdbShow) }

        binding.tvHeroTitle.text = details.name ?: title
        binding.tvHeroDirector.text = details.directorName().ifBlank { "—" }
        binding.tvHeroDuration.text = details.runtimeText().ifBlank { "—" }
        binding.tvHeroGenre.text = details.genreText().ifBlank { "—" }
        binding.tvHeroCast.text = formatCast(details.credits?.cast)
        binding.tvHeroDescription.text = details.overview ?: ""

        // Prefers the backdrop, then the poster, then the series' own cover.
        applyFallbackHeroImage(
            TmdbClient.getBackdropUrl(details.backdropPath)
                ?: TmdbClient.getPosterUrl(details.posterPath)
                ?: series.cover
        )
    } catch (e: Exception) {
        Log.e("HomeTheme8", "loadSeriesHero TMDB: ${e.message}", e)
    }
}
