package com.obnoza.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.obnoza.app.iptv.data.CredentialsLoginRepository
import com.obnoza.app.iptv.data.GeneratedAppAccess
import com.obnoza.app.iptv.data.P2pAuthenticator
import com.obnoza.app.stubs.TestStandIn
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Drives the app as Android would under Robolectric: the launcher activity first, then each activity the app starts,
 * with the main looper run while the app's background calls reach the stand-in server.
 */
class AppDriver {
    val app: IboApplication = ApplicationProvider.getApplicationContext()
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    /** Started intents that no activity of the app handles. */
    val outside = mutableListOf<Intent>()

    init {
        TestStandIn.server
    }

    /** The activity on top: the last one started that has not finished. */
    val current: Activity?
        get() = controllers.map { it.get() }.lastOrNull { !it.isFinishing && !it.isDestroyed }

    /** Starts the launcher activity, as the home screen would. */
    fun launch(): AppDriver {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(main, 0).first().activityInfo
        return start(main.setClassName(app, info.name))
    }

    /** Starts [intent]'s activity through its whole lifecycle to resumed. */
    fun start(intent: Intent): AppDriver {
        // Intents for other apps (a browser, the system settings) are recorded here and go no further.
        val component = intent.component ?: return also { outside += intent }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<Activity>
        // The one before goes to the background, as it would under the new one.
        controllers.lastOrNull { !it.get().isFinishing && !it.get().isDestroyed }?.let { runCatching { it.pause().stop() } }
        controllers += Robolectric.buildActivity(cls, intent).setup()
        return this
    }

    /**
     * Runs the main looper for [millis] of real time (background calls finish meanwhile), following every activity
     * the app starts, and stops early once [until] holds.
     */
    fun run(millis: Long = 3000, step: Duration = Duration.ofMillis(100), until: () -> Boolean = { false }): AppDriver {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            shadowOf(app).nextStartedActivity?.let { start(it) }
            if (until()) break
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return this
    }

    /** Runs until an activity of [cls] is on top. */
    fun <T : Activity> await(cls: Class<T>, millis: Long = 8000): T {
        run(millis) { cls.isInstance(current) }
        return cls.cast(current) ?: error("expected ${cls.simpleName}, on ${current?.javaClass?.simpleName}: ${texts()}")
    }

    /** The visible texts of the top activity's screen, in layout order. */
    fun texts(activity: Activity? = current): List<String> = activity?.window?.decorView?.let { texts(it) }.orEmpty()

    fun finishAll() {
        controllers.asReversed().forEach { c -> runCatching { if (!c.get().isDestroyed) c.pause().stop().destroy() } }
    }

    /** A credentials session as the login screen leaves it, through the app's own login (stand-in reseller 1180). */
    fun signIn(user: String = "ana", password: String = "s3nha", reseller: String = "1180"): AppDriver {
        val result = kotlinx.coroutines.runBlocking { CredentialsLoginRepository(app).login(user, password, reseller) }
        check(result is P2pAuthenticator.Result.Success) { "login $user: $result" }
        return this
    }

    /** Closes the screen on top and brings the one below back to the foreground, as Back would. */
    fun back(): AppDriver {
        val alive = controllers.filter { !it.get().isFinishing && !it.get().isDestroyed }
        alive.lastOrNull()?.let { top -> top.get().finish(); runCatching { top.pause().stop().destroy() } }
        alive.getOrNull(alive.size - 2)?.restart()?.resume()
        return this
    }

    /** Brings the activity left under one that finished back to the front (restart, start, resume), as Android does. */
    fun backToTop(): AppDriver {
        controllers.lastOrNull { !it.get().isFinishing && !it.get().isDestroyed }?.restart()?.resume()
        return this
    }

    companion object {
        /** The visible texts under [v], in layout order. */
        fun texts(v: View): List<String> = when {
            v.visibility != View.VISIBLE -> emptyList()
            v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
            else -> emptyList()
        }

        /**
         * The state a passed app-licence check leaves (test code only): the gate stays in force, and the tests start
         * behind it, as after an allowed check.
         */
        fun passedLicenceCheck() {
            val access = GeneratedAppAccess::class.java
            access.getDeclaredField("valid").apply { isAccessible = true }.setBoolean(GeneratedAppAccess, true)
            access.getDeclaredField("checkedAt").apply { isAccessible = true }
                .setLong(GeneratedAppAccess, android.os.SystemClock.elapsedRealtime())
        }
    }
}
