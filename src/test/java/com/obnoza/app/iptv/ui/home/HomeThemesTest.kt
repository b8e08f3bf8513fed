/*
 * For every layout theme the panel can set, checks that signing in opens that theme's home
 * activity and that each of its tiles starts the expected screen. THEMES pairs a theme name with
 * its home class and a space-separated list of view ids, zipped position by position with
 * DESTINATIONS; "-" marks a slot the theme lacks. The shared shown set makes each destination
 * really open only the first time a tile reaches it, while every click still checks the started
 * intent. Theme 8 gets extra checks of its catalogue rows, focus order and platform entries.
 */
package com.obnoza.app.iptv.ui.home

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.AppDriver
import com.obnoza.app.iptv.data.ThemeManager
import com.obnoza.app.iptv.ui.games.GamesGuideActivity
import com.obnoza.app.iptv.ui.home.theme1.HomeTheme1Activity
import com.obnoza.app.iptv.ui.home.theme2.HomeTheme2Activity
import com.obnoza.app.iptv.ui.home.theme3.HomeTheme3Activity
import com.obnoza.app.iptv.ui.home.theme4.HomeTheme4Activity
import com.obnoza.app.iptv.ui.home.theme5.HomeTheme5Activity
import com.obnoza.app.iptv.ui.home.theme6.HomeTheme6Activity
import com.obnoza.app.iptv.ui.home.theme7.HomeTheme7Activity
import com.obnoza.app.iptv.ui.home.theme8.HomeTheme8Activity
import com.obnoza.app.iptv.ui.home.theme8.PlatformContentActivity
import com.obnoza.app.iptv.ui.home.themed.HomeThemeDActivity
import com.obnoza.app.iptv.ui.live.LiveChannelsActivity
import com.obnoza.app.iptv.ui.login.IboLoginActivity
import com.obnoza.app.iptv.ui.notice.NoticeListActivity
import com.obnoza.app.iptv.ui.playlist.PlaylistSelectorActivity
import com.obnoza.app.iptv.ui.search.SearchActivity
import com.obnoza.app.iptv.ui.settings.SettingsActivity
import com.obnoza.app.iptv.ui.vod.SeriesBrowserActivity
import com.obnoza.app.iptv.ui.vod.VodBrowserActivity
import com.obnoza.app.stubs.TestStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeThemesTest {
    private val driver = AppDriver()

    @After
    fun tearDown() {
        driver.finishAll()
        // Removing panel.settings keeps the last theme set here from carrying into other tests
        // that share TestStandIn.server.
        TestStandIn.server.state.remove("panel.settings")
    }

    @Test
    fun eachLayoutThemeOpensItsHomeWhoseTilesOpenTheirScreens() {
        // Kept across all themes, so a destination opened under one theme is not opened again
        // under the next.
        val shown = mutableSetOf<Class<*>>()
        for ((theme, home, tiles) in THEMES) {
            // Each round sets the theme on the panel and renews the licence check before signing
            // in, so the home picked at login follows this theme.
            TestStandIn.server.state["panel.settings"] = """{"layout_theme": "$theme", "app_name": "Obnoza"}"""
            AppDriver.passedLicenceCheck()
            val activity = driver.signIn().launch().await(home)
            // The stored name is the panel's name as sent: theme_9 stays "theme_9" here even
            // though it opens HomeThemeDActivity.
            assertEquals(theme, ThemeManager.getLayoutTheme(activity))
            // zip pairs names and destinations by position, both lists having nine entries. The
            // "-" slots are dropped only after pairing, so later names keep their destinations.
            // For example, theme_8's navPlaylist is sixth and maps to PlaylistSelectorActivity.
            val targets = tiles.split(' ').zip(DESTINATIONS).filter { it.first != "-" }
                .map { (name, dest) -> view(activity, name) to dest }.toMutableList()
            if (activity is HomeTheme8Activity) {
                // Top-10 rows from the catalogue, and the hero (the newest title) with its TMDB cast.
                driver.run(3000) { "Marta Sá" in driver.texts() }
                val texts = driver.texts()
                assertEquals(listOf("A Casa", "Drama"), texts.dropWhile { it != "A Casa" }.take(2))
                val expected = listOf("Marta Sá", "Rui Costa", "Top 10 filmes", "Risos em Família")
                assertTrue(texts.toString(), texts.containsAll(expected))
                // LEFT from a row's second title goes to its first, and from the first to the sidebar's home.
                val movies = view(activity, "rvTopMovies") as RecyclerView
                // The list is measured and laid out at 1920x1080 by hand so view holders exist for
                // positions 0 and 1 before focus is searched.
                movies.measure(0, 0)
                movies.layout(0, 0, 1920, 1080)
                val first = movies.findViewHolderForAdapterPosition(0)!!.itemView
                assertEquals(first, movies.findViewHolderForAdapterPosition(1)!!.itemView.focusSearch(View.FOCUS_LEFT))
                assertEquals(view(activity, "navHome"), first.focusSearch(View.FOCUS_LEFT))
                // navKids and the first platform entry both lead to PlatformContentActivity, which
                // the loop below opens for every such tile, not only the first.
                targets += view(activity, "navKids") to PlatformContentActivity::class.java
                val platforms = activity.findViewById<RecyclerView>(view(activity, "rvPlatforms").id)
                targets += platforms.getChildAt(0) to PlatformContentActivity::class.java
            }
            for ((tile, dest) in targets) {
                // A credentials session has no licence playlist, so no games extension: the games tile stays hidden.
                if (dest == GamesGuideActivity::class.java) assertEquals(theme, View.GONE, tile.visibility)
                tile.performClick()
                // nextStartedActivity consumes the intent, so each click is checked against its
                // own start and not an earlier one.
                val intent = shadowOf(driver.app).nextStartedActivity
                val what = "$theme tile ${tile.contentDescription ?: tile.id}"
                assertEquals(what, dest.name, intent?.component?.className)
                // Each screen is shown once, as the first tile leading to it opens it.
                if (shown.add(dest) || dest == PlatformContentActivity::class.java) {
                    // A credentials session switches lists through its login screen.
                    val onTop = if (dest == PlaylistSelectorActivity::class.java) IboLoginActivity::class.java else dest
                    // The captured intent is started again and awaited, then that screen is
                    // finished so it does not stay on top when the next tile is clicked.
                    driver.start(intent).await(onTop)
                    driver.current!!.finish()
                }
            }
            // Closes every activity before the next theme signs in afresh.
            driver.finishAll()
        }
    }

    /**
     * Resolves a view by its id's resource name and fails with the activity's class name if the
     * layout lacks it.
     */
    private fun view(activity: Activity, name: String): View =
        activity.findViewById(activity.resources.getIdentifier(name, "id", activity.packageName))
            ?: error("${activity.javaClass.simpleName} has no $name")

    companion object {
        /** What the tiles open, in the order of each theme's tile names below ("-": no such tile there). */
        private val DESTINATIONS = listOf(
            LiveChannelsActivity::class.java,
            VodBrowserActivity::class.java,
            SeriesBrowserActivity::class.java,
            SearchActivity::class.java,
            SettingsActivity::class.java,
            PlaylistSelectorActivity::class.java,
            GamesGuideActivity::class.java,
            SettingsActivity::class.java,
            NoticeListActivity::class.java,
        )
        // The seven card ids shared by themes 1, 2, 4, D and 9, in DESTINATIONS order: live,
        // movies, series, search, account settings, server switch, games.
        private const val CARDS = "cardLiveTv cardMovies cardSeries cardTodos cardAccount cardServerSwitch cardGames"

        // Each Triple is destructured in the loop as theme name, expected home class and tile
        // names.
        private val THEMES = listOf(
            Triple("theme_1", HomeTheme1Activity::class.java, "$CARDS itemSettings btnNotifications"),
            Triple("theme_2", HomeTheme2Activity::class.java, "$CARDS itemSettings btnNotifications"),
            Triple(
                "theme_3",
                HomeTheme3Activity::class.java,
                "itemLiveTv itemMovies itemSeries itemTodos itemAccount itemServerSwitch itemGames itemSettings" +
                    " btnNotifications",
            ),
            Triple("theme_4", HomeTheme4Activity::class.java, "$CARDS itemSettings btnNotifications"),
            Triple(
                "theme_5",
                HomeTheme5Activity::class.java,
                "portalLiveTv portalMovies portalSeries portalTodos portalAccount portalServer portalGames" +
                    " orbSettings btnNotifications",
            ),
            Triple(
                "theme_6",
                HomeTheme6Activity::class.java,
                "tileLiveTv tileMovies tileSeries tileTodos tileAccount tileServer tileGames utilSettings" +
                    " btnNotifications",
            ),
            Triple(
                "theme_7",
                HomeTheme7Activity::class.java,
                "tileLiveTv tileMovies tileSeries tileTodos tileAccount tileLists tileGames sideSettings" +
                    " btnNotifications",
            ),
            Triple(
                "theme_8",
                HomeTheme8Activity::class.java,
                "navChannels navMovies navSeries - - navPlaylist navGames navSettings navNotifications",
            ),
            Triple("theme_D", HomeThemeDActivity::class.java, "$CARDS btnSettings btnNotifications"),
            // Any other name opens the default home.
            Triple("theme_9", HomeThemeDActivity::class.java, "$CARDS btnSettings btnNotifications"),
        )
    }
}
