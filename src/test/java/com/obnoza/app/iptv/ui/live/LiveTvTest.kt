/*
 * Drives the live-TV screen end to end through AppDriver: each test signs in, opens the theme-8
 * home, clicks its channels tile and waits for LiveChannelsActivity to show a known channel. The
 * tests then work on the categories, channels and guide RecyclerViews through the rows/row
 * helpers, which see only bound rows. Category clicks load in the background, so open polls until
 * the channel list changes. Dialogs are reached through ShadowDialog.getLatestDialog, so pick must
 * follow the click that opened one. The player test also reads PlayerZoomStore and
 * PipPlaybackGate, state that outlives the activities.
 */
package com.obnoza.app.iptv.ui.live

import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.AppDriver
import com.obnoza.app.R
import com.obnoza.app.iptv.data.PlayerZoomStore
import com.obnoza.app.iptv.ui.home.theme8.HomeTheme8Activity
import com.obnoza.app.iptv.utils.PipPlaybackGate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Live TV from the theme-8 home's channels tile, on a TV-sized screen (the three columns need the width). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class LiveTvTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own AppDriver.
     */
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.finishAll()

    private fun openLive(): LiveChannelsActivity {
        // The licence check is marked passed before signing in and launching; every test in these
        // files starts this way.
        AppDriver.passedLicenceCheck()
        val home = driver.signIn().launch().await(HomeTheme8Activity::class.java)
        home.findViewById<View>(R.id.navChannels).performClick()
        val live = driver.await(LiveChannelsActivity::class.java)
        // Polls until a known channel name shows, so the lists are bound before any helper reads
        // their rows.
        driver.run { "Premiere FC" in driver.texts() }
        return live
    }

    /**
     * Only childCount children, the rows laid out on screen, are returned; a row scrolled out of
     * view is never found.
     */
    private fun Activity.rows(id: Int) = findViewById<RecyclerView>(id).let { rv -> (0 until rv.childCount).map(rv::getChildAt) }

    /** The bound row of list [id] that shows [text]. */
    private fun Activity.row(id: Int, text: String): View = rows(id).firstOrNull { r ->
        ArrayList<View>().also { r.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
    } ?: error("no row \"$text\" in ${driver.texts()}")

    /**
     * Names come in on-screen order, so list equality below checks order as well as membership.
     */
    private fun Activity.channels() = rows(R.id.rvChannels).map { it.findViewById<TextView>(R.id.tvChannelName).text.toString() }

    private fun Activity.open(category: String): List<String> {
        // Snapshot taken before the click so the wait can tell the new set from the old; a
        // category showing the same set as before waits out the whole 4000 limit.
        val before = channels()
        row(R.id.rvCategories, category).performClick()
        // The category's channels come in the background: wait until the list shows another set.
        driver.run(4000) { channels() != before }
        return channels()
    }

    /**
     * Kotlin's toString on a null Uri gives "null", so a missing player or item fails the endsWith
     * checks instead of throwing.
     */
    private fun streamUri(view: PlayerView) = view.player?.currentMediaItem?.localConfiguration?.uri.toString()

    private fun pick(index: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).listView!!.let {
        // getView builds a fresh item view for the click; position and id are both the index.
        it.performItemClick(it.adapter.getView(index, null, it), index, index.toLong())
    }

    @Test
    fun categoriesGroupVariantsAndSearchFilters() {
        val live = openLive()
        val texts = driver.texts()
        // Pinned entries come first, then the CANAIS group header, then the panel's categories.
        assertEquals(
            listOf("⭐ Favoritos", "🕘 Histórico", "CANAIS", "Notícias", "Esportes", "Adultos +18"),
            texts.subList(texts.indexOf("⭐ Favoritos"), texts.indexOf("Adultos +18") + 1),
        )
        assertEquals(listOf("Canal X"), live.open("Notícias"))
        assertEquals(listOf("Canal X", "SporTV", "Premiere FC"), live.open("CANAIS"))
        // A lowercase query matches "SporTV", so the filter ignores case.
        live.findViewById<EditText>(R.id.etSearch).setText("sport")
        driver.run(300)
        assertEquals(listOf("SporTV"), live.channels())
    }

    @Test
    fun focusingAChannelShowsItsDecodedGuide() {
        val live = openLive()
        // Focus alone, with no click, loads the guide for the channel.
        live.row(R.id.rvChannels, "Canal X").requestFocus()
        driver.run { "Debate" in driver.texts() }
        assertTrue(driver.texts().toString(), driver.texts().containsAll(listOf("Jornal da Manhã", "Debate")))
        assertEquals(View.VISIBLE, live.row(R.id.rvEpg, "Jornal da Manhã").findViewById<View>(R.id.tvBadgeLive).visibility)
    }

    @Test
    fun firstClickPreviewsSecondOpensThePlayerWithVariantsZoomAndPip() {
        // Declares the PiP system feature so the player's PiP request has something to run on.
        shadowOf(driver.app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val live = openLive()
        // The first click on a channel previews it in the background PlayerView on the list
        // screen.
        live.row(R.id.rvChannels, "Canal X").performClick()
        driver.run(500)
        assertTrue(streamUri(live.findViewById(R.id.playerViewBg)).endsWith("/live/ana/s3nha/102."))

        // A second click on the same row opens the full-screen LivePlayerActivity.
        live.row(R.id.rvChannels, "Canal X").performClick()
        val player = driver.await(LivePlayerActivity::class.java)
        val view = player.findViewById<PlayerView>(R.id.playerView)
        assertTrue(streamUri(view).endsWith("/102."))
        // The stand-in's sample plays, under the programme airing now.
        driver.run(8000) { view.player!!.isPlaying && "Jornal da Manhã" in driver.texts() }
        assertTrue(view.player!!.isPlaying)
        // "FHD" is the label of the variant playing.
        assertTrue(driver.texts().toString(), driver.texts().containsAll(listOf("Canal X", "FHD", "Jornal da Manhã")))

        player.findViewById<View>(R.id.btnQuality).performClick()
        // The second entry of the quality menu switches to another stream of the same channel.
        pick(1)
        driver.run(300)
        assertTrue(streamUri(view).endsWith("/live/ana/s3nha/101."))

        player.findViewById<View>(R.id.btnZoom).performClick()
        // The second zoom entry is 1.3, applied to the view and saved as the live zoom.
        pick(1)
        assertEquals(1.3f, view.scaleX)
        assertEquals(1.3f, PlayerZoomStore(driver.app).liveZoom)

        player.findViewById<View>(R.id.btnPip).performClick()
        assertTrue(player.isInPictureInPictureMode)
        assertTrue(PipPlaybackGate.isActive())
        // The list behind does not start a second player while the PiP window plays.
        live.row(R.id.rvChannels, "SporTV").performClick()
        assertEquals(driver.app.getString(R.string.player_in_use), ShadowToast.getTextOfLatestToast())
        // Expanded back to full screen while started: the gate opens again.
        player.onPictureInPictureModeChanged(false, player.resources.configuration)
        assertFalse(PipPlaybackGate.isActive())
    }

    @Test
    fun longPressStarsAChannelAndAnOpenedOneIsInHistoryAndComesBackNextTime() {
        val live = openLive()
        live.row(R.id.rvChannels, "SporTV").performLongClick()
        assertEquals("Canal adicionado aos favoritos", ShadowToast.getTextOfLatestToast())
        // findViewsWithText matches on contained text ignoring case, so "Favoritos" finds the "⭐
        // Favoritos" row.
        assertEquals(listOf("SporTV"), live.open("Favoritos"))

        live.open("CANAIS")
        // The first click previews and the second opens the player; the pause between them lets
        // each one be handled.
        repeat(2) { live.row(R.id.rvChannels, "Canal X").performClick(); driver.run(300) }
        driver.await(LivePlayerActivity::class.java).findViewById<View>(R.id.btnClose).performClick()
        driver.await(LiveChannelsActivity::class.java)
        assertEquals(listOf("Canal X"), live.open("Histórico"))

        // The last channel opened brings its category back on the next visit.
        live.findViewById<View>(R.id.btnBack).performClick()
        driver.await(HomeTheme8Activity::class.java).findViewById<View>(R.id.navChannels).performClick()
        val again = driver.await(LiveChannelsActivity::class.java)
        driver.run { again.channels().isNotEmpty() }
        // The single-channel list differs from the three-channel CANAIS set the channel was opened
        // from.
        assertEquals(listOf("Canal X"), again.channels())
    }

    @Test
    fun adultCategoryAsksForThePinRefusesAWrongOneAndOpensOnTheDefault() {
        val live = openLive()
        // Adult channels stay hidden until the PIN is given.
        assertFalse("Canal Privê" in live.channels())
        live.row(R.id.rvCategories, "Adultos +18").performClick()
        val pin = ShadowDialog.getLatestDialog()
        val keypad = pin.window!!.decorView
        // 1234 is refused: a toast shows, the dialog stays open and the list keeps its previous
        // channels.
        for (id in listOf(R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4)) keypad.findViewById<View>(id).performClick()
        assertEquals("❌ Senha incorreta", ShadowToast.getTextOfLatestToast())
        assertTrue(pin.isShowing)
        assertTrue(live.channels().contains("Canal X"))

        // 0000, the default PIN in this test's name, closes the dialog and loads the adult
        // category.
        repeat(4) { keypad.findViewById<View>(R.id.btn_0).performClick() }
        assertFalse(pin.isShowing)
        driver.run { live.channels() == listOf("Canal Privê") }
        assertEquals(listOf("Canal Privê"), live.channels())
    }
}
