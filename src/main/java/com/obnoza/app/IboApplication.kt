/*
 * Sets up process-wide services before any screen opens and registers GeneratedAppAccess for
 * activity lifecycle events. It chains a crash logger in front of the previous handler, starts
 * diagnostic logging keyed by the MAC, and syncs the push token.
 */
package com.obnoza.app

import android.app.Application
import android.util.Log
import com.obnoza.app.iptv.api.StudioLib
import com.obnoza.app.iptv.data.GeneratedAppAccess
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.push.FcmTokenSync
import com.obnoza.app.iptv.util.DiagLogTunnel
import com.obnoza.app.iptv.util.HomeFlowLog

/**
 * App entry: attaches [StudioLib], installs a crash logger and starts diag logging. Runs before any Activity.
 */
class IboApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        StudioLib.attach(this)
        registerActivityLifecycleCallbacks(GeneratedAppAccess)
        // Keep the earlier handler so each crash is still passed on after logging; without that
        // last call the platform's own crash handling would be skipped.
        val prev = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            val stack = e.stackTraceToString().take(2500)
            val line = "FATAL thread=${t.name} ${e.javaClass.name}: ${e.message}\n$stack"
            Log.e("IBO_CRASH", line, e)
            DiagLogTunnel.emit("IBO_CRASH", line, important = true)
            prev?.uncaughtException(t, e)
        }
        // If reading the MAC throws, "unknown" is used so startup still finishes.
        val mac = runCatching { M3UAppRepository(this).getOriginalMac() }.getOrDefault("unknown")
        DiagLogTunnel.start(mac)
        HomeFlowLog.step("app start version=${BuildConfig.VERSION_NAME} code=${BuildConfig.VERSION_CODE} verbose=${BuildConfig.VERBOSE_LOGS} mac=$mac")
        FcmTokenSync.syncToken(this)
    }
}
