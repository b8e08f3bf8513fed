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
        driver.launch().await(GeneratedAppAccessActivity::class.java)
        driver.run { driver.texts().any { refusal in it } }
        assertTrue(driver.texts().toString(), driver.texts().any { refusal in it })
        val gate = driver.current as GeneratedAppAccessActivity

        val retry = ArrayList<View>()
        gate.window.decorView.findViewsWithText(retry, "Tentar novamente", View.FIND_VIEWS_WITH_TEXT)
        retry.single().performClick()
        assertEquals("Validando liberação do aplicativo...", driver.texts().first())
        driver.run { driver.texts().any { refusal in it } }
        assertTrue(driver.current is GeneratedAppAccessActivity)
        assertTrue(driver.texts().any { refusal in it })
    }
}
