/*
 * Suspending shortcut that returns the repository's full live stream list unchanged.
 */
package com.obnoza.app.iptv.ui.live

import com.obnoza.app.iptv.model.LiveStream

internal suspend fun LiveChannelsActivity.fetchLiveStreams(): List<LiveStream> =
    repository.getLiveStreams()
