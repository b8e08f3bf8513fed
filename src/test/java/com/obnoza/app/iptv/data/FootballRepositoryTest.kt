package com.obnoza.app.iptv.data

import com.obnoza.app.stubs.TestStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FootballRepositoryTest {

    @Test
    fun dayGroupedByLeagueWithBrazilFirst() = runBlocking {
        TestStandIn.server
        val repository = FootballRepository()
        val leagues = repository.groupByLeague(repository.getMatches(FootballRepository.DAY_TODAY, forceRefresh = true))

        // The English league comes first in the feed; Brazil's is moved to the top.
        assertEquals(listOf("Brasileirão Série A", "Premier League"), leagues.map { it.name })
        val brasil = leagues.first()
        assertEquals("Rodada 31", brasil.round)
        // Chronological within the league: 16:00 before 18:30.
        assertEquals(listOf("Santos", "Flamengo"), brasil.matches.map { it.teamA })
        val (live, upcoming) = brasil.matches
        assertTrue(live.matchStatus.isLive)
        assertTrue(live.hasScore)
        assertFalse(upcoming.hasScore)
        // YouTube broadcasts are left out.
        assertEquals(listOf("SporTV", "Premiere FC"), upcoming.channels.map { it.name })

        // DAY_TODAY + 1 asks for the following day, which holds a single match.
        val tomorrow = repository.getMatches(FootballRepository.DAY_TODAY + 1, forceRefresh = true)
        assertEquals(listOf("Boca Juniors"), tomorrow.map { it.teamA })
    }
}
