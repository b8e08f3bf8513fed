package com.obnoza.app.iptv.data

import androidx.test.core.app.ApplicationProvider
import com.obnoza.app.iptv.data.PlaylistSessionConfigurator.Access
import com.obnoza.app.stubs.TestStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaylistSessionConfiguratorTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val session = SessionManager(app)

    /** The licence playlist [id] (panel.json "playlists") holding the stand-in account [user]. */
    private fun configure(id: String, user: String, pass: String): Access = runBlocking {
        val repo = M3UAppRepository(app)
        val url = TestStandIn.server.baseUrl + "get.php?username=$user&password=$pass&type=m3u_plus"
        // An active, paid licence whose only playlist is id; it is passed both as the URL list and
        // as the licence.
        val license = LicenseStatus(
            isActive = true,
            isPaid = true,
            userId = "7",
            playlistId = id,
            urls = listOf(GuimPlaylistUrl(id, "Lista $id", url)),
        )
        PlaylistSessionConfigurator.configureBestAvailablePlaylist(
            app, session, repo, repo.getMacHeaderDeviceId(), license.urls, license, null,
        )
    }

    @Test
    fun activeAccountIsValidAndExpiredOneIsExpired() {
        assertEquals(Access.VALID, configure("101", "ana", "s3nha"))
        assertEquals("ana", session.username)
        assertEquals("Lista 101", session.activePlaylistName)

        assertEquals(Access.EXPIRED, configure("102", "bruno", "vencido"))
        // The expired screen shows this playlist and its renewal link.
        assertEquals("Lista 102", session.activePlaylistName)
        assertEquals(TestStandIn.server.baseUrl + "#/checkout/1180/mensal-vencido", session.cachedPaymentLink)
    }
}
