/*
 * Gives activities shared behavior: each lifecycle step is logged with the concrete subclass name,
 * the soft keyboard is released on pause, and the system bars are hidden whenever the window gains
 * focus. setContentView does nothing once the activity is finishing. The view-based overloads also
 * scale an actionsCluster view when the layout contains one.
 */
package com.obnoza.app.iptv.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.appcompat.app.AppCompatActivity
import com.obnoza.app.R
import com.obnoza.app.iptv.api.StudioLib
import com.obnoza.app.iptv.ui.home.HomeActionsScaler
import com.obnoza.app.iptv.util.DeviceUiUtils
import com.obnoza.app.iptv.util.HomeFlowLog
import com.obnoza.app.iptv.util.SoftKeyboard

open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When checkIntegrity returns false, this method returns before logging. The subclass's
        // own onCreate still continues after super returns.
        if (!StudioLib.checkIntegrity()) return
        HomeFlowLog.step("onCreate ${javaClass.simpleName}")
    }

    override fun onStart() {
        super.onStart()
        HomeFlowLog.step("onStart ${javaClass.simpleName}")
    }

    override fun onResume() {
        super.onResume()
        HomeFlowLog.step("onResume ${javaClass.simpleName}")
    }

    override fun onPause() {
        SoftKeyboard.release()
        HomeFlowLog.step("onPause ${javaClass.simpleName}")
        super.onPause()
    }

    override fun onDestroy() {
        HomeFlowLog.step("onDestroy ${javaClass.simpleName} finishing=$isFinishing")
        super.onDestroy()
    }

    /**
     * All three overloads do nothing once the activity is finishing, so calling setContentView
     * after finish() leaves the window without a layout.
     */
    override fun setContentView(layoutResID: Int) {
        if (isFinishing) return
        super.setContentView(layoutResID)
    }

    override fun setContentView(view: View) {
        if (isFinishing) return
        super.setContentView(view)
        // Only the view overloads look for actionsCluster. A layout set by resource id is not
        // scaled here.
        view.findViewById<View>(R.id.actionsCluster)?.let { HomeActionsScaler.apply(it) }
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        if (isFinishing) return
        super.setContentView(view, params)
        view.findViewById<View>(R.id.actionsCluster)?.let { HomeActionsScaler.apply(it) }
    }

    @Suppress("DEPRECATION")
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The bars are hidden again each time focus returns, unless SoftKeyboard asks to defer.
        if (hasFocus && !SoftKeyboard.shouldDeferSystemUi(this)) {
            hideSystemBars()
        }
    }

    @Suppress("DEPRECATION")
    private fun hideSystemBars() {
        // Não oculta as barras do sistema em dispositivos Amazon Fire.
        if (DeviceUiUtils.isAmazonFire(this)) return
        // On API 30 and later the insets controller hides the bars, and a swipe shows them
        // temporarily. Earlier versions set the matching immersive-sticky flags on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.apply {
                hide(WindowInsets.Type.systemBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
        }
    }
}
