/*
 * Orders series newest first by lastModified parsed as a Long; missing or non-numeric values count
 * as 0, so they sort after any positive value.
 */
package com.obnoza.app.iptv.ui.home.theme8

import com.obnoza.app.iptv.model.SeriesItem

class SeriesLastModifiedComparator : Comparator<SeriesItem> {
    override fun compare(a: SeriesItem, b: SeriesItem): Int {
        val aMod = a.lastModified?.toLongOrNull() ?: 0L
        val bMod = b.lastModified?.toLongOrNull() ?: 0L
        // Newest first
        return compareValues(bMod, aMod)
    }
}
