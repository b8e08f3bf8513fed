package com.obnoza.app.iptv.ui.vod.model

/**
 * A text track of the playing item, indexed like [AudioTrack]. The list's first entry is the
 * "off" choice from [createOffOption], which switches subtitles off instead of selecting a track.
 */
data class SubtitleTrack(
    val index: Int,
    val groupIndex: Int,
    val trackIndex: Int,
    val language: String,
    val label: String?,
    val isSelected: Boolean = false,
    val isOff: Boolean = false,
) {
    val displayName: String
        get() = if (isOff) OFF_LABEL else trackDisplayName(label, language) ?: "Legenda ${index + 1}"

    companion object {
        private const val OFF_LABEL = "Desligadas"

        fun createOffOption(): SubtitleTrack = SubtitleTrack(
            index = -1,
            groupIndex = -1,
            trackIndex = -1,
            language = "",
            label = OFF_LABEL,
            isOff = true,
        )
    }
}
