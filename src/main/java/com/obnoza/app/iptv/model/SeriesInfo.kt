/*
 * Gson maps the JSON keys "seasons", "info" and "episodes" onto these fields, and any key missing
 * from the JSON leaves its field null.
 */
package com.obnoza.app.iptv.model

import com.google.gson.annotations.SerializedName

data class SeriesInfo(
    @SerializedName("seasons") val seasons: List<SeriesSeasonInfo>?,
    @SerializedName("info") val info: SeriesInfoData?,
    // Episódios agrupados pela chave da temporada.
    @SerializedName("episodes") val episodes: Map<String, List<SeriesEpisodeInfo>>?
)
