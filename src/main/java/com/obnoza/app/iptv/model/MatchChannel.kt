package com.obnoza.app.iptv.model

/** A broadcaster of a match. */
data class MatchChannel(
    val name: String,
    val logoUrl: String,
) {
    val logo: String get() = logoUrl
}
