package com.obnoza.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start (README): the app under Robolectric as Android starts it (the Application from the manifest, then the
 * launcher activity) with the stand-in server running and the settings pointed at it. Prints the screen it lands on.
 * Run with `mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`; not a test of its own.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val driver = AppDriver().launch().run(millis = System.getProperty("start.millis", "6000").toLong())
        println("=== ${driver.current?.javaClass?.name}")
        driver.texts().forEach { println("  $it") }
        println("===")
    }
}
