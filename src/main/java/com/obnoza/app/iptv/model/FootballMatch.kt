package com.obnoza.app.iptv.model

/** One match of the games guide, as FootballRepository normalises it. */
data class FootballMatch(
    val id: String,
    val idkey: String,
    val leagueId: String,
    val league: String,
    val leagueLogo: String,
    val country: String,
    val countryLogo: String,
    val round: String,
    val timeA: String,
    val timeB: String,
    val logoA: String,
    val logoB: String,
    val status: String,
    val time: String,
    val startMillis: Long,
    val scoreA: String,
    val scoreB: String,
    val channels: List<MatchChannel>,
) {
    // timeA/timeB are the teams ("time" is Portuguese for team).
    val teamA: String get() = timeA
    val teamB: String get() = timeB

    val timeLabel: String get() = time

    val matchStatus: MatchStatus get() = MatchStatus.of(status)

    /** A score shows once the match has started and both sides have one. */
    val hasScore: Boolean
        get() = !matchStatus.isNotStarted && scoreA.isNotBlank() && scoreB.isNotBlank()

    val hasChannels: Boolean get() = channels.isNotEmpty()
}
