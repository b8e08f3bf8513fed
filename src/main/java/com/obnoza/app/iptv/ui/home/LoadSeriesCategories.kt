/*
 * Loads series categories from the repository; an exception gives an empty list, the same result
 * as having none.
 */
package com.obnoza.app.iptv.ui.home

import com.obnoza.app.iptv.model.Category

suspend fun loadSeriesCategories(activity: HomeActivity): List<Category> {
    return try { activity.repository.getSeriesCategories() } catch (e: Exception) { emptyList() }
}
