/*
 * Gates entry to the app behind an access check, building a vertical layout in code that holds a
 * status text and a retry button. Each attempt runs GeneratedAppAccess.check inside
 * lifecycleScope. A null result opens SplashActivity and finishes this screen. Any other result is
 * shown as the status message and re-enables retry, which runs the same check again.
 */
package com.obnoza.app.iptv.ui.access

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.iptv.api.StudioLib
import com.obnoza.app.iptv.data.GeneratedAppAccess
import com.obnoza.app.iptv.ui.splash.SplashActivity
import kotlinx.coroutines.launch

class GeneratedAppAccessActivity : AppCompatActivity() {
    private lateinit var status: TextView
    private lateinit var retry: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the integrity check fails, onCreate returns before any view is created, so no
        // layout is set and validateAccess never runs.
        if (!StudioLib.checkIntegrity()) return
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = android.view.Gravity.CENTER
            setPadding(48, 32, 48, 32)
        }
        status = TextView(this).apply { textSize = 20f; gravity = android.view.Gravity.CENTER }
        retry = Button(this).apply {
            text = "Tentar novamente"
            setOnClickListener { validateAccess() }
        }
        layout.addView(status)
        layout.addView(retry)
        setContentView(layout)
        validateAccess()
    }

    private fun validateAccess() {
        // Retry stays disabled until the check returns, so repeated presses cannot start
        // overlapping checks.
        retry.isEnabled = false
        status.text = "Validando liberação do aplicativo..."
        lifecycleScope.launch {
            val error = GeneratedAppAccess.check(this@GeneratedAppAccessActivity)
            if (error == null) {
                startActivity(Intent(this@GeneratedAppAccessActivity, SplashActivity::class.java))
                finish()
            } else {
                status.text = error
                retry.isEnabled = true
                retry.requestFocus()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back closes every activity in this task instead of only this screen.
        finishAffinity()
    }
}
