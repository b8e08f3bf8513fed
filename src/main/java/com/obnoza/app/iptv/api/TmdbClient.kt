/*
 * Builds one Retrofit client for TMDB v3 on the shared OkHttp client, with Gson turning replies
 * into the tmdb model classes, and turns TMDB image paths into full URLs. Every call sends
 * language pt-BR unless the caller passes another, and both details calls also ask for credits.
 * The base URL comes from the obnoza.tmdb.url property or the default, gets a trailing slash, and
 * is fixed when service is first read.
 */
package com.obnoza.app.iptv.api

import com.obnoza.app.iptv.model.tmdb.TmdbMovieDetails
import com.obnoza.app.iptv.model.tmdb.TmdbPersonCredits
import com.obnoza.app.iptv.model.tmdb.TmdbSearchResult
import com.obnoza.app.iptv.model.tmdb.TmdbTvDetails
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** TMDB (v3) for cast, filmography and the theme-8 hero; answers in Brazilian Portuguese. */
object TmdbClient {
    private const val BASE_URL = "https://api.themoviedb.org/3/"
    /**
     * imageUrl joins this base, a size and the path, so a poster path of /abc.jpg becomes this
     * base plus w500/abc.jpg.
     */
    private const val IMAGE_BASE_URL = "https://image.tmdb.org/t/p/"
    private const val LANGUAGE = "pt-BR"

    interface Service {
        @GET("search/movie")
        suspend fun searchMovie(
            @Query("query") query: String,
            @Query("language") language: String = LANGUAGE,
        ): TmdbSearchResult

        @GET("search/tv")
        suspend fun searchTv(
            @Query("query") query: String,
            @Query("language") language: String = LANGUAGE,
        ): TmdbSearchResult

        /**
         * append_to_response=credits folds the cast into the same reply, so details and credits
         * cost one request.
         */
        @GET("movie/{id}")
        suspend fun getMovieDetails(
            @Path("id") id: Int,
            @Query("language") language: String = LANGUAGE,
            @Query("append_to_response") append: String = "credits",
        ): TmdbMovieDetails

        @GET("tv/{id}")
        suspend fun getTvShowDetails(
            @Path("id") id: Int,
            @Query("language") language: String = LANGUAGE,
            @Query("append_to_response") append: String = "credits",
        ): TmdbTvDetails

        @GET("person/{id}/combined_credits")
        suspend fun getPersonCombinedCredits(
            @Path("id") id: Int,
            @Query("language") language: String = LANGUAGE,
        ): TmdbPersonCredits
    }

    // Tests and the start point TMDB at the stand-in through this JVM property.
    private val baseUrl: String
        get() = (System.getProperty("obnoza.tmdb.url")?.takeIf { it.isNotBlank() } ?: BASE_URL)
            .let { if (it.endsWith("/")) it else "$it/" }

    /**
     * Built on first access, so a change to the property after that is not seen.
     */
    val service: Service by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(ApiClient.sharedHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Service::class.java)
    }

    /** Full poster URL for a TMDB `poster_path`; null when there is none. */
    fun getPosterUrl(path: String?): String? = imageUrl(path, "w500")

    /** Full backdrop URL for a TMDB `backdrop_path`; null when there is none. */
    fun getBackdropUrl(path: String?): String? = imageUrl(path, "w780")

    /**
     * Trims the path and drops a leading slash so the joined URL has a single slash; a null or
     * blank path gives null.
     */
    private fun imageUrl(path: String?, size: String): String? =
        path?.trim()?.takeIf { it.isNotEmpty() }?.let { IMAGE_BASE_URL + size + "/" + it.removePrefix("/") }
}
