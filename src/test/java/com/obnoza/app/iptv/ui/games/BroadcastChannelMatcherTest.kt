package com.obnoza.app.iptv.ui.games

import com.obnoza.app.iptv.model.LiveStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BroadcastChannelMatcherTest {

    @Test
    fun broadcasterFindsItsOwnChannelNotAForeignCopyAndPrefersSaoPaulo() {
        val channels = listOf(
            LiveStream(name = "PT: SporTV HD", streamId = 1),
            LiveStream(name = "SporTV HD", streamId = 2),
            LiveStream(name = "Globo RJ HD", streamId = 3),
            LiveStream(name = "Globo SP", streamId = 4),
        )
        // "SporTV" is read as "sport tv" on both sides; the Portuguese copy scores nothing for a Brazilian query.
        assertEquals(2, BroadcastChannelMatcher.findChannel("SporTV", channels)?.streamId)
        assertEquals(4, BroadcastChannelMatcher.findChannel("Globo", channels)?.streamId)
        assertNull(BroadcastChannelMatcher.findChannel("ESPN", channels))
        // A broadcaster named with its country and a colon still finds the plain channel, not a regional copy.
        val globo = listOf(LiveStream(name = "Globo RJ", streamId = 3), LiveStream(name = "Globo", streamId = 6))
        assertEquals(6, BroadcastChannelMatcher.findChannel("Brasil: Globo HD", globo)?.streamId)
    }
}
