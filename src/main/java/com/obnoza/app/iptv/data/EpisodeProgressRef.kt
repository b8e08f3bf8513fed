package com.obnoza.app.iptv.data

/**
 * Watch progress of one episode of a series.
 */
data class EpisodeProgressRef(val season: Int, val episode: Int, val progress: WatchProgress)
