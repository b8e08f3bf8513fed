package com.obnoza.app.iptv.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.obnoza.app.stubs.TestStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The panel repository against the stand-in panel. */
@RunWith(RobolectricTestRunner::class)
class M3UAppRepositoryTest {
    private val server = TestStandIn.server
    private lateinit var repo: M3UAppRepository

    @Before
    fun setUp() {
        repo = M3UAppRepository(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun deviceLicenceIsRefused() = runBlocking {
        val license = repo.checkLicense(repo.getMacHeaderDeviceId())
        assertFalse(license.isActive)
        assertFalse(license.isPaid)
        assertTrue(license.urls.isEmpty())
        assertEquals(repo.getCurrentMac(), license.returnedMacAddress)
    }

    @Test
    fun noticesComeNewestFirstWithReadStatePerMac() = runBlocking {
        val notices = repo.fetchAllNotices()
        // The three ids arrive newest first, and fetchNotice without an id returns the first of
        // them, 12.
        assertEquals(listOf("12", "7", "3"), notices.map { it.id })
        assertEquals("https://portal.example/app", notices.first().actionButtonUrl)
        assertTrue(repo.fetchNotice("3")!!.urgentModal)
        assertEquals("12", repo.fetchNotice()!!.id)

        // All three start unread; marking one lowers the count by one, and marking the whole list
        // brings it to zero.
        assertEquals(3, repo.unreadNoticeCount())
        repo.markNoticeRead("7")
        assertTrue(repo.isNoticeRead("7"))
        assertEquals(2, repo.unreadNoticeCount())
        repo.markAllNoticesRead(notices.map { it.id })
        assertEquals(0, repo.unreadNoticeCount())
    }

    @Test
    fun dnsListForKnownAndUnknownResellerCode() = runBlocking {
        val deviceId = repo.getMacHeaderDeviceId()
        assertEquals(
            listOf(DnsServer(1, server.baseUrl)),
            repo.getDnsList(deviceId, "1180", "cliente", "senha"),
        )
        // An unknown reseller code gives an empty list, not an error.
        assertTrue(repo.getDnsList(deviceId, "9999", "cliente", "senha").isEmpty())
    }

    @Test
    fun credentialsLoginRegistersTheDeviceOnTheResellersServer() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val result = CredentialsLoginRepository(context).login("ana", "s3nha", "1180")
        assertEquals(server.baseUrl, (result as P2pAuthenticator.Result.Success).server.dns)
        assertTrue(server.state.containsKey("device:${repo.getMacHeaderDeviceId()}"))
        assertTrue(SessionManager(context).isCredentialsLogin)
        assertTrue(repo.checkLicense(repo.getMacHeaderDeviceId()).macRegistered)
    }

    @Test
    fun layoutThemeFromPanelIsKept() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // The theme fetched for this device is saved and read back through ThemeManager.
        ThemeManager.saveLayoutTheme(context, repo.fetchLayoutTheme(repo.getMacHeaderDeviceId()))
        assertEquals("theme_8", ThemeManager.getLayoutTheme(context))
    }
}
