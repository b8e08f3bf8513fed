/*
 * Checks that a boot-completed broadcast starts SplashActivity only while auto-start is on and the
 * app's process is not in the foreground. The boot helper sets the process importance that
 * ActivityManager reports, then sends the broadcast. It runs the main looper so the receiver
 * executes, and returns the next activity the app started, or null.
 */
package com.obnoza.app.iptv.receiver

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.obnoza.app.iptv.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BootReceiverTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** The device finishes booting with the app's process at [importance]; returns what the app started. */
    private fun boot(importance: Int): Intent? {
        val process = RunningAppProcessInfo(app.packageName, android.os.Process.myPid(), arrayOf(app.packageName))
        process.importance = importance
        // The shadow ActivityManager reports only this one process, so the receiver sees exactly
        // this importance.
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(process))
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // The broadcast is delivered on the main looper; without idle() the receiver would not
        // have run yet and nothing would be started.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun bootStartsTheSplashOnlyWhileAutoStartIsOnAndTheAppIsNotInFront() {
        // Auto-start is on by default; at boot the receiving process runs in the background.
        val started = boot(RunningAppProcessInfo.IMPORTANCE_SERVICE)
        assertEquals(SplashActivity::class.java.name, started?.component?.className)
        // An activity started from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; the mask
        // checks that bit alone, whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started!!.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        // Already in front: nothing is started.
        assertNull(boot(RunningAppProcessInfo.IMPORTANCE_FOREGROUND))
        // With auto-start off, nothing starts even though the process is in the background.
        BootReceiver.setAutoStartEnabled(app, false)
        assertNull(boot(RunningAppProcessInfo.IMPORTANCE_SERVICE))
    }
}
