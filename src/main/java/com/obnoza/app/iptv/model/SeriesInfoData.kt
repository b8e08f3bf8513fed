package com.obnoza.app.iptv.model

import com.google.gson.annotations.SerializedName

/** The `info` part of `get_series_info`. */
data class SeriesInfoData(
    @SerializedName("name") val name: String? = null,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("plot") val plot: String? = null,
    @SerializedName("cast") val cast: String? = null,
    @SerializedName("backdrop_path") val backdropPath: List<String>? = null,
)
