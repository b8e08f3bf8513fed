/*
 * Exercises the settings screen reached from a theme-7 home: account details, player and language
 * choices, cache size and clearing, the parental PIN lock and its change form, and logout. The
 * @Before step overrides the panel settings in the server state and signs in, and @After closes
 * every activity and removes that override, so each test starts from a new home. Small extension
 * helpers read texts, click views and fill the three PIN fields by id. enterPin types on the
 * keypad of the most recent dialog and reports acceptance as that dialog having closed.
 */
package com.obnoza.app.iptv.ui.settings

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.AppDriver
import com.obnoza.app.R
import com.obnoza.app.iptv.data.ParentalManager
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.ui.home.theme7.HomeTheme7Activity
import com.obnoza.app.iptv.ui.live.LiveChannelsActivity
import com.obnoza.app.iptv.ui.login.IboLoginActivity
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
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val driver = AppDriver()
    private lateinit var home: HomeTheme7Activity

    @Before
    fun signedInOnAHomeWithAllTiles() {
        TestStandIn.server.state["panel.settings"] = """{"layout_theme": "theme_7", "app_name": "Obnoza"}"""
        AppDriver.passedLicenceCheck()
        home = driver.signIn().launch().await(HomeTheme7Activity::class.java)
    }

    @After
    fun tearDown() {
        driver.finishAll()
        TestStandIn.server.state.remove("panel.settings")
    }

    /**
     * By default this opens the side menu's settings entry. The account tile opens the same screen
     * on its account section.
     */
    private fun openSettings(tile: Int = R.id.sideSettings): SettingsActivity {
        home.findViewById<View>(tile).performClick()
        return driver.await(SettingsActivity::class.java)
    }

    private fun SettingsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun SettingsActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun SettingsActivity.changePin(current: String, new: String, confirm: String): String {
        findViewById<EditText>(R.id.etCurrentPin).setText(current)
        findViewById<EditText>(R.id.etNewPin).setText(new)
        findViewById<EditText>(R.id.etConfirmPin).setText(confirm)
        click(R.id.btnPinSave)
        // Returns whatever the error label shows after saving, which also carries the success
        // message, so one helper checks both outcomes.
        return text(R.id.tvPinError)
    }

    /** Types [pin] on the open PIN dialog's keypad; true when the dialog accepted it. */
    private fun enterPin(pin: String): Boolean {
        val dialog = ShadowDialog.getLatestDialog()
        // Only digits 0 to 5 are mapped: it - '0' turns '4' into index 4, and a digit from 6 to 9
        // would index past the list and throw.
        val keys = listOf(R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5)
        pin.forEach { dialog.findViewById<View>(keys[it - '0']).performClick() }
        // A dialog that is still showing counts as a refusal.
        return !dialog.isShowing
    }

    @Test
    fun accountTileShowsTheStandInAccount() {
        val settings = openSettings(R.id.tileAccount)
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.sectionAccount).visibility)
        assertEquals("ana", settings.text(R.id.tvAccountUser))
        assertEquals("Ativa", settings.text(R.id.tvAccountStatus))
        // The stand-in's account runs 365 days from now.
        assertEquals(
            LocalDate.now().plusDays(365).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
            settings.text(R.id.tvAccountExpiry),
        )
        assertEquals("0 / 1", settings.text(R.id.tvAccountConnections))
        // The MAC is checked only for its form, six uppercase hex pairs joined by colons, because
        // its value depends on the device.
        assertTrue(settings.text(R.id.tvAccountMac).matches(Regex("([0-9A-F]{2}:){5}[0-9A-F]{2}")))
    }

    @Test
    fun playerLanguageAndCacheSettings() {
        // Writes a 3 MiB file (3 × 1024 × 1024 bytes) into the cache before the screen opens, so
        // the size it shows starts from a known amount.
        File(driver.app.cacheDir, "poster.jpg").writeBytes(ByteArray(3 * 1024 * 1024))
        val settings = openSettings()
        settings.click(R.id.tabPlayer)
        settings.click(R.id.optPlayerExternal)
        settings.click(R.id.tabLanguage)
        settings.click(R.id.optLangEs)
        // The assertions read the preferences straight after the clicks, so each choice is saved
        // on click with no separate save step.
        val prefs = driver.app.getSharedPreferences("settings_prefs", Context.MODE_PRIVATE)
        assertEquals("external", prefs.getString("player_type", null))
        assertEquals("es", prefs.getString("language", null))

        settings.click(R.id.tabCache)
        // 3 MiB is expected as "3," plus one digit and "MB", with a comma as the decimal mark. The
        // digit is free, so other small cache files still pass. The first argument prints the
        // shown text if the check fails.
        assertTrue(settings.text(R.id.tvCacheSize), settings.text(R.id.tvCacheSize).matches(Regex("3,\\d MB")))
        settings.click(R.id.btnClearCache)
        // Clearing empties the cache directory, so the label reads "0 B" and the file is gone.
        assertEquals("0 B", settings.text(R.id.tvCacheSize))
        assertFalse(File(driver.app.cacheDir, "poster.jpg").exists())
    }

    @Test
    fun pinGoesOffOnlyWithTheCurrentPinAndAChangedPinWorksInLiveTv() {
        val settings = openSettings()
        settings.click(R.id.tabPin)
        settings.click(R.id.btnPinToggle)
        // Turning off a locked PIN asks for the current PIN first. The wrong 1234 leaves the
        // status locked, and the default PIN unlocks it.
        assertFalse(enterPin("1234"))
        assertEquals("Bloqueado", settings.text(R.id.tvPinStatus))
        assertTrue(enterPin(ParentalManager.DEFAULT_PIN))
        assertEquals("Desbloqueado", settings.text(R.id.tvPinStatus))

        // A saved change turns the lock back on.
        assertEquals("Senha alterada com sucesso!", settings.changePin("0000", "4321", "4321"))
        assertEquals("Bloqueado", settings.text(R.id.tvPinStatus))
        // Finishing settings brings back the home held in the field, whose live TV tile is clicked
        // next.
        settings.finish()

        home.findViewById<View>(R.id.tileLiveTv).performClick()
        val live = driver.await(LiveChannelsActivity::class.java)
        val categories = live.findViewById<RecyclerView>(R.id.rvCategories)
        // More than three categories is taken as the sign that the server's categories have
        // loaded.
        driver.run(8000) { (categories.adapter?.itemCount ?: 0) > 3 }
        val adult = ArrayList<View>()
        categories.findViewsWithText(adult, "Adultos +18", View.FIND_VIEWS_WITH_TEXT)
        // The text search finds the label view. Walking up its parents to the first view with a
        // click listener reaches the row that opens the category. single() fails if the label
        // appears twice or not at all.
        generateSequence(adult.single()) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        // The old default is now refused and the new PIN accepted, so the change also reached the
        // live TV lock.
        assertFalse(enterPin("0000"))
        assertTrue(enterPin("4321"))
        // The adult channel's name appears in the list only after unlocking.
        driver.run(1000) { "Canal Privê" in driver.texts() }
        assertTrue(driver.texts().toString(), "Canal Privê" in driver.texts())
    }

    @Test
    fun pinChangeRefusesAWrongCurrentPinAShortOrMismatchedOneOrTheSamePin() {
        val settings = openSettings()
        settings.click(R.id.tabPin)
        // Each call breaks one rule (wrong current PIN, three digits, mismatched confirmation,
        // unchanged PIN), so each message is tied to one check.
        assertEquals("Senha atual incorreta", settings.changePin("1111", "4321", "4321"))
        assertEquals("Nova senha deve ter 4 dígitos", settings.changePin("0000", "432", "432"))
        assertEquals("As senhas não conferem", settings.changePin("0000", "4321", "4322"))
        assertEquals("Nova senha deve ser diferente da atual", settings.changePin("0000", "0000", "0000"))
        // After the four refused changes, the stored PIN is still the default.
        assertEquals(ParentalManager.DEFAULT_PIN, ParentalManager(driver.app).pin)
    }

    @Test
    fun logoutClearsTheSessionAndOpensLogin() {
        val settings = openSettings()
        // Logout ends the process as on a device (System.exit): under test that is refused.
        val previous = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // Allowing every permission lets the test install and later restore the manager. Only
            // exit is refused.
            override fun checkPermission(perm: java.security.Permission) {}
            // Throwing here makes System.exit raise SecurityException inside the click instead of
            // stopping the JVM. The empty catch then swallows it.
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            settings.click(R.id.tabLogout)
        } catch (_: SecurityException) {
        } finally {
            // Restored in finally so that later tests run without this manager even if the click
            // throws something else.
            System.setSecurityManager(previous)
        }
        // These pass only if the session was cleared and login was started before the exit call,
        // because the thrown exception stops the logout at that point.
        assertFalse(SessionManager(driver.app).isLoggedIn)
        assertEquals("", SessionManager(driver.app).username)
        driver.await(IboLoginActivity::class.java)
    }
}
