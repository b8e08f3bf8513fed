/*
 * Tests IboLoginActivity's MAC and credentials tabs and its P2P fallback against
 * TestStandIn.server. The tests write panel switches into the server's state map and read the
 * device's registration back from it. The registration key is built from the repository's
 * MAC-header device id and is cleared before each test; the qrcode_status switch is cleared after
 * each one. submit fills the three credential fields and clicks btnProximo, the same button the
 * MAC tab uses.
 */
package com.obnoza.app.iptv.ui.login

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.obnoza.app.AppDriver
import com.obnoza.app.R
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.ui.home.theme8.HomeTheme8Activity
import com.obnoza.app.stubs.TestStandIn
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IboLoginActivityTest {
    private val driver = AppDriver()

    /**
     * The state key under which the server keeps this device's registration; the credentials test
     * reads it as a Map with a username.
     */
    private val device = "device:" + M3UAppRepository(driver.app).getMacHeaderDeviceId()

    @Before
    fun unknownDevice() {
        // Another test's login may have registered this device with the stand-in.
        TestStandIn.server.state.remove(device)
    }

    @After
    fun tearDown() {
        driver.finishAll()
        // Without this removal, a QR switch turned off here would reach the next test's MAC tab.
        TestStandIn.server.state.remove("panel.qrcode_status")
    }

    private fun IboLoginActivity.view(id: Int): View = findViewById(id)

    private fun IboLoginActivity.submit(user: String, pass: String, reseller: String) {
        findViewById<EditText>(R.id.etCredentialsUsername).setText(user)
        findViewById<EditText>(R.id.etCredentialsPassword).setText(pass)
        findViewById<EditText>(R.id.etCredentialsReseller).setText(reseller)
        view(R.id.btnProximo).performClick()
    }

    @Test
    fun macTabShowsTheDeviceAndThePanelsActivationQrAndReportsItNotReleased() {
        AppDriver.passedLicenceCheck()
        var login = driver.launch().await(IboLoginActivity::class.java)
        login.view(R.id.tabMac).performClick()
        // The QR container fills in after the panel answers, so the test waits for it to show.
        driver.run(4000) { login.view(R.id.qrCodeContainer).isShown }
        val mac = M3UAppRepository(driver.app).getCurrentMac()
        assertTrue(driver.texts().containsAll(listOf("Endereço MAC", mac, "https://panel.example", "Próximo")))
        // The panel's switch (qrcode_status) is on: the activation QR shows.
        assertTrue(login.view(R.id.qrCodeContainer).isShown)
        // The cast fails if the QR image is set as anything but a BitmapDrawable; the bitmap must
        // exist.
        assertNotNull((login.findViewById<ImageView>(R.id.ivQrCode).drawable as BitmapDrawable).bitmap)

        // The panel turns it off; the login screen asks again when it opens next.
        TestStandIn.server.state["panel.qrcode_status"] = """{"active": false}"""
        // Cancel leaves the login screen, and the relaunch below makes it ask the panel again.
        login.view(R.id.btnCancelar).performClick()
        AppDriver.passedLicenceCheck()
        login = driver.launch().await(IboLoginActivity::class.java)
        login.view(R.id.tabMac).performClick()
        login.view(R.id.btnProximo).performClick()
        driver.run(8000) { "MAC ainda não liberado" in driver.texts() }
        assertTrue(driver.texts().toString(), "MAC ainda não liberado" in driver.texts())
        // With the switch off, the QR container is GONE rather than just empty.
        assertEquals(View.GONE, login.view(R.id.qrCodeContainer).visibility)
    }

    @Test
    fun credentialsTabChecksFieldsAccountAndLogsIn() {
        AppDriver.passedLicenceCheck()
        val login = driver.launch().await(IboLoginActivity::class.java)
        assertEquals("Usuário e senha", driver.texts().first())

        login.submit("ana", "", "1180")
        // An empty password gets the field message instead of an account check.
        assertTrue("Preencha usuário e senha" in driver.texts())

        login.submit("bruno", "vencido", "1180")
        driver.run(8000) { "Código inativo" in driver.texts() }
        assertTrue(driver.texts().toString(), "Código inativo" in driver.texts())
        // The inactive account leaves the session logged out.
        assertFalse(SessionManager(driver.app).isLoggedIn)

        login.submit("ana", "s3nha", "1180")
        // The valid login can take a while to reach the home, hence the longer 12000 limit.
        driver.await(HomeTheme8Activity::class.java, millis = 12_000)
        assertTrue(SessionManager(driver.app).isCredentialsLogin)
        // The server has recorded the signed-in username under this device's key.
        assertEquals("ana", (TestStandIn.server.state[device] as Map<*, *>)["username"])
    }

    @Test
    fun storedP2pSessionFallsBackToTheMacTabWhileP2pIsOff() {
        AppDriver.passedLicenceCheck()
        driver.signIn()
        // A P2P session kept from before P2pConfig turned P2P off.
        SessionManager(driver.app).apply {
            isCredentialsLogin = false
            isP2pLogin = true
        }
        val login = driver.launch().await(IboLoginActivity::class.java)
        // The launch asks for the P2P tab, yet the tab and its panel stay GONE, the MAC tab shows
        // instead and the stored P2P flag is cleared.
        assertTrue(login.intent.getBooleanExtra(IboLoginActivity.EXTRA_P2P_TAB, false))
        assertEquals(View.GONE, login.view(R.id.tabP2p).visibility)
        assertEquals(View.GONE, login.view(R.id.panelP2p).visibility)
        assertEquals("Ativação", driver.texts().first())
        assertFalse(SessionManager(driver.app).isP2pLogin)
    }
}
