/*
 * Fetches live categories from the activity's repository; it suspends, so it needs a coroutine.
 */
package com.obnoza.app.iptv.ui.live

import com.obnoza.app.iptv.model.Category

internal class CategoriesLoader(private val activity: LiveChannelsActivity) {
    suspend fun load(): List<Category> {
        return activity.repository.getLiveCategories()
    }
}
