/*
 * Orders VOD streams newest first by added parsed as a Long; missing or non-numeric values count
 * as 0.
 */
package com.obnoza.app.iptv.ui.home.theme8

import com.obnoza.app.iptv.model.VodStream

class VodStreamAddedComparator : Comparator<VodStream> {
    override fun compare(a: VodStream, b: VodStream): Int {
        val aAdded = a.added?.toLongOrNull() ?: 0L
        val bAdded = b.added?.toLongOrNull() ?: 0L
        // Newest first
        return compareValues(bAdded, aAdded)
    }
}
