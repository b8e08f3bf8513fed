package com.obnoza.app.iptv.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.obnoza.app.AppDriver
import com.obnoza.app.R
import com.obnoza.app.iptv.data.HomeButtonStyleStore
import com.obnoza.app.iptv.data.HomeIconSizeStore
import com.obnoza.app.iptv.data.HomeTitlesStore
import com.obnoza.app.iptv.ui.home.theme2.HomeTheme2Activity
import com.obnoza.app.iptv.ui.home.theme5.HomeTheme5Activity
import com.obnoza.app.stubs.TestStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeRefreshTest {
    private val driver = AppDriver()
    private val panel = TestStandIn.server.state

    @After
    fun tearDown() {
        driver.finishAll()
        panel.keys.removeIf { it.startsWith("panel.") }
    }

    @Test
    fun anOpenHomeTakesThePanelsChangesOnItsNextRefreshAndReroutesOnANewTheme() {
        panel["panel.settings"] = """{"layout_theme": "theme_2"}"""
        AppDriver.passedLicenceCheck()
        val home = driver.signIn().launch().await(HomeTheme2Activity::class.java)
        val live = home.findViewById<ViewGroup>(R.id.cardLiveTv)
        val icon = HomeIconBinder.firstImage(live)!!
        // The resource the live tile's picture came from: the default's, or none (-1) for the panel's https icon.
        val iconRes = { icon.drawable?.let { shadowOf(it).createdFromResId } }
        // The panel's banners and icons come in the background.
        driver.run(4000) {
            home.findViewById<ViewPager2>(R.id.bannerPager).adapter?.itemCount == 2 && iconRes() == -1
        }
        assertEquals(-1, iconRes())
        val label = live.getChildAt(1) as TextView
        val pager = home.findViewById<ViewPager2>(R.id.bannerPager)
        val logoView = home.findViewById<ImageView>(R.id.ivLogo)
        val logo = logoView.drawable
        val background = live.background
        assertEquals(2, pager.adapter?.itemCount)

        panel["panel.home_icons"] = """{"user_id": "7", "version": 3, "labels": {"live": "Canais agora"}}"""
        panel["panel.home_titles"] = """{"show_home_titles": false}"""
        panel["panel.button_style"] = """{"opacity_percent": 40, "color_hex": "#E53935"}"""
        panel["panel.banners"] = """["banner2.png"]"""
        panel["panel.logo"] = "\"banner1.png\""
        // Every refresher asks the panel again 20 s after the last time.
        driver.run(8000, STEP) {
            label.text == "Canais agora" && label.visibility == View.GONE && pager.adapter?.itemCount == 1 &&
                background !== live.background && logo !== logoView.drawable && iconRes() == R.drawable.ic_channels
        }
        assertEquals("Canais agora", label.text)
        assertEquals(View.GONE, label.visibility)
        assertEquals(1, pager.adapter?.itemCount)
        assertNotSame(background, live.background)
        assertNotSame(logo, logoView.drawable)
        // The panel dropped the icons: the default is back.
        assertEquals(R.drawable.ic_channels, iconRes())

        panel["panel.settings"] = """{"layout_theme": "theme_5"}"""
        // Meanwhile the panel answers nothing readable for titles, button style and icon size: the last ones stay.
        listOf("home_titles", "button_style", "home_icon_size").forEach { panel["panel.$it"] = "\"fora do ar\"" }
        AppDriver.passedLicenceCheck()
        driver.run(8000, STEP) { driver.current is HomeTheme5Activity }
        assertEquals(HomeTheme5Activity::class.java, driver.current?.javaClass)
        driver.run(1000, STEP)
        assertFalse(HomeTitlesStore(driver.app).load().showHomeTitles)
        assertEquals(40, HomeButtonStyleStore(driver.app).load().opacityPercent)
        assertEquals(110, HomeIconSizeStore(driver.app).load().percent)
    }

    companion object {
        /** Fake time per step: short enough that the licence check passed before stays fresh (60 s). */
        private val STEP = Duration.ofMillis(250)
    }
}
