/*
 * Fetches one notice in the background and shows it as a dialog, reading an optional notice id and
 * a manual-launch flag from the intent. Every path through the dialog ends with finish(), so the
 * activity lives only as long as its dialog.
 */
package com.obnoza.app.iptv.ui.notice

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.R
import com.obnoza.app.iptv.data.M3UAppRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fetches the current notice and shows it in a simple dialog. Without a notice it
 * finishes, or, when opened manually, tells the user that there is none.
 */
class NoticeActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_NOTICE_ID = "notice_id"
        private const val EXTRA_MANUAL = "manual"

        /**
         * Sets only the manual flag and passes no notice id, so fetchNotice receives null here.
         */
        fun start(activity: Activity) {
            activity.startActivity(
                Intent(activity, NoticeActivity::class.java).putExtra(EXTRA_MANUAL, true)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_WebPlayer_Dialog)

        val m3uRepo = M3UAppRepository(this)
        val noticeId = intent.getStringExtra(EXTRA_NOTICE_ID)
        val manual = intent.getBooleanExtra(EXTRA_MANUAL, false)

        lifecycleScope.launch {
            // The fetch runs on the IO dispatcher; the code after it resumes on lifecycleScope's
            // main thread, where dialogs can be built.
            val notice = withContext(Dispatchers.IO) { m3uRepo.fetchNotice(noticeId) }
            // A notice whose title and body are both blank counts the same as no notice.
            if (notice == null || (notice.title.isBlank() && notice.body.isBlank())) {
                // The fetch suspends, so the activity may already be closing by now; showing a
                // dialog then is skipped.
                if (manual && !isFinishing && !isDestroyed) {
                    AlertDialog.Builder(this@NoticeActivity)
                        .setTitle(R.string.notice_default_title)
                        .setMessage(R.string.notice_empty_message)
                        .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                        .setOnDismissListener { finish() }
                        .show()
                } else {
                    finish()
                }
                return@launch
            }

            val dialog = AlertDialog.Builder(this@NoticeActivity)
                .setTitle(notice.title.ifBlank { getString(R.string.notice_default_title) })
                .setMessage(notice.body)
                .setPositiveButton(android.R.string.ok) { d, _ -> d.dismiss() }
                .setOnDismissListener { finish() }

            // Copying to a local val lets the null check smart-cast it for Uri.parse inside the
            // click lambda.
            val actionUrl = notice.actionButtonUrl
            if (!actionUrl.isNullOrBlank()) {
                // A blank label becomes null so the default action text is used: "" or "  " shows
                // notice_default_action.
                val label = notice.actionButtonLabel?.ifBlank { null }
                    ?: getString(R.string.notice_default_action)
                dialog.setNeutralButton(label) { _, _ ->
                    try {
                        // Any exception, such as no app handling the URL, is swallowed.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl)))
                    } catch (e: Exception) {
                        // ignore
                    }
                }
            }

            if (!isFinishing && !isDestroyed) dialog.show()
        }
    }
}
