/*
 * Suspending shortcut that returns the repository's live categories as given.
 */
package com.obnoza.app.iptv.ui.live

import com.obnoza.app.iptv.model.Category

internal suspend fun LiveChannelsActivity.fetchLiveCategories(): List<Category> =
    repository.getLiveCategories()
