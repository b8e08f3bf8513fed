/*
 * Checks how MatchStatus.of sorts status codes into live, not started and finished, and which
 * label each gets.
 */
package com.obnoza.app.iptv.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MatchStatusTest {

    @Test
    fun mapsCodesToLiveNotStartedAndFinished() {
        // Padding and lower case are accepted: " 1h " still reads as live.
        val live = MatchStatus.of(" 1h ")
        assertTrue(live.isLive)
        assertEquals("AO VIVO", live.label)
        val postponed = MatchStatus.of("PST")
        assertTrue(postponed.isNotStarted)
        assertFalse(postponed.isFinished)
        // An empty code counts as not started.
        assertTrue(MatchStatus.of("").isNotStarted)
        // HT is live (in LIVE_CODES) with its own label; an unknown code is finished, labelled raw
        assertTrue(MatchStatus.of("HT").isLive)
        val unknown = MatchStatus.of("XYZ")
        assertTrue(unknown.isFinished)
        assertEquals("XYZ", unknown.label)
    }
}
