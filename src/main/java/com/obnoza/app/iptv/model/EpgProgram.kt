package com.obnoza.app.iptv.model

import com.google.gson.annotations.SerializedName

/** One programme of the short EPG; title and description arrive base64-encoded. */
data class EpgProgram(
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("start") val start: String? = null,
    @SerializedName("end") val end: String? = null,
)

/** The `get_short_epg` reply. */
data class EpgResponse(
    @SerializedName("epg_listings") val epgListings: List<EpgProgram>? = null,
)
