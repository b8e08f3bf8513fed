/*
 * Compares version strings part by part as integers, so an update check can tell whether a remote
 * version is ahead of the installed one.
 */
package com.obnoza.app.iptv.util

/** Compara versões no formato numérico (ex.: 1.0.4 vs 1.0.3). */
object VersionComparator {

    /** Retorna >0 se [remote] for mais nova que [installed]. */
    fun compare(remote: String, installed: String): Int {
        val a = normalize(remote)
        val b = normalize(installed)
        val len = maxOf(a.size, b.size)
        for (i in 0 until len) {
            // Missing parts count as zero, so 1.0 equals 1.0.0, and 1.10 beats 1.9 because 10 > 9.
            val pa = a.getOrElse(i) { 0 }
            val pb = b.getOrElse(i) { 0 }
            if (pa != pb) return pa.compareTo(pb)
        }
        return 0
    }

    fun isNewer(remote: String, installed: String): Boolean =
        compare(remote, installed) > 0

    private fun normalize(v: String): List<Int> {
        val cleaned = v.trim().removePrefix("v").removePrefix("V")
        // Parts keep only leading digits, and parts with none are dropped, so v1.0.4-beta becomes
        // [1, 0, 4].
        return cleaned.split(".", "-", "_").mapNotNull { part ->
            part.takeWhile { it.isDigit() }.toIntOrNull()
        }
    }
}
