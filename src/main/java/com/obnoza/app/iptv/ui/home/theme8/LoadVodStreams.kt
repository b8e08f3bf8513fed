/*
 * Loads VOD streams from repository; a thrown exception becomes an empty list instead.
 */
package com.obnoza.app.iptv.ui.home.theme8

import com.obnoza.app.iptv.model.VodStream

private suspend fun HomeTheme8Activity.loadVodStreams(): List<VodStream> {
    return try { repository.getVodStreams() } catch (e: Exception) { emptyList() }
}
