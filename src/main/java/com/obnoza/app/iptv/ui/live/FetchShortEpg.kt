/*
 * Suspending shortcut that returns the repository's short EPG programs for one stream id.
 */
package com.obnoza.app.iptv.ui.live

import com.obnoza.app.iptv.model.EpgProgram

internal suspend fun LiveChannelsActivity.fetchShortEpg(streamId: Int): List<EpgProgram> =
    repository.getShortEpg(streamId)
