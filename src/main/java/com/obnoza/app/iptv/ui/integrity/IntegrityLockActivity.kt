package com.obnoza.app.iptv.ui.integrity

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.obnoza.app.databinding.ActivityIntegrityLockBinding

/**
 * Dead end shown when the app is found altered: the layout only tells so, and Back closes the app
 * instead of returning to a screen behind it. Not a BaseActivity, whose onCreate runs the very
 * integrity check that failed.
 */
class IntegrityLockActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityIntegrityLockBinding.inflate(layoutInflater).root)
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finishAffinity()
                }
            },
        )
    }
}
