package com.obnoza.app.iptv.model

/** A league of the games guide with its matches of the day. */
data class FootballLeague(
    val id: String,
    val name: String,
    val logoUrl: String,
    val country: String,
    val countryLogo: String,
    val roundInfo: String,
    val matches: List<FootballMatch>,
) {
    val round: String get() = roundInfo
}
