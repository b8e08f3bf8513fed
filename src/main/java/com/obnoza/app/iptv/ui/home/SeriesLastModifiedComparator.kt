/*
 * Comparator that ranks series by their lastModified text, largest value first.
 */
package com.obnoza.app.iptv.ui.home

import com.obnoza.app.iptv.model.SeriesItem

import kotlin.comparisons.compareValues

// Ordem decrescente por `lastModified`; ausente conta como "0".
private class SeriesLastModifiedComparator : Comparator<SeriesItem> {
    /**
     * Passing b before a reverses the order; the comparison is on strings, so "9" ranks above
     * "10".
     */
    override fun compare(a: SeriesItem, b: SeriesItem): Int =
        compareValues(b.lastModified ?: "0", a.lastModified ?: "0")
}
