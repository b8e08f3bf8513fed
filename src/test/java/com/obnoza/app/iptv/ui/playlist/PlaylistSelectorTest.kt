package com.obnoza.app.iptv.ui.playlist

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.AppDriver
import com.obnoza.app.R
import com.obnoza.app.iptv.data.GuimPlaylistUrl
import com.obnoza.app.iptv.data.LicenseStatus
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.PlaylistSessionConfigurator
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.data.ThemeManager
import com.obnoza.app.iptv.ui.home.HomeRouter
import com.obnoza.app.iptv.ui.home.theme8.HomeTheme8Activity
import com.obnoza.app.iptv.ui.splash.SplashActivity
import com.obnoza.app.stubs.TestStandIn
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** A device licence with two of the stand-in's accounts as playlists (its panel ids 7/101). */
internal fun standInLicence(): LicenseStatus {
    fun url(user: String, pass: String) =
        "${TestStandIn.server.baseUrl}get.php?username=$user&password=$pass&type=m3u_plus&output=ts"
    return LicenseStatus(
        isActive = true,
        isPaid = true,
        userId = "7",
        playlistId = "101",
        urls = listOf(
            GuimPlaylistUrl("101", "Principal", url("ana", "s3nha")),
            GuimPlaylistUrl("103", "Família", url("carla", "c4rla")),
        ),
    )
}

/**
 * Test code only: the session as the splash leaves it after a passed device licence (the stand-in always refuses
 * it), stored through the app's own configurator and the panel's layout theme.
 */
internal fun passedDeviceLicence(app: Application): LicenseStatus = runBlocking {
    val session = SessionManager(app)
    val repo = M3UAppRepository(app)
    val licence = standInLicence()
    val deviceId = repo.getMacHeaderDeviceId()
    session.deviceId = deviceId
    session.applyGuimLicense(licence)
    val access = PlaylistSessionConfigurator.configureBestAvailablePlaylist(
        app, session, repo, deviceId, licence.urls, licence, session.activePlaylistUrl,
    )
    check(access == PlaylistSessionConfigurator.Access.VALID) { "playlist $access" }
    ThemeManager.saveLayoutTheme(app, repo.fetchLayoutTheme(deviceId))
    licence
}

@RunWith(RobolectricTestRunner::class)
class PlaylistSelectorTest {
    private val driver = AppDriver()
    private var selector: ActivityController<PlaylistSelectorActivity>? = null

    @After
    fun tearDown() {
        selector?.pause()?.stop()?.destroy()
        driver.finishAll()
    }

    /**
     * Test code only: the selector as its own device-licence check leaves it when passed. The check it starts is
     * refused by the stand-in; that answer is dropped before it lands and the licence's playlists are shown as
     * loadPlaylists shows them.
     */
    private fun selectorBehindLicence(intent: Intent, licence: LicenseStatus): PlaylistSelectorActivity {
        val controller = Robolectric.buildActivity(PlaylistSelectorActivity::class.java, intent).create()
        selector = controller
        val activity = controller.get()
        activity.lifecycleScope.coroutineContext.cancelChildren()
        val cls = PlaylistSelectorActivity::class.java
        fun set(name: String, value: Any?) = cls.getDeclaredField(name).apply { isAccessible = true }.set(activity, value)
        fun call(name: String) = cls.getDeclaredMethod(name).apply { isAccessible = true }.invoke(activity)
        set("currentLicense", licence)
        set("playlists", licence.urls)
        val active = call("resolveActivePlaylistIndex") as Int
        set("activeIndex", active)
        set("selectedIndex", maxOf(active, 0))
        call("renderPlaylists")
        controller.start().resume().visible()
        return activity
    }

    @Test
    fun selectorFromTheHomeListsTheLicencePlaylistsAndPickingOneSyncsIt() {
        AppDriver.passedLicenceCheck()
        val licence = passedDeviceLicence(driver.app)
        val home = driver.start(HomeRouter.createHomeIntent(driver.app)).await(HomeTheme8Activity::class.java)
        home.findViewById<View>(R.id.navPlaylist).performClick()
        val opened = shadowOf(driver.app).nextStartedActivity
        assertEquals(PlaylistSelectorActivity::class.java.name, opened.component?.className)
        val activity = selectorBehindLicence(opened, licence)
        // ana's playlist, the session's, is marked active.
        assertEquals(
            listOf("Ativa", "Principal", "Conectado", "Família", "Conectado"),
            driver.texts(activity).let { it.subList(it.indexOf("Ativa"), it.indexOf("Próximo")) },
        )

        // Picking carla's playlist signs in with its account and hands over to the splash's sync. The splash isn't
        // started here: it asks the device licence again, which the stand-in refuses.
        activity.findViewById<ViewGroup>(R.id.playlistsContainer).getChildAt(1).performClick()
        val end = System.currentTimeMillis() + 5000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        val session = SessionManager(driver.app)
        assertEquals(listOf("carla", "Família", "103"), listOf(session.username, session.activePlaylistName, session.activePlaylistId))
        assertEquals(licence.urls[1].url, session.activePlaylistUrl)
        val sync = shadowOf(driver.app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, sync.component?.className)
        assertTrue(sync.getBooleanExtra("sync_mode", false))
    }
}
