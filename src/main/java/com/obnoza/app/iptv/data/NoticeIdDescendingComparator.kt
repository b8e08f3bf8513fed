package com.obnoza.app.iptv.data

import kotlin.comparisons.compareValues

/** Ordena avisos pelo id numérico, do maior para o menor; ids inválidos contam como 0. */
internal object NoticeIdDescendingComparator : Comparator<M3UAppRepository.NoticeInfo> {
    /**
     * Arguments are swapped for descending order; ids compare numerically, so "12" precedes "9".
     */
    override fun compare(
        a: M3UAppRepository.NoticeInfo,
        b: M3UAppRepository.NoticeInfo
    ): Int = compareValues(b.id.toLongOrNull() ?: 0L, a.id.toLongOrNull() ?: 0L)
}
