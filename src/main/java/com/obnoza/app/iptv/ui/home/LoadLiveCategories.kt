/*
 * Loads live categories from the repository; any exception yields an empty list.
 */
package com.obnoza.app.iptv.ui.home

import com.obnoza.app.iptv.model.Category

suspend fun loadLiveCategories(activity: HomeActivity): List<Category> {
    return try { activity.repository.getLiveCategories() } catch (e: Exception) { emptyList() }
}
