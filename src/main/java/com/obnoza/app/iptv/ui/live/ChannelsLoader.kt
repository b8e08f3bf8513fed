/*
 * Fetches live streams through the activity's repository; it suspends, so it needs a coroutine.
 */
package com.obnoza.app.iptv.ui.live

import com.obnoza.app.iptv.model.LiveStream

internal class ChannelsLoader(private val activity: LiveChannelsActivity) {
    suspend fun load(): List<LiveStream> {
        return activity.repository.getLiveStreams()
    }
}
