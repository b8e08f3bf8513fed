package com.obnoza.app.iptv.api

/*
 * STAND-IN for the app's native library (libstudio), which can't be had. Compiled with the app in place
 * of the real wrapper, it keeps only what the code calls: attach, checkIntegrity and baseUrl. It decodes
 * nothing: baseUrl is the panel address from the JVM property obnoza.panel.url (set by tests and the
 * start runner to the stand-in server), else BuildConfig.M3U_BASE_URL. checkIntegrity reports the app
 * intact; the real check lives in the native library.
 */

import android.content.Context
import com.obnoza.app.BuildConfig

object StudioLib {
    private const val PANEL_URL_PROPERTY = "obnoza.panel.url"

    @Volatile
    private var appContext: Context? = null

    /** Called once from the Application, before any screen. */
    fun attach(context: Context) {
        appContext = context.applicationContext
    }

    /** The native check is out of reach here; the stand-in reports the app intact. */
    fun checkIntegrity(): Boolean = true

    /** The panel's base URL, with the trailing slash Retrofit needs. */
    val baseUrl: String
        get() = (System.getProperty(PANEL_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: BuildConfig.M3U_BASE_URL)
            .let { if (it.endsWith("/")) it else "$it/" }
}
