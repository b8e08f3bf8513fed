package com.obnoza.app.iptv.ui.home

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.obnoza.app.AppDriver
import com.obnoza.app.R
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.data.ThemeManager
import com.obnoza.app.iptv.ui.home.theme1.HomeTheme1Activity
import com.obnoza.app.iptv.ui.login.IboLoginActivity
import com.obnoza.app.iptv.ui.notice.NoticeListActivity
import com.obnoza.app.iptv.ui.settings.SettingsActivity
import com.obnoza.app.stubs.TestStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The home's prompts and guard: notices button and urgent notice, renewal prompt, licence guard. */
@RunWith(RobolectricTestRunner::class)
class HomePromptsTest {
    private val driver = AppDriver()
    private val panel = TestStandIn.server.state

    @Before
    fun themeOne() {
        panel["panel.settings"] = """{"layout_theme": "theme_1"}"""
        AppDriver.passedLicenceCheck()
        // The gate lives as long as the app's process; each test here is a fresh start.
        RenewalPromptGate.resetForNewVisit()
    }

    @After
    fun tearDown() {
        driver.finishAll()
        panel.keys.removeIf { it.startsWith("panel.") }
    }

    @Test
    fun noticesButtonCountsUnreadAndTheUrgentNoticePopsOnce() {
        panel["panel.notices"] = """{
            "40": {"title": "Troca de servidor", "body": "Hoje às 23h.", "urgent_modal": true},
            "12": {"title": "Novo app disponível", "body": "Baixe a versão nova.", "urgent_modal": false}
        }"""
        val home = driver.signIn().launch().await(HomeTheme1Activity::class.java)
        val badge = home.findViewById<TextView>(R.id.tvNotifBadge)
        // The urgent notice and the unread count are two answers of the panel, each in the background.
        driver.run(4000) { ShadowDialog.getLatestDialog() != null && badge.text.isNotEmpty() }
        assertEquals("2", badge.text)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals(listOf("Troca de servidor"), noticePrompts())
        ShadowDialog.getLatestDialog().dismiss()

        // A new visit to the home (Atualizar: splash, then home again) does not pop it again.
        home.findViewById<View>(R.id.itemRefresh).performClick()
        val again = driver.run(500).await(HomeTheme1Activity::class.java)
        driver.run(1500)
        assertEquals(listOf("Troca de servidor"), noticePrompts())

        // The button opens the list; back on the home the badge counts what is still unread.
        again.findViewById<View>(R.id.btnNotifications).performClick()
        driver.await(NoticeListActivity::class.java)
        M3UAppRepository(driver.app).markNoticeRead("40")
        driver.back().run(300)
        driver.run(4000) { again.findViewById<TextView>(R.id.tvNotifBadge).text == "1" }
        assertEquals("1", again.findViewById<TextView>(R.id.tvNotifBadge).text)
    }

    @Test
    fun renewalPromptShowsOncePerVisitWhenFiveDaysOrFewerAreLeft() {
        driver.signIn().launch().await(HomeTheme1Activity::class.java)
        driver.run(1500)
        assertEquals(emptyList<String>(), renewalPrompts())
        driver.finishAll()

        val home = driver.signIn("dora", "s3nha").launch().await(HomeTheme1Activity::class.java)
        driver.run(2000) { renewalPrompts().isNotEmpty() }
        // A credentials session has no payment link: the prompt sends the user to the reseller.
        assertEquals(listOf("Sua assinatura expira em 2 dias. Fale com seu revendedor."), renewalPrompts())
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btnRenewalAction).visibility)
        dialog.findViewById<View>(R.id.btnRenewalClose).performClick()
        assertFalse(dialog.isShowing)

        home.findViewById<View>(R.id.itemRefresh).performClick()
        driver.run(500).await(HomeTheme1Activity::class.java)
        driver.run(1500)
        assertEquals(1, renewalPrompts().size)
    }

    @Test
    fun renewalPromptOfALicencePlaylistOffersItsPaymentLink() {
        driver.signIn("dora", "s3nha")
        // The state a passed device-licence check leaves (test code only): panel user 7's playlist 101.
        SessionManager(driver.app).apply {
            isCredentialsLogin = false
            guimUserId = "7"
            guimPlaylistId = "101"
        }
        ThemeManager.saveLayoutTheme(driver.app, "theme_1")
        val home = driver.start(HomeRouter.createHomeIntent(driver.app)).await(HomeTheme1Activity::class.java)
        // The games tile waits for the licence revalidation and the extension check, both answered in the background.
        driver.run(4000) { renewalPrompts().isNotEmpty() && home.findViewById<View>(R.id.cardGames).isShown }
        assertEquals(listOf("Sua assinatura expira em 2 dias. Renove agora."), renewalPrompts())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.itemRenew).visibility)
        // Playlist 101 has the games extension, which a credentials session never has.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.cardGames).visibility)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnRenewalAction).performClick()
        driver.run(300)
        assertEquals("${TestStandIn.server.baseUrl}#/checkout/1180/mensal-ativo", driver.outside.last().dataString)
    }

    @Test
    fun licenceGuardSendsASessionWhoseAccountExpiredBackToLogin() {
        val home = driver.signIn().launch().await(HomeTheme1Activity::class.java)
        home.findViewById<View>(R.id.itemSettings).performClick()
        driver.await(SettingsActivity::class.java)
        // Meanwhile the account's expiry date passes.
        val session = SessionManager(driver.app)
        val auth = session.getAuthResponse()!!
        val past = (System.currentTimeMillis() / 1000 - 60).toString()
        session.saveAuthResponse(auth.copy(userInfo = auth.userInfo!!.copy(expDate = past)))
        driver.back()
        val login = driver.await(IboLoginActivity::class.java)
        assertTrue(home.isFinishing)
        assertTrue(login.intent.getBooleanExtra("credentials_tab", false))
        assertFalse(SessionManager(driver.app).isLoggedIn)
    }

    private fun shownTexts(id: Int): List<String> =
        ShadowDialog.getShownDialogs().mapNotNull { (it as Dialog).findViewById<TextView>(id)?.text?.toString() }

    private fun noticePrompts() = shownTexts(R.id.tvNoticeTitle)

    private fun renewalPrompts() = shownTexts(R.id.tvRenewalMessage)
}
