package com.obnoza.app.iptv.model.tmdb

import com.google.gson.annotations.SerializedName

/** A TMDB search page (`search/movie`, `search/tv`). */
data class TmdbSearchResult(
    @SerializedName("results") val results: List<TmdbSearchItem>? = null,
)

/** A search hit: movies carry `title`, TV shows `name`. */
data class TmdbSearchItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("name") val name: String? = null,
)
