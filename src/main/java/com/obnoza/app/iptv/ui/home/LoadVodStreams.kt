/*
 * Loads VOD streams from the repository; any exception silently yields an empty list.
 */
package com.obnoza.app.iptv.ui.home

import com.obnoza.app.iptv.model.VodStream

suspend fun loadVodStreams(activity: HomeActivity): List<VodStream> {
    return try { activity.repository.getVodStreams() } catch (e: Exception) { emptyList() }
}
