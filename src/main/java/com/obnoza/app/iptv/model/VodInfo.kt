/*
 * Gson maps the get_vod_info reply into these two classes: VodInfo wraps the info object, and
 * VodInfoData holds its fields.
 */
package com.obnoza.app.iptv.model

import com.google.gson.annotations.SerializedName

/** The `get_vod_info` reply; the screens read its `info` part. */
data class VodInfo(
    @SerializedName("info") val info: VodInfoData? = null,
)

/**
 * Every field is nullable with a null default, so a key the server leaves out stays null. The
 * length arrives both as the durationSecs number and as the duration text.
 */
data class VodInfoData(
    @SerializedName("name") val name: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("movie_image") val movieImage: String? = null,
    @SerializedName("cover_big") val coverBig: String? = null,
    @SerializedName("backdrop_path") val backdropPath: List<String>? = null,
    @SerializedName("plot") val plot: String? = null,
    @SerializedName("cast") val cast: String? = null,
    @SerializedName("genre") val genre: String? = null,
    @SerializedName("releasedate") val releaseDate: String? = null,
    @SerializedName("duration_secs") val durationSecs: Int? = null,
    @SerializedName("duration") val duration: String? = null,
    @SerializedName("rating") val rating: String? = null,
)
