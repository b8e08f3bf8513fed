/*
 * Checks that versions compare part by part as numbers (10 beats 9), that a leading v and missing
 * parts count as equal to zeros, and that equal versions are not newer.
 */
package com.obnoza.app.iptv.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionComparatorTest {

    @Test
    fun comparesNumericPartsWithMissingPartsAsZero() {
        assertTrue(VersionComparator.isNewer("1.0.10", "1.0.9"))
        assertEquals(0, VersionComparator.compare("v1.0", "1.0.0"))
        assertTrue(VersionComparator.compare("1.0.4rc", "1.0.5") < 0)
        assertFalse(VersionComparator.isNewer("1.0.1", "1.0.1"))
    }
}
