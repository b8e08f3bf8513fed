package com.obnoza.app.iptv.model

import com.google.gson.annotations.SerializedName

/** One entry of the `seasons` list of `get_series_info`. */
data class SeriesSeasonInfo(
    @SerializedName("season_number") val seasonNumber: Int? = null,
    @SerializedName("name") val name: String? = null,
)
