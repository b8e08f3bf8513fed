package com.obnoza.app.iptv.model.tmdb

import com.google.gson.annotations.SerializedName

/** `person/{id}/combined_credits`: the movies and shows an actor appears in. */
data class TmdbPersonCredits(
    @SerializedName("cast") val cast: List<TmdbPersonCreditItem>? = null,
) {
    /** Best known first (by TMDB popularity), each work once, only those with a poster to show. */
    val sortedItems: List<TmdbPersonCreditItem>
        get() = cast.orEmpty()
            .filter { !it.posterPath.isNullOrBlank() }
            .distinctBy { "${it.mediaType}:${it.id}" }
            .sortedByDescending { it.popularity ?: 0.0 }
}

data class TmdbPersonCreditItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("media_type") val mediaType: String? = null,
    // Movies carry `title`, shows `name`.
    @SerializedName("title") val title: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("poster_path") val posterPath: String? = null,
    @SerializedName("popularity") val popularity: Double? = null,
)
