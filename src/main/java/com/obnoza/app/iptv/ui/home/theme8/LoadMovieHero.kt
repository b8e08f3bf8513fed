/*
 * Fills the home screen hero with TMDB data for a movie stream. Network calls run on the IO
 * dispatcher, while view updates run in the caller's coroutine context. Any exception is logged
 * and ends the update early.
 */
package com.obnoza.app.iptv.ui.home.theme8

import android.util.Log
import com.obnoza.app.iptv.api.TmdbClient
import com.obnoza.app.iptv.model.VodStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomeTheme8Activity.loadMovieHero(title: String, movie: VodStream) {
    try {
        // Limpiar título (quitar año entre paréntesis)
        val cleanTitle = title
            .replace(Regex("\\(\\d{4}\\)"), "")
            .trim()

        // Example: "Dune (2021)" is searched as "Dune".
        val searchResult = withContext(Dispatchers.IO) {
            searchMovieForHero(cleanTitle)
        }

        // Only the first hit is used; with no hit, the hero is left unchanged.
        val tmdbMovie = searchResult.results?.firstOrNull() ?: return

        val details = withContext(Dispatchers.IO) {
            loadMovieDetails(tmdbMovie)
        }

        binding.tvHeroTitle.text = details.title ?: title

        binding.tvHeroDirector.text = details.directorName().ifBlank { "—" }

        binding.tvHeroDuration.text = details.runtimeText().ifBlank { "—" }

        binding.tvHeroGenre.text = details.genreText().ifBlank { "—" }

        binding.tvHeroCast.text = formatCast(details.credits?.cast)

        binding.tvHeroDescription.text = details.overview ?: ""

        // Uses the backdrop first, then the poster, then the stream icon if both URLs are null.
        val imageUrl = TmdbClient.getBackdropUrl(details.backdropPath)
            ?: TmdbClient.getPosterUrl(details.posterPath)
            ?: movie.streamIcon
        applyFallbackHeroImage(imageUrl)

    } catch (e: Exception) {
        Log.e("HomeTheme8", "loadMovieHero TMDB: ${e.message}", e)
    }
}
