/*
 * Gson fills these optional episode details from the "info" object nested in each episode's JSON;
 * missing keys stay null.
 */
package com.obnoza.app.iptv.model

import com.google.gson.annotations.SerializedName

/**
 * Duration arrives twice, as whole seconds and as text, and nothing here derives one from the
 * other.
 */
data class SeriesEpisodeExtraInfo(
    @SerializedName("movie_image") val movieImage: String?,
    @SerializedName("plot") val plot: String?,
    @SerializedName("duration_secs") val durationSecs: Int?,
    @SerializedName("duration") val duration: String?,
    @SerializedName("rating") val rating: Double?,
    @SerializedName("name") val name: String?,
    @SerializedName("cover_big") val coverBig: String?
)
