/*
 * Checks what the splash screen does with a stored session at start-up. A valid session syncs with
 * the server and opens the home of the panel's layout theme. A session whose account has since
 * expired is cleared and sent back to the login screen's credentials tab.
 */
package com.obnoza.app.iptv.ui.splash

import com.obnoza.app.AppDriver
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.data.ThemeManager
import com.obnoza.app.iptv.ui.home.theme8.HomeTheme8Activity
import com.obnoza.app.iptv.ui.login.IboLoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashStartupTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.finishAll()

    @Test
    fun storedCredentialsSessionSyncsAndOpensTheThemedHome() {
        AppDriver.passedLicenceCheck()
        // The longer 12 s wait leaves room for the sync to finish before the home appears.
        driver.signIn().launch().await(HomeTheme8Activity::class.java, millis = 12_000)
        // The splash saved the panel's layout theme, and the home shows the synced catalogue.
        assertEquals("theme_8", ThemeManager.getLayoutTheme(driver.app))
        assertTrue(driver.texts().toString(), "TV ao vivo" in driver.texts())
    }

    @Test
    fun storedSessionOfAnAccountExpiredSinceGoesBackToLogin() {
        AppDriver.passedLicenceCheck()
        driver.signIn()
        // The account this session was stored for (the stand-in's bruno) has expired since.
        SessionManager(driver.app).apply {
            username = "bruno"
            password = "vencido"
        }
        val login = driver.launch().await(IboLoginActivity::class.java)
        assertTrue(login.intent.getBooleanExtra(IboLoginActivity.EXTRA_CREDENTIALS_TAB, false))
        // Index 3 of the collected texts is taken to be the login form's prompt, so this check
        // depends on the order in which the screen's texts are gathered.
        assertEquals("Informe usuário e senha", driver.texts()[3])
        assertFalse(SessionManager(driver.app).isLoggedIn)
    }
}
