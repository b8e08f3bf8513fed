package com.obnoza.app

import android.view.View
import com.obnoza.app.iptv.ui.access.GeneratedAppAccessActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.finishAll()

    @Test
    fun startLandsOnTheLicenceGateAndRetryIsRefusedAgain() {
        val refusal = "não está paga ou está vencida"
        // The splash's own routing can open the gate a second time: the test follows the one on top once it has
        // its answer and its button is enabled again.
        fun retryOf(gate: GeneratedAppAccessActivity) = ArrayList<View>().also {
            gate.window.decorView.findViewsWithText(it, "Tentar novamente", View.FIND_VIEWS_WITH_TEXT)
        }.single()
        driver.launch().run(10000) {
            (driver.current as? GeneratedAppAccessActivity)?.let { retryOf(it).isEnabled } == true
        }
        val gate = driver.current as GeneratedAppAccessActivity
        assertTrue(driver.texts(gate).toString(), driver.texts(gate).any { refusal in it })

        retryOf(gate).performClick()
        assertEquals("Validando liberação do aplicativo...", driver.texts(gate).first())
        driver.run { retryOf(gate).isEnabled }
        assertTrue(driver.texts(gate).any { refusal in it })
    }
}
