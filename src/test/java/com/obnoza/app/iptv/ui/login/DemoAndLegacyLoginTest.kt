/*
 * Covers two ways into login: demo mode, turned on by writing a panel.demo_mode entry into
 * TestStandIn.server.state before launch, and the legacy "Novo usuário" tile on the profile
 * selector. The demo entry is removed after each test so later launches do not see it. Each test
 * reads the next started activity with peekNextStartedActivity and then awaits the screen that
 * follows.
 */
package com.obnoza.app.iptv.ui.login

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.obnoza.app.AppDriver
import com.obnoza.app.BuildConfig
import com.obnoza.app.R
import com.obnoza.app.iptv.ui.profile.ProfileSelectorActivity
import com.obnoza.app.iptv.ui.splash.SplashActivity
import com.obnoza.app.stubs.TestStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DemoAndLegacyLoginTest {
    private val driver = AppDriver()

    @After
    fun tearDown() {
        driver.finishAll()
        TestStandIn.server.state.remove("panel.demo_mode")
    }

    @Test
    fun demoModeAsksForTheDemoAccount() {
        AppDriver.passedLicenceCheck()
        // The entry names this build's own VERSION_NAME as the demo version, so demo mode applies
        // to the running app.
        TestStandIn.server.state["panel.demo_mode"] = """{"enabled": true, "demo_app_version": "${BuildConfig.VERSION_NAME}"}"""
        val demo = driver.launch().await(DemoLoginActivity::class.java)
        val user = demo.findViewById<EditText>(R.id.etDemoUsername)
        val pass = demo.findViewById<EditText>(R.id.etDemoPassword)
        user.setText("demo")
        pass.setText("errada")
        demo.findViewById<View>(R.id.btnDemoEntrar).performClick()
        assertTrue(driver.texts().toString(), "Usuário ou senha inválidos" in driver.texts())
        // A refused demo login clears the password field but keeps the username.
        assertEquals("", pass.text.toString())

        pass.setText("demo")
        demo.findViewById<View>(R.id.btnDemoEntrar).performClick()
        // peekNextStartedActivity reads the queued intent without removing it.
        assertEquals(SplashActivity::class.java.name, shadowOf(driver.app).peekNextStartedActivity().component?.className)
        // Signed in to the demo, the splash goes on past it (to login, as the stand-in refuses the device licence).
        driver.await(IboLoginActivity::class.java)
        // After handing over to the splash, the demo screen finishes itself.
        assertTrue(demo.isFinishing)
    }

    @Test
    fun legacyLoginHandsOverToTheLoginScreen() {
        AppDriver.passedLicenceCheck()
        // "Novo usuário" on the profile selector (as the home opens it) starts the legacy LoginActivity.
        driver.signIn().start(Intent(driver.app, ProfileSelectorActivity::class.java).putExtra("from_home", true))
        val found = ArrayList<View>()
        driver.current!!.window.decorView.findViewsWithText(found, "Novo usuário", View.FIND_VIEWS_WITH_TEXT)
        (found.single().parent as View).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(driver.app).peekNextStartedActivity().component?.className)
        driver.await(IboLoginActivity::class.java)
        // The credentials tab heading is the first text on the login screen.
        assertEquals("Usuário e senha", driver.texts().first())
    }
}
