/*
 * Checks the watch progress rules: when a saved place is offered for resume, which places are
 * kept, how percentages fall back to the catalogue duration, and which episode a series continues
 * from. Progress is stored through FavoritesManager on the application context.
 */
package com.obnoza.app.iptv.data

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WatchProgressRulesTest {
    private val store = FavoritesManager(ApplicationProvider.getApplicationContext())

    @Test
    fun resumeIsOfferedBelowNinetyFivePercentOnly() {
        // 1,800,000 of 6,000,000 ms is 30%, resumable; 5,700,000 is exactly 95%, not resumable. A
        // place of 0 is not resumable.
        assertTrue(WatchProgress(1_800_000, 6_000_000, 0).isResumable())
        assertFalse(WatchProgress(5_700_000, 6_000_000, 0).isResumable())
        // Without a known duration any saved place is worth continuing.
        assertTrue(WatchProgress(60_000, 0, 0).isResumable())
        assertFalse(WatchProgress(0, 6_000_000, 0).isResumable())
    }

    @Test
    fun progressKeepsPlacesFromFiveSecondsAndFallsBackToTheCatalogueDuration() {
        // 4,000 ms is under five seconds, so no place is kept for movie 7.
        store.saveWatchProgress(store.movieProgressKey(7), 4_000, 60_000)
        assertNull(store.getMovieProgress(7))
        store.saveWatchProgress(store.movieProgressKey(7), 90_000, 0)
        // With no saved duration, 90,000 ms against the 600 s fallback is 90 of 600 s, 15%.
        assertEquals(15, store.getMovieProgressPercent(7, fallbackDurationSecs = 600))
        assertEquals(setOf(7), store.getWatchedMovieIds())
    }

    @Test
    fun seriesContinuesTheLatestUnfinishedEpisodeOfThatSeriesOnly() {
        store.saveWatchProgress(store.episodeProgressKey(12, 1, 1), 600_000, 2_700_000)
        // The pause orders the two saves of series 12 in time, so season 2 episode 1 is the
        // latest.
        Thread.sleep(5)
        store.saveWatchProgress(store.episodeProgressKey(12, 2, 1), 300_000, 2_700_000)
        // Series 123 is a different series; its episode must not be picked for 12.
        store.saveWatchProgress(store.episodeProgressKey(123, 3, 1), 600_000, 2_700_000)
        assertEquals(2 to 1, store.getLastWatchedEpisode(12)!!.let { it.season to it.episode })
        // Finishing the latest one sends "continue" back to the older unfinished episode.
        store.saveWatchProgress(store.episodeProgressKey(12, 2, 1), 2_650_000, 2_700_000)
        assertEquals(1 to 1, store.getLastWatchedEpisode(12)!!.let { it.season to it.episode })
        // 22 matches episode 1's 600,000 of 2,700,000 ms, the episode that continue now points to.
        assertEquals(22, store.getSeriesCoverProgressPercent(12))
        assertEquals(setOf(12, 123), store.getWatchedSeriesIds())
    }
}
