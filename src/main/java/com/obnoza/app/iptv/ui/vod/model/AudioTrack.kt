package com.obnoza.app.iptv.ui.vod.model

import java.util.Locale

/**
 * An audio track of the playing item. groupIndex counts audio groups only and trackIndex is the
 * track inside that group, as the player's track selection indexes them.
 */
data class AudioTrack(
    val index: Int,
    val groupIndex: Int,
    val trackIndex: Int,
    val language: String,
    val label: String?,
    val isSelected: Boolean = false,
) {
    /** The stream's own label, else the language name in Portuguese, else "Áudio N". */
    val displayName: String
        get() = trackDisplayName(label, language) ?: "Áudio ${index + 1}"
}

/**
 * Shared by audio and subtitle rows. "und" and empty codes have no language name, so they give
 * null when there is no label either.
 */
internal fun trackDisplayName(label: String?, language: String): String? {
    if (!label.isNullOrBlank()) return label
    val ptBr = Locale("pt", "BR")
    val name = Locale.forLanguageTag(language).getDisplayLanguage(ptBr)
    if (name.isBlank() || name.equals(language, ignoreCase = true)) return null
    return name.replaceFirstChar { it.titlecase(ptBr) }
}
