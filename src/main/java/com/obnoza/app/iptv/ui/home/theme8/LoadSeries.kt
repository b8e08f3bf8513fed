/*
 * Loads series from repository, turning any exception into an empty list.
 */
package com.obnoza.app.iptv.ui.home.theme8

import com.obnoza.app.iptv.model.SeriesItem

private suspend fun HomeTheme8Activity.loadSeries(): List<SeriesItem> {
    return try { repository.getSeries() } catch (e: Exception) { emptyList() }
}
