package com.obnoza.app.iptv.data

/**
 * Playlist com id, nome, URL e indicação de proteção.
 */
data class GuimPlaylistUrl(
    val id: String = "",
    val name: String = "",
    val url: String = "",
    val isProtected: String = "",
)
