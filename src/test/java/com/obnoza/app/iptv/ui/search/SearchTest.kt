/*
 * Drives the search screen end to end under Robolectric through AppDriver. Each test signs in,
 * reaches SearchActivity from a home screen, types into the query field and reads the titles bound
 * in the channel, movie and series result rows. Rows are read by creating and binding view holders
 * straight from each row's adapter, because Robolectric lays nothing out. A result tap is checked
 * through the intent extras of the screen it opens. The second test overrides the panel settings
 * in the server state, and tearDown removes that override after closing every activity.
 */
package com.obnoza.app.iptv.ui.search

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.AppDriver
import com.obnoza.app.R
import com.obnoza.app.iptv.ui.home.HomeActivity
import com.obnoza.app.iptv.ui.home.theme7.HomeTheme7Activity
import com.obnoza.app.iptv.ui.live.LivePlayerActivity
import com.obnoza.app.iptv.ui.vod.EpisodeActivity
import com.obnoza.app.iptv.ui.vod.VodDetailsActivity
import com.obnoza.app.stubs.TestStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own driver and no tracked
     * activity carries over.
     */
    private val driver = AppDriver()

    @After
    fun tearDown() {
        driver.finishAll()
        // PanelRoutes only overrides panel.json keys that are present in the state, so removing
        // this key gives the next test the file's settings again. Removing an absent key does
        // nothing, so this is harmless after the first test.
        TestStandIn.server.state.remove("panel.settings")
    }

    /** Item [i] of a result row as its adapter binds it (rows lay out one item per screen width). */
    @Suppress("UNCHECKED_CAST")
    private fun Activity.item(row: Int, i: Int): View {
        val rv = findViewById<RecyclerView>(row)
        // The unchecked cast lets the generic create and bind calls accept whatever holder type
        // this adapter makes.
        val a = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // A fresh view is inflated and bound for each call, filled as the list would fill it. A
        // click on it therefore acts on item i only.
        return a.createViewHolder(rv, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView
    }

    /**
     * A hidden section gives an empty list without touching its adapter. So an empty result means
     * either that the section is hidden or that its adapter holds nothing.
     */
    private fun Activity.names(row: Int, section: Int): List<String> =
        if (findViewById<View>(section).visibility != View.VISIBLE) emptyList()
        else (0 until findViewById<RecyclerView>(row).adapter!!.itemCount).map { i ->
            val title = if (row == R.id.rvChannels) R.id.tvChannelName else R.id.tvContentTitle
            item(row, i).findViewById<TextView>(title).text.toString()
        }

    /**
     * Closes the screen and runs the loop for 200 ms so the search screen resumes before the next
     * click. The returned intent still holds its extras after finish.
     */
    private fun <T : Activity> openAndClose(click: View, cls: Class<T>): Intent {
        click.performClick()
        val screen = driver.await(cls)
        screen.finish()
        driver.run(200)
        return screen.intent
    }

    @Test
    fun plainSearchShowsMatchesFromTwoLettersAndOpensEachScreen() {
        AppDriver.passedLicenceCheck()
        driver.signIn().start(Intent(driver.app, HomeActivity::class.java))
        driver.current!!.findViewById<View>(R.id.navSearch).performClick()
        val search = driver.await(SearchActivity::class.java)
        val field = search.findViewById<EditText>(R.id.etSearch)
        val results = search.findViewById<View>(R.id.resultsContainer)
        // As a user would, type again until the catalogue has loaded.
        driver.run(8000) { field.setText("ca"); results.visibility == View.VISIBLE }

        // Canal X's HD and FHD variants come as one channel.
        assertEquals(listOf("Canal X FHD", "Canal Privê"), search.names(R.id.rvChannels, R.id.sectionChannels))
        // "ca" matches no movie here, so the movie list must come back empty.
        assertEquals(emptyList<String>(), search.names(R.id.rvMovies, R.id.sectionMovies))
        assertEquals(listOf("A Casa"), search.names(R.id.rvSeries, R.id.sectionSeries))
        // In plain search a single letter hides the whole results container. The all-content mode
        // in the next test filters from one letter instead.
        field.setText("c")
        assertEquals(View.GONE, results.visibility)

        field.setText("ca")
        val live = openAndClose(search.item(R.id.rvChannels, 0), LivePlayerActivity::class.java)
        // The merged channel opens on stream 102 and passes both variant ids. sorted() makes the
        // check independent of the order in which they are passed.
        assertEquals(102, live.getIntExtra("stream_id", 0))
        assertEquals(listOf(101, 102), live.getIntArrayExtra("variant_ids")!!.sorted())
        val series = openAndClose(search.item(R.id.rvSeries, 0), EpisodeActivity::class.java)
        assertEquals(2001, series.getIntExtra("series_id", 0))

        // The lowercase query finds a title written with a capital, so matching ignores case.
        field.setText("resgate")
        assertEquals(listOf("O Resgate (2021)"), search.names(R.id.rvMovies, R.id.sectionMovies))
        val movie = openAndClose(search.item(R.id.rvMovies, 0), VodDetailsActivity::class.java)
        assertEquals(1001, movie.getIntExtra("stream_id", 0))
    }

    @Test
    fun allContentTileListsEverythingAndAnAdultChannelAsksForThePin() {
        // This layout theme makes the launch land on HomeTheme7Activity, whose all-content tile
        // opens search listing everything.
        TestStandIn.server.state["panel.settings"] = """{"layout_theme": "theme_7", "app_name": "Obnoza"}"""
        AppDriver.passedLicenceCheck()
        val home = driver.signIn().launch().await(HomeTheme7Activity::class.java)
        home.findViewById<View>(R.id.tileTodos).performClick()
        val search = driver.await(SearchActivity::class.java)
        // The wait treats the series row getting an adapter as the sign that all three rows are
        // filled.
        driver.run(8000) { search.findViewById<RecyclerView>(R.id.rvSeries).adapter != null }

        assertEquals(
            listOf("Canal X FHD", "SporTV FHD", "Premiere FC HD", "Canal Privê"),
            search.names(R.id.rvChannels, R.id.sectionChannels),
        )
        // Unlike plain search, these lists include the adult titles, for example the one the movie
        // browser leaves out.
        assertEquals(listOf("O Resgate (2021)", "Risos em Família", "Noite Quente"), search.names(R.id.rvMovies, R.id.sectionMovies))
        assertEquals(listOf("A Casa", "Turma do Parque", "Quarto 18"), search.names(R.id.rvSeries, R.id.sectionSeries))
        // In this mode one letter already filters.
        search.findViewById<EditText>(R.id.etSearch).setText("p")
        // With "p", three channels remain and the adult one is last, at index 2, which the click
        // below depends on.
        assertEquals(listOf("SporTV FHD", "Premiere FC HD", "Canal Privê"), search.names(R.id.rvChannels, R.id.sectionChannels))

        search.item(R.id.rvChannels, 2).performClick()
        val pin = ShadowDialog.getLatestDialog()
        listOf(R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4).forEach { pin.findViewById<View>(it).performClick() }
        // The dialog is given 300 ms after the wrong 1234 to react, so the checks below show it
        // stayed open and no player started.
        driver.run(300)
        assertTrue(pin.isShowing)
        assertTrue(driver.current is SearchActivity)
        // Four zeros are accepted and the live player opens on the adult channel's stream.
        repeat(4) { pin.findViewById<View>(R.id.btn_0).performClick() }
        assertEquals(301, driver.await(LivePlayerActivity::class.java).intent.getIntExtra("stream_id", 0))
    }
}
