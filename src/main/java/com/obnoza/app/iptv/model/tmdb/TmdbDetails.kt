/*
 * Gson reads TMDB movie and TV detail replies into these classes. Each details class turns them
 * into three display strings for the screens: director names, runtime and genres. Both share
 * formatRuntime and the genre-name helper, so an absent list or value yields an empty string
 * rather than null.
 */
package com.obnoza.app.iptv.model.tmdb

import com.google.gson.annotations.SerializedName

/** `movie/{id}` with `append_to_response=credits`. */
data class TmdbMovieDetails(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("overview") val overview: String? = null,
    @SerializedName("backdrop_path") val backdropPath: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("runtime") val runtime: Int? = null,
    @SerializedName("genres") val genres: List<TmdbGenre>? = null,
    @SerializedName("credits") val credits: TmdbCredits? = null,
) {
    /**
     * Empty when credits is absent or no crew member has the job exactly "Director".
     */
    fun directorName(): String = credits?.directors().orEmpty()

    fun runtimeText(): String = formatRuntime(runtime)

    fun genreText(): String = genres.names()
}

/** `tv/{id}` with `append_to_response=credits`; a show's "director" is its creator. */
data class TmdbTvDetails(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String? = null,
    @SerializedName("overview") val overview: String? = null,
    @SerializedName("backdrop_path") val backdropPath: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("episode_run_time") val episodeRunTime: List<Int>? = null,
    @SerializedName("genres") val genres: List<TmdbGenre>? = null,
    @SerializedName("created_by") val createdBy: List<TmdbCrewMember>? = null,
    @SerializedName("credits") val credits: TmdbCredits? = null,
) {
    /**
     * Creators with non-blank names come first, joined by commas. Only when that list is missing
     * or yields nothing does it fall back to the credited directors.
     */
    fun directorName(): String =
        createdBy?.mapNotNull { it.name?.takeIf(String::isNotBlank) }?.joinToString(", ")
            ?.takeIf { it.isNotBlank() }
            ?: credits?.directors().orEmpty()

    /**
     * Uses the first positive episode length, so an empty list or a list of zeros gives an empty
     * string.
     */
    fun runtimeText(): String = formatRuntime(episodeRunTime?.firstOrNull { it > 0 })

    fun genreText(): String = genres.names()
}

data class TmdbGenre(
    @SerializedName("name") val name: String? = null,
)

data class TmdbCredits(
    @SerializedName("cast") val cast: List<TmdbCastMember>? = null,
    @SerializedName("crew") val crew: List<TmdbCrewMember>? = null,
) {
    /**
     * The job match is case-sensitive, and distinct() keeps a director credited twice from
     * appearing twice.
     */
    fun directors(): String =
        crew.orEmpty().filter { it.job == "Director" }.mapNotNull { it.name }.distinct().joinToString(", ")
}

data class TmdbCastMember(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String? = null,
    // The cast row shows the role and the photo (item_cast_member).
    @SerializedName("character") val character: String? = null,
    @SerializedName("profile_path") val profilePath: String? = null,
)

data class TmdbCrewMember(
    @SerializedName("name") val name: String? = null,
    @SerializedName("job") val job: String? = null,
)

/** 136 -> "2h 16min", 45 -> "45min"; unknown -> "". */
private fun formatRuntime(minutes: Int?): String {
    /**
     * Zero and negative minutes count as unknown, like null.
     */
    if (minutes == null || minutes <= 0) return ""
    val h = minutes / 60
    val m = minutes % 60
    /**
     * For example, 120 gives h=2 and m=0, so "2h"; 59 gives h=0, so "59min".
     */
    return when {
        h == 0 -> "${m}min"
        m == 0 -> "${h}h"
        else -> "${h}h ${m}min"
    }
}

/**
 * Null or blank genre names are skipped, and a null list gives an empty string.
 */
private fun List<TmdbGenre>?.names(): String =
    orEmpty().mapNotNull { it.name?.takeIf(String::isNotBlank) }.joinToString(", ")
