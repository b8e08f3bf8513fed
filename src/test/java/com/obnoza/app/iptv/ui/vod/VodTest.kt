/*
 * Runs the movie and series flows end to end under Robolectric. The tests cover browsing and
 * filtering categories, details with cast, the player's audio, subtitle and speed menus, resuming
 * a saved position, the next-episode offer and the not-found error. Screens are reached either by
 * clicking through the theme-8 home or by starting a details screen with an intent. Each step
 * waits on AppDriver's loop until the expected texts appear. The helpers lay a list out before
 * clicking a row, read the activity's player by reflection, and wait for playback of the sample
 * whose URL ends as given.
 */
package com.obnoza.app.iptv.ui.vod

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.AppDriver
import com.obnoza.app.R
import com.obnoza.app.iptv.data.FavoritesManager
import com.obnoza.app.iptv.data.PlayerZoomStore
import com.obnoza.app.iptv.ui.home.theme8.HomeTheme8Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VodTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.finishAll()

    /** Lays the list out (Robolectric draws nothing) and clicks row [pos], or the view [id] inside it. */
    private fun click(rv: RecyclerView, pos: Int, id: Int? = null) {
        // measure(0, 0) passes unspecified size specs, and layout then gives the list a 1920×1080
        // frame so the layout manager creates holders for the rows that fit. A row outside that
        // frame has no holder, and the !! below throws.
        rv.measure(0, 0)
        rv.layout(0, 0, 1920, 1080)
        val row = rv.findViewHolderForAdapterPosition(pos)!!.itemView
        (id?.let { row.findViewById<View>(it) } ?: row).performClick()
        driver.run(300)
    }

    private fun home(): HomeTheme8Activity {
        AppDriver.passedLicenceCheck()
        return driver.signIn().launch().await(HomeTheme8Activity::class.java)
    }

    private fun player(p: VodPlayerActivity): Player =
        VodPlayerActivity::class.java.getDeclaredField("exoPlayer").apply { isAccessible = true }.get(p) as Player

    /** Runs until the player plays the stand-in's 20 s sample at [url]'s end. */
    private fun playing(p: VodPlayerActivity, url: String): Player = player(p).also { pl ->
        driver.run(8000) { pl.isPlaying && pl.currentMediaItem?.localConfiguration?.uri.toString().endsWith(url) }
        assertTrue(pl.isPlaying)
        assertEquals(20_000L, pl.duration)
        assertEquals(View.GONE, p.findViewById<View>(R.id.error_container).visibility)
    }

    @Test
    fun movieFromTheTileToDetailsCastAndPlayer() {
        home().findViewById<View>(R.id.navMovies).performClick()
        val browser = driver.await(VodBrowserActivity::class.java)
        driver.run(3000) { "O Resgate (2021)" in driver.texts() }
        // subList(1, 6) skips the first text and expects the two fixed lists, the movies header
        // and the first two categories, in that order.
        assertEquals(listOf("⭐ Favoritos", "📺 Histórico", "FILMES", "Ação", "Comédia"), driver.texts().subList(1, 6))
        // Clicks the category row at adapter position 2.
        click(browser.findViewById(R.id.rvCategories), 2)
        // The category's movies come in the background.
        driver.run(4000) { driver.texts().containsAll(listOf("2 Itens", "Risos em Família")) }
        assertTrue(driver.texts().toString(), driver.texts().containsAll(listOf("2 Itens", "Risos em Família")))
        // The whole catalogue leaves out the titles of the adult category, which opens behind the PIN.
        assertFalse("Noite Quente" in driver.texts())
        // "RESG" keeps only the title that contains it regardless of case, and drops the other
        // movie.
        browser.findViewById<EditText>(R.id.etSearch).setText("RESG")
        driver.run(500)
        assertTrue(driver.texts().toString(), "1 Itens" in driver.texts() && "Risos em Família" !in driver.texts())

        click(browser.findViewById(R.id.rvContent), 0)
        val details = driver.await(VodDetailsActivity::class.java)
        // The wait is on a cast entry, so the cast has arrived along with the details.
        driver.run(2000) { "Júlia" in driver.texts() }
        // The running time is shown as hours:minutes:seconds and the rating with a star prefix.
        assertTrue(
            driver.texts().toString(),
            driver.texts().containsAll(
                listOf("O Resgate", "2021", "01:42:00", "Ação", "⭐ 7.2", "Uma equipe atravessa a fronteira.", "Ana Lima", "Júlia"),
            ),
        )
        // Clicking the first cast member lists that person's titles under a filmography heading.
        click(details.findViewById(R.id.rv_cast), 0)
        driver.run(2000) { "Risos em Família" in driver.texts() }
        assertTrue(driver.texts().containsAll(listOf("Filmografia de Ana Lima", "Risos em Família")))

        details.findViewById<View>(R.id.btn_play).performClick()
        val p = driver.await(VodPlayerActivity::class.java)
        // The URL ends with the stream id and the .mp4 extension.
        val player = playing(p, "/movie/ana/s3nha/1001.mp4")
        assertTrue("O Resgate" in driver.texts())

        // The sample's tracks: two audio languages, one subtitle language and the "off" choice.
        p.findViewById<View>(R.id.btn_show_menu).performClick()
        driver.run(300)
        val tabs = p.findViewById<RecyclerView>(R.id.rv_menu_tabs)
        // For a movie, tab 0 is audio, and its list shows the two audio languages.
        click(tabs, 0, R.id.tv_menu_item)
        assertTrue(driver.texts().toString(), driver.texts().containsAll(listOf("Português", "Inglês")))
        // Item 1 picks the second audio track. The wait then polls until an override forces a
        // track group whose first format is English.
        click(p.findViewById(R.id.rv_content), 1)
        driver.run(1000) { player.trackSelectionParameters.overrides.values.any { it.mediaTrackGroup.getFormat(0).language == "en" } }
        assertEquals("Áudio: Inglês", ShadowToast.getTextOfLatestToast())
        assertTrue(player.trackSelectionParameters.overrides.values.any { it.mediaTrackGroup.getFormat(0).language == "en" })
        // Tab 1 lists the off choice and the subtitle language.
        click(tabs, 1, R.id.tv_menu_item)
        assertTrue(driver.texts().toString(), driver.texts().containsAll(listOf("Desligadas", "Português")))
    }

    @Test
    fun leavingAMovieAtAPositionOffersContinueThere() {
        AppDriver.passedLicenceCheck()
        // Starting the details screen directly with the three extras it reads skips the browser.
        driver.signIn().start(
            Intent(driver.app, VodDetailsActivity::class.java).putExtra("stream_id", 1001)
                .putExtra("stream_name", "O Resgate (2021)").putExtra("container_extension", "mp4"),
        ).run(2000) { "Uma equipe atravessa a fronteira." in driver.texts() }
        val details = driver.current as VodDetailsActivity
        // No progress is saved yet, so the continue block is hidden.
        assertEquals(View.GONE, details.findViewById<View>(R.id.layout_continue).visibility)

        details.findViewById<View>(R.id.btn_play).performClick()
        var p = driver.await(VodPlayerActivity::class.java)
        var player = playing(p, "/movie/ana/s3nha/1001.mp4")
        // Waits for 3 s of playback so the seek starts from inside the item.
        driver.run(8000) { player.currentPosition >= 3000 }
        // Fast forward seeks 10 s on; the zoom picked is applied and kept.
        val before = player.currentPosition
        p.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD))
        // The positions are compared as doubles with a 200 ms tolerance, because playback moves on
        // between the two reads.
        assertEquals((before + 10_000L).toDouble(), player.currentPosition.toDouble(), 200.0)
        p.findViewById<View>(R.id.btn_zoom).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 2, 2) }
        assertEquals(1.5f, PlayerZoomStore(driver.app).vodZoom)
        assertEquals(1.5f, p.findViewById<View>(R.id.player_view).scaleX)
        p.findViewById<View>(R.id.btn_back).performClick()
        val saved = FavoritesManager(driver.app).getMovieProgress(1001)!!.positionMs
        // Back saves the position, and it is at least the seek target because playback went on
        // after the seek.
        assertTrue("$saved", saved >= before + 10_000L)
        // backToTop returns to the details screen, which shows the continue block now that
        // progress exists.
        driver.backToTop()
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.layout_continue).visibility)

        // Continue keeps the saved place for the player; Play starts over and forgets it.
        details.findViewById<View>(R.id.btn_continue).performClick()
        p = driver.await(VodPlayerActivity::class.java)
        player = playing(p, "/movie/ana/s3nha/1001.mp4")
        assertTrue("${player.currentPosition}", player.currentPosition >= saved)
        // The expected text builds the seconds as saved / 1000 with no padding. It holds because
        // saved is at least 13 000 ms and the sample lasts 20 s: for example, 13 400 ms gives
        // "Continuando de 00:13".
        assertEquals("Continuando de 00:${saved / 1000}", ShadowToast.getTextOfLatestToast())
        p.findViewById<View>(R.id.btn_back).performClick()
        driver.backToTop()
        details.findViewById<View>(R.id.btn_play).performClick()
        driver.await(VodPlayerActivity::class.java)
        // Play starts over and removes the saved progress, so getMovieProgress gives null.
        assertNull(FavoritesManager(driver.app).getMovieProgress(1001))
    }

    @Test
    fun seriesEpisodesPlayerMenusAndNextEpisode() {
        home().findViewById<View>(R.id.navSeries).performClick()
        val browser = driver.await(SeriesBrowserActivity::class.java)
        driver.run(3000) { "A Casa" in driver.texts() }
        // The category at position 2 loads two series, and the third series, which sits in another
        // category, is absent.
        click(browser.findViewById(R.id.rvCategories), 2)
        driver.run(4000) { "Turma do Parque" in driver.texts() }
        assertTrue(driver.texts().toString(), "2 Itens" in driver.texts() && "Quarto 18" !in driver.texts())
        click(browser.findViewById(R.id.rvContent), 0)
        val series = driver.await(EpisodeActivity::class.java)
        driver.run(2000) { "Pai" in driver.texts() }
        // The header counts seasons and episodes, and the cast shows actor and role.
        assertTrue(
            driver.texts().toString(),
            driver.texts().containsAll(
                listOf("2 temporadas • 3 episódios", "Temporada 1", "Temporada 2", "A Casa - S01E01", "A Casa - S01E02", "Rui Costa", "Pai"),
            ),
        )
        // Picking the second season swaps the episode list. The test then goes back to season 1 to
        // play its first episode.
        click(series.findViewById(R.id.rv_seasons), 1)
        assertTrue("A Casa - S02E01" in driver.texts() && "A Casa - S01E01" !in driver.texts())
        click(series.findViewById(R.id.rv_seasons), 0)
        click(series.findViewById(R.id.rv_episodes), 0)

        val p = driver.await(VodPlayerActivity::class.java)
        val player = playing(p, "/series/ana/s3nha/3001.mp4")
        p.findViewById<View>(R.id.btn_show_menu).performClick()
        driver.run(300)
        val tabs = p.findViewById<RecyclerView>(R.id.rv_menu_tabs)
        click(tabs, 0, R.id.tv_menu_item)
        // For a series, the menu puts an episodes tab before audio, subtitles and speed, so tab 3
        // here is speed.
        assertTrue(
            driver.texts().toString(),
            driver.texts().containsAll(
                listOf("Episódios", "Áudio", "Legendas", "Velocidade", "Temporada 1", "Temporada 2", "1. A Casa - S01E01", "2. A Casa - S01E02"),
            ),
        )
        click(tabs, 3, R.id.tv_menu_item)
        // Item 4 of the speed list sets 1.5x.
        click(p.findViewById(R.id.rv_content), 4)
        assertEquals(1.5f, player.playbackParameters.speed)
        assertEquals("Velocidade: 1.5x", ShadowToast.getTextOfLatestToast())
        // Back closes the menu here, because the same player keeps being used afterwards.
        p.onBackPressed()

        // The 20 s episode is in its last minute at once: the next one is offered, in words, and plays from the offer
        // at the speed chosen.
        val next = p.findViewById<View>(R.id.next_episode_container)
        driver.run(2000) { next.visibility == View.VISIBLE }
        // AppDriver.texts(next) reads only the texts inside the offer panel.
        assertTrue(driver.texts().toString(), "Próximo episódio" in AppDriver.texts(next))
        // The first episode is still current before the offer is taken.
        assertTrue(player.currentMediaItem?.localConfiguration?.uri.toString().endsWith("/3001.mp4"))
        next.performClick()
        playing(p, "/series/ana/s3nha/3002.mp4")
        assertTrue(driver.texts().toString(), "S1E2 - A Casa - S01E02" in driver.texts())
        // The same player object keeps the chosen speed after moving to the next episode.
        assertEquals(1.5f, player.playbackParameters.speed)
    }

    @Test
    fun aStreamTheServerLacksShowsTheNotFoundMessageWithRetry() {
        AppDriver.passedLicenceCheck()
        // Stream 1999 does not exist on the server, and no container extension is passed.
        driver.signIn().start(
            Intent(driver.app, VodDetailsActivity::class.java).putExtra("stream_id", 1999).putExtra("stream_name", "Sumido"),
        ).run(1000)
        driver.current!!.findViewById<View>(R.id.btn_play).performClick()
        val p = driver.await(VodPlayerActivity::class.java)
        // Fast forward while the item's length is still unknown keeps the player at the start.
        p.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD))
        assertEquals(0L, player(p).currentPosition)
        // Allows up to 6 s for the load to fail and the error view to show with its reload button.
        driver.run(6000) { p.findViewById<View>(R.id.error_container).visibility == View.VISIBLE }
        assertTrue(
            driver.texts().toString(),
            driver.texts().containsAll(listOf("Conteúdo indisponível no servidor. O arquivo pode ter sido removido.", "Recarregar")),
        )
    }
}
