/*
 * Orders network interfaces so that names found in the repository's preferred list come first, in
 * list position, ahead of all others.
 */
package com.obnoza.app.iptv.data

import java.net.NetworkInterface
import java.util.Locale
import kotlin.comparisons.compareValues

/** Interfaces de PREFERRED_INTERFACE_NAMES vêm primeiro, na ordem da lista; as demais por último. */
internal class InterfacePreferenceComparator : Comparator<NetworkInterface> {
    override fun compare(a: NetworkInterface, b: NetworkInterface): Int {
        // Names are lowercased with Locale.US before lookup. A missing name maps to Int.MAX_VALUE,
        // so index 0 against a missing name is negative, and two missing names compare as equal.
        val aIdx = M3UAppRepository.PREFERRED_INTERFACE_NAMES.indexOf(a.name.lowercase(Locale.US))
            .takeIf { it >= 0 } ?: Int.MAX_VALUE
        val bIdx = M3UAppRepository.PREFERRED_INTERFACE_NAMES.indexOf(b.name.lowercase(Locale.US))
            .takeIf { it >= 0 } ?: Int.MAX_VALUE
        return compareValues(aIdx, bIdx)
    }
}
