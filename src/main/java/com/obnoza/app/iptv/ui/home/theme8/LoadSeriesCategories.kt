/*
 * Loads series categories from repository; any exception yields an empty list, so callers can't
 * tell failure from none.
 */
package com.obnoza.app.iptv.ui.home.theme8

import com.obnoza.app.iptv.model.Category

private suspend fun HomeTheme8Activity.loadSeriesCategories(): List<Category> {
    return try { repository.getSeriesCategories() } catch (e: Exception) { emptyList() }
}
