/*
 * Shows a username and password form that must be passed in the demo build, with D-pad focus moves
 * between the two fields and two buttons and soft-keyboard handling for TV devices. Submitting
 * trims both fields, rejects blanks, then calls M3UAppRepository.authenticateDemo synchronously.
 * On success it starts SplashActivity in a cleared task; on failure it shows an error and empties
 * the password. Cancel and Back both call finishAffinity instead of returning to the caller. The
 * binding and repository are set in onCreate, and every listener and helper depends on them.
 */
package com.obnoza.app.iptv.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.obnoza.app.R
import com.obnoza.app.databinding.ActivityDemoLoginBinding
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.ui.BaseActivity
import com.obnoza.app.iptv.ui.splash.SplashActivity
import com.obnoza.app.iptv.util.DeviceUiUtils
import com.obnoza.app.iptv.util.SoftKeyboard

/** Login obrigatório na versão demo. */
class DemoLoginActivity : BaseActivity() {

    /**
     * Assigned in onCreate only after the isFinishing check, so no listener or helper may run
     * before that.
     */
    private lateinit var binding: ActivityDemoLoginBinding
    private lateinit var m3uRepo: M3UAppRepository

    companion object {
        private const val TAG = "DemoLogin"

        /**
         * Builds a new repository on each call just to ask this question.
         */
        fun isRequired(context: Context): Boolean =
            M3UAppRepository(context).isDemoLoginRequired()

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, DemoLoginActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skips inflating the layout when super.onCreate has already finished the activity.
        if (isFinishing) return

        binding = ActivityDemoLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        m3uRepo = M3UAppRepository(this)

        binding.ivBackground.setImageResource(R.drawable.bg_default)

        // Focus chain is username, then password, then the Entrar button, and Up from either
        // button goes back to the password field.
        bindField(binding.etDemoUsername, up = null, down = binding.etDemoPassword)
        bindField(binding.etDemoPassword, up = binding.etDemoUsername, down = binding.btnDemoEntrar)
        bindUpNavigation(binding.btnDemoEntrar, binding.etDemoPassword)
        bindUpNavigation(binding.btnDemoCancelar, binding.etDemoPassword)

        // Hides the keyboard before moving focus. On TV it reopens the keyboard in a posted call
        // so the focus change is applied first.
        binding.etDemoUsername.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                SoftKeyboard.hide(binding.etDemoUsername)
                binding.etDemoPassword.requestFocus()
                if (DeviceUiUtils.isTelevision(this)) {
                    binding.etDemoPassword.post { SoftKeyboard.show(binding.etDemoPassword) }
                }
                true
            } else false
        }
        binding.etDemoPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit()
                true
            } else false
        }

        binding.btnDemoEntrar.setOnClickListener { submit() }
        binding.btnDemoCancelar.setOnClickListener { finishAffinity() }

        binding.etDemoUsername.requestFocus()
        // Posted so the hide runs after the first focus is in place, which keeps the keyboard
        // closed when the screen opens.
        binding.etDemoUsername.post { SoftKeyboard.hide(binding.etDemoUsername) }
    }

    private fun bindField(field: EditText, up: View?, down: View) {
        SoftKeyboard.suppressOnFocusForTv(field)
        field.setOnClickListener { SoftKeyboard.show(field) }
        field.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    SoftKeyboard.hide(field)
                    up?.requestFocus()
                    // With no field above, the key is not consumed, so the system's default focus
                    // search handles Up.
                    up != null
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    SoftKeyboard.hide(field)
                    down.requestFocus()
                    true
                }
                else -> {
                    // On TV the confirm key opens the keyboard for the field and is consumed.
                    if (DeviceUiUtils.isTelevision(this) && SoftKeyboard.isConfirmKey(keyCode)) {
                        SoftKeyboard.show(field)
                        true
                    } else false
                }
            }
        }
    }

    private fun bindUpNavigation(view: View, up: View) {
        view.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                up.requestFocus()
                true
            } else false
        }
    }

    private fun submit() {
        SoftKeyboard.hide(binding.etDemoPassword)
        // For example, "  ana " becomes "ana", and an input of only spaces becomes empty and fails
        // the blank check below.
        val user = binding.etDemoUsername.text?.toString().orEmpty().trim()
        val pass = binding.etDemoPassword.text?.toString().orEmpty().trim()
        if (user.isBlank() || pass.isBlank()) {
            showStatus(getString(R.string.demo_login_error_empty))
            return
        }
        setLoading(true)
        // Runs on the main thread. The loading state is set first, and this result alone decides
        // what happens next.
        val ok = m3uRepo.authenticateDemo(user, pass)
        Log.d(TAG, "login demo granted=$ok")
        if (!ok) {
            setLoading(false)
            showStatus(getString(R.string.demo_login_error_invalid))
            // Only the password is cleared and focused, so the user can retry without typing the
            // username again.
            binding.etDemoPassword.setText("")
            binding.etDemoPassword.requestFocus()
            return
        }
        startActivity(
            Intent(this, SplashActivity::class.java).apply {
                // CLEAR_TASK with NEW_TASK removes the task's existing activities, so Back from
                // the splash cannot return to this form.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
        )
        finish()
    }

    private fun setLoading(loading: Boolean) {
        // Does not touch views once the activity is finishing or destroyed. The same guard is in
        // showStatus.
        if (isFinishing || isDestroyed) return
        binding.loadingDemo.visibility = if (loading) View.VISIBLE else View.INVISIBLE
        binding.btnDemoEntrar.isEnabled = !loading
        // Hides any earlier error while loading, and showStatus makes it visible again.
        if (loading) binding.tvDemoStatus.visibility = View.INVISIBLE
    }

    private fun showStatus(message: String) {
        if (isFinishing || isDestroyed) return
        binding.tvDemoStatus.text = message
        binding.tvDemoStatus.visibility = View.VISIBLE
    }

    @Suppress("DEPRECATION")
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed and closes the task's activities like the Cancel button, so the form
        // cannot be bypassed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAffinity()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
