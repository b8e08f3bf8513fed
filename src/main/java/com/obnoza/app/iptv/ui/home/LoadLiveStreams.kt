/*
 * Loads live streams from the repository; any exception silently yields an empty list.
 */
package com.obnoza.app.iptv.ui.home

import com.obnoza.app.iptv.model.LiveStream

suspend fun loadLiveStreams(activity: HomeActivity): List<LiveStream> {
    return try { activity.repository.getLiveStreams() } catch (e: Exception) { emptyList() }
}
