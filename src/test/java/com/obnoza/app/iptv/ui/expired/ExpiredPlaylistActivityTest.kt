/*
 * Walks a licence-based login whose single playlist belongs to an expired account. After the
 * session takes the licence, ExpiredPlaylistNavigator routes to ExpiredPlaylistActivity. That
 * screen must show the playlist name, expiry date, renewal link and its QR code. Its switch button
 * must open PlaylistSelectorActivity. AppDriver's await and run pump the app until the expected
 * screen or text appears.
 */
package com.obnoza.app.iptv.ui.expired

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.AppDriver
import com.obnoza.app.R
import com.obnoza.app.iptv.data.GuimPlaylistUrl
import com.obnoza.app.iptv.data.LicenseStatus
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.ui.login.IboLoginActivity
import com.obnoza.app.iptv.ui.playlist.PlaylistSelectorActivity
import com.obnoza.app.stubs.TestStandIn
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ExpiredPlaylistActivityTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.finishAll()

    @Test
    @Config(qualifiers = "television")
    fun expiredLicencePlaylistShowsRenewalAndSwitches() {
        AppDriver.passedLicenceCheck()
        val login = driver.launch().await(IboLoginActivity::class.java)
        // What a passed device licence would hand the login screen: one playlist, of the stand-in's expired account.
        val url = TestStandIn.server.baseUrl + "get.php?username=bruno&password=vencido&type=m3u_plus"
        val license = LicenseStatus(
            isActive = true,
            isPaid = true,
            userId = "7",
            playlistId = "102",
            urls = listOf(GuimPlaylistUrl("102", "Lista do Bruno", url)),
        )
        val session = SessionManager(login)
        val repo = M3UAppRepository(login)
        // As the login screen's activation check routes a licence with playlists.
        session.applyGuimLicense(license)
        // The navigator runs as a coroutine in the login screen's lifecycleScope, so it is
        // cancelled if that activity is destroyed; driver.await below runs the looper until the
        // expired screen starts.
        login.lifecycleScope.launch {
            ExpiredPlaylistNavigator.routeFromLicensePlaylists(login, session, repo, repo.getMacHeaderDeviceId(), license)
        }
        val expired = driver.await(ExpiredPlaylistActivity::class.java)
        val link = TestStandIn.server.baseUrl + "#/checkout/1180/mensal-vencido"
        // Waits until the checkout link is among the visible texts before anything is asserted.
        driver.run { link in driver.texts() }

        // The expiry is read back from the saved auth response in seconds and multiplied by 1000
        // into milliseconds, so the expected date follows the account's data. It is formatted as
        // dd/MM/yyyy in the default time zone.
        val expDate = SessionManager(driver.app).getAuthResponse()!!.userInfo!!.expDate!!.toLong() * 1000
        val shown = SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).format(Date(expDate))
        // The first argument puts every visible text into the failure message.
        assertTrue(driver.texts().toString(), driver.texts().containsAll(listOf("Lista do Bruno", shown, link)))
        assertEquals(View.VISIBLE, expired.findViewById<View>(R.id.qrColumn).visibility)
        assertNotNull(expired.findViewById<ImageView>(R.id.ivExpiredQr).drawable)

        expired.findViewById<View>(R.id.btnExpiredSwitchPlaylist).performClick()
        // peekNextStartedActivity reads the started intent without consuming it.
        val next = shadowOf(driver.app).peekNextStartedActivity()
        assertEquals(PlaylistSelectorActivity::class.java.name, next.component?.className)
    }
}
