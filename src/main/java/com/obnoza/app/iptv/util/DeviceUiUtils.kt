package com.obnoza.app.iptv.util

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build

/**
 * Device class checks that pick between the TV (D-pad, QR codes) and the touch behaviour of a
 * screen.
 */
object DeviceUiUtils {

    private const val FEATURE_FIRE_TV = "amazon.hardware.fire_tv"

    /**
     * A TV is a device in television UI mode or one that declares the leanback feature; some
     * boxes boot in normal mode but still declare leanback.
     */
    fun isTelevision(context: Context): Boolean {
        val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        if (uiMode?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) return true
        val pm = context.packageManager
        return pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
            pm.hasSystemFeature(FEATURE_FIRE_TV)
    }

    /** Fire OS devices (Fire TV sticks and Fire tablets) report Amazon as their maker. */
    fun isAmazonFire(context: Context): Boolean =
        Build.MANUFACTURER.equals("Amazon", ignoreCase = true) ||
            context.packageManager.hasSystemFeature(FEATURE_FIRE_TV)
}
