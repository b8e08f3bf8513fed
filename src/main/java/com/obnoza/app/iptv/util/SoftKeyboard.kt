package com.obnoza.app.iptv.util

import android.app.Activity
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.lang.ref.WeakReference

/**
 * Opens and closes the on-screen keyboard for one field at a time. On TV the keyboard never opens
 * by focus alone, only on a click or a confirm key, so the D-pad can pass over fields.
 */
object SoftKeyboard {

    /**
     * The field the keyboard was last opened for; weak, so a finished activity is not kept.
     * Cleared by hide and release.
     */
    private var shownFor: WeakReference<View>? = null

    fun show(view: View) {
        // The field must hold focus, or the input method ignores the request.
        if (!view.hasFocus()) view.requestFocus()
        val imm = inputMethodManager(view) ?: return
        shownFor = WeakReference(view)
        // An explicit request: input methods refuse implicit ones in landscape full-screen mode,
        // and every caller asks on a click or a confirm key.
        imm.showSoftInput(view, 0)
    }

    fun hide(view: View) {
        inputMethodManager(view)?.hideSoftInputFromWindow(view.windowToken, 0)
        if (shownFor?.get() === view) shownFor = null
    }

    /** Focus on TV moves with the D-pad, so it must not pop the keyboard up on every field. */
    fun suppressOnFocusForTv(field: EditText) {
        if (DeviceUiUtils.isTelevision(field.context)) {
            field.showSoftInputOnFocus = false
        }
    }

    fun isConfirmKey(keyCode: Int): Boolean =
        keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
            keyCode == KeyEvent.KEYCODE_ENTER ||
            keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER

    /** Closes the keyboard of the field it was opened for, as its screen leaves the foreground. */
    fun release() {
        val view = shownFor?.get()
        shownFor = null
        if (view != null) inputMethodManager(view)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * True while the keyboard is open over [activity]: hiding the system bars then would close it
     * again. Without window insets (not attached yet) the field it was opened for is asked instead.
     */
    fun shouldDeferSystemUi(activity: Activity): Boolean {
        val insets = ViewCompat.getRootWindowInsets(activity.window.decorView)
        if (insets != null) return insets.isVisible(WindowInsetsCompat.Type.ime())
        val view = shownFor?.get() ?: return false
        return view.isAttachedToWindow && view.hasFocus()
    }

    private fun inputMethodManager(view: View): InputMethodManager? =
        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}
