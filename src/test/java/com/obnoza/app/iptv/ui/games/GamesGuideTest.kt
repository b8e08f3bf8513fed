package com.obnoza.app.iptv.ui.games

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.AppDriver
import com.obnoza.app.R
import com.obnoza.app.iptv.ui.home.HomeRouter
import com.obnoza.app.iptv.ui.home.theme8.HomeTheme8Activity
import com.obnoza.app.iptv.ui.live.LivePlayerActivity
import com.obnoza.app.iptv.ui.playlist.passedDeviceLicence
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GamesGuideTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.finishAll()

    private fun texts(v: View) = AppDriver.texts(v)

    /** The row of this list that shows [text]. */
    private fun RecyclerView.row(text: String): View =
        (0 until childCount).map { getChildAt(it) }.first { text in texts(it) }

    @Test
    fun gamesTileShowsTheDaysLeaguesAndMatchesAndAMatchOpensItsChannel() {
        AppDriver.passedLicenceCheck()
        passedDeviceLicence(driver.app)
        // The splash's sync opens the home of the panel's theme; the games tile shows as playlist 101 has the extension.
        val home = driver.start(HomeRouter.createHomeIntent(driver.app)).await(HomeTheme8Activity::class.java)
        val tile = home.findViewById<View>(R.id.navGames)
        driver.run { tile.visibility == View.VISIBLE }
        tile.performClick()
        val games = driver.await(GamesGuideActivity::class.java)
        val days = games.findViewById<RecyclerView>(R.id.rvDays)
        val matches = games.findViewById<RecyclerView>(R.id.rvMatches)
        driver.run { "Santos" in driver.texts() }
        val today = driver.texts()
        // Brazil's league first though the feed starts with England's; its matches by time, the live one scored.
        assertTrue(today.toString(), today.indexOf("Brasileirão Série A") < today.indexOf("Premier League"))
        assertEquals(listOf("AO VIVO", "Santos", "0", "×", "0", "Grêmio"), today.subList(today.indexOf("AO VIVO"), today.indexOf("Grêmio") + 1))
        assertTrue(today.containsAll(listOf("Ontem", "Hoje", "Flamengo", "Palmeiras")))

        // Two broadcasters: the picker lists both.
        matches.row("Flamengo").performClick()
        driver.run(300)
        assertEquals(listOf("Flamengo x Palmeiras", "SporTV", "Premiere FC"), texts(ShadowDialog.getLatestDialog().window!!.decorView).drop(1))
        ShadowDialog.getLatestDialog().dismiss()

        // Yesterday's tab, and refresh reloads the chosen day; a match with no broadcaster says so.
        days.row("Ontem").performClick()
        driver.run { "Cruzeiro" in driver.texts() }
        games.findViewById<View>(R.id.btnRefresh).performClick()
        val loading = games.findViewById<View>(R.id.loadingOverlay)
        driver.run { loading.visibility != View.VISIBLE }
        assertFalse(driver.texts().contains("Santos"))
        assertTrue(driver.texts().containsAll(listOf("ENCERRADO", "Cruzeiro", "Bahia", "Sem canal")))
        matches.row("Cruzeiro").performClick()
        assertEquals("Sem canal", ShadowToast.getTextOfLatestToast())

        // One broadcaster: straight to the live player on the matching channel (Premiere FC HD).
        days.row("Hoje").performClick()
        driver.run { "Santos" in driver.texts() }
        matches.row("Santos").performClick()
        val player = driver.await(LivePlayerActivity::class.java)
        assertEquals(203, player.intent.getIntExtra("stream_id", 0))
    }
}
