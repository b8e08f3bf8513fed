package com.obnoza.app.iptv.ui.notice

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import com.obnoza.app.R
import com.obnoza.app.iptv.data.M3UAppRepository

/**
 * Full-screen notice card with D-pad support.
 *
 * D-pad contract (Android TV / Fire TV):
 *  - Each actionable button is `isFocusable=true` + `isFocusableInTouchMode=true`
 *    so the system D-pad can resolve focus without a touch screen.
 *  - An explicit `OnKeyListener` forwards KEYCODE_DPAD_CENTER, KEYCODE_ENTER,
 *    and KEYCODE_NUMPAD_ENTER to `View.performClick()`.
 *  - Explicit focus chain: Action ↔ Close, Action → Scroll on Up, Scroll → Action
 *    (or Close) on Down. Up arrow from Close jumps to Action when present else the scroll body.
 *  - The action button, when present, requests focus before and again after `show()`.
 *  - BACK key dismisses the dialog.
 *  - If no action button exists, Close requests focus as the fallback default.
 */
object NoticeDetailDialog {

    fun show(
        activity: Activity,
        notice: M3UAppRepository.NoticeInfo,
        onDismiss: (() -> Unit)? = null,
    ) {
        // The full-screen theme, together with the MATCH_PARENT size and transparent window
        // background set below, lets the layout draw its own backdrop.
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val content = LayoutInflater.from(activity).inflate(R.layout.dialog_notice_prompt, null, false)
        dialog.setContentView(content)
        dialog.setCancelable(true)

        val root = content.findViewById<View>(R.id.noticeDialogRoot)
        val tvTitle = content.findViewById<TextView>(R.id.tvNoticeTitle)
        val svMessage = content.findViewById<ScrollView>(R.id.svNoticeMessage)
        val tvMessage = content.findViewById<TextView>(R.id.tvNoticeMessage)
        val btnAction = content.findViewById<TextView>(R.id.btnNoticeAction)
        val btnClose = content.findViewById<TextView>(R.id.btnNoticeClose)

        tvTitle.text = notice.title.ifBlank { activity.getString(R.string.notice_default_title) }
        tvMessage.text = notice.body

        val actionUrl = notice.actionButtonUrl
        val hasAction = !actionUrl.isNullOrBlank()
        btnAction.visibility = if (hasAction) View.VISIBLE else View.GONE
        if (hasAction) {
            val label = notice.actionButtonLabel?.ifBlank { null }
                ?: activity.getString(R.string.notice_default_action)
            btnAction.text = label
            btnAction.setOnClickListener {
                try {
                    // hasAction guarantees the URL is not blank here. A failed launch is ignored,
                    // and the dialog closes either way.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(notice.actionButtonUrl)))
                } catch (e: Exception) { }
                dialog.dismiss()
            }
        }
        btnClose.setOnClickListener { dialog.dismiss() }

        // Swallow backdrop touches.
        root.setOnClickListener(null)

        // ── D-pad / hardware-key dispatcher ────────────────────────────────────
        // Confirm keys click the focused button.
        val dpadConfirmKeys = setOf(
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_NUMPAD_ENTER,
        )
        // Only ACTION_DOWN clicks, so one press of a confirm key fires the click once.
        val keyHandler = View.OnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && dpadConfirmKeys.contains(keyCode)) {
                v.performClick()
                true
            } else {
                false
            }
        }

        // Every actionable view gets D-pad focusability + explicit key routing.
        for (b in listOf(btnAction, btnClose)) {
            b.isFocusable = true
            b.isClickable = true
            b.isFocusableInTouchMode = true
            b.setOnKeyListener(keyHandler)
        }

        // Explicit focus chain between the message and the buttons.
        if (hasAction) {
            btnAction.nextFocusDownId = R.id.btnNoticeClose
            btnClose.nextFocusUpId    = R.id.btnNoticeAction
            // Up from Action returns to the message body.
            btnAction.nextFocusUpId   = R.id.svNoticeMessage
        } else {
            // No action button: Up from Close goes to the message.
            btnClose.nextFocusUpId    = R.id.svNoticeMessage
        }
        // Down from the message goes to the topmost visible button.
        val scrollBottomFocusId = if (hasAction) R.id.btnNoticeAction else R.id.btnNoticeClose
        svMessage.nextFocusDownId = scrollBottomFocusId
        // Up from the message points back to itself, so focus stays on it at the top of the text.
        svMessage.nextFocusUpId   = R.id.svNoticeMessage

        // While the message has focus, D-pad up/down scroll the body by 60 % of the
        // visible height; at either end the key is left to focus navigation.
        svMessage.setOnKeyListener { v, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            val scroll = v as ScrollView
            // For example, a 500 px view gives a 300 px step. The minimum of 1 keeps each press
            // moving even at zero height.
            val step = (scroll.height * 0.6f).toInt().coerceAtLeast(1)
            // For example, 1200 px of text in a 500 px view gives 700. Shorter text gives 0, so
            // Down goes straight to focus navigation.
            val maxScroll = (tvMessage.height - scroll.height).coerceAtLeast(0)
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // At the top, returning false lets Up follow nextFocusUpId.
                    if (scroll.scrollY > 0) { scroll.smoothScrollBy(0, -step); true } else false
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (scroll.scrollY < maxScroll) { scroll.smoothScrollBy(0, step); true } else false
                }
                else -> false
            }
        }

        // BACK dismisses.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dialog.dismiss()
                true
            } else {
                false
            }
        }

        val window = dialog.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Close, Action and BACK all end in dismiss(), so this callback covers each of them.
        onDismiss?.let { cb -> dialog.setOnDismissListener { cb.invoke() } }

        // Initial focus: the action button when present, else Close.
        val primaryFocusView: TextView = if (hasAction) btnAction else btnClose
        // Requested before show() and again in the show listener, once the window is up.
        primaryFocusView.requestFocus()
        // Re-assert focus once the dialog is shown.
        dialog.setOnShowListener {
            primaryFocusView.requestFocus()
            // Let the ScrollView take D-pad focus so Down/Up can land on it.
            svMessage.isFocusable = true
            svMessage.isFocusableInTouchMode = true
        }
        dialog.show()
    }
}
