package com.obnoza.app.iptv.ui.home

import com.obnoza.app.iptv.model.VodStream

import kotlin.comparisons.compareValues

// Ordem decrescente por `added`; ausente conta como "0".
private class VodAddedComparator : Comparator<VodStream> {
    /**
     * Swapping a and b gives newest first; strings compare by character, so "9" precedes "10".
     */
    override fun compare(a: VodStream, b: VodStream): Int =
        compareValues(b.added ?: "0", a.added ?: "0")
}
