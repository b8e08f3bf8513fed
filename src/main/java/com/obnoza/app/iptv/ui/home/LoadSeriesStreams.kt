/*
 * Loads series items via getSeries; any exception is swallowed and an empty list returned.
 */
package com.obnoza.app.iptv.ui.home

import com.obnoza.app.iptv.model.SeriesItem

suspend fun loadSeriesStreams(activity: HomeActivity): List<SeriesItem> {
    return try { activity.repository.getSeries() } catch (e: Exception) { emptyList() }
}
