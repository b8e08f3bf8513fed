/*
 * Shows a two-button dialog that asks whether to continue an episode or restart it, and runs the
 * matching callback when a button is pressed.
 */
package com.obnoza.app.iptv.ui.vod

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.obnoza.app.R

object ResumePlaybackDialog {

    fun showEpisodeResumeChoice(
        activity: AppCompatActivity,
        onContinue: () -> Unit,
        onRestart: () -> Unit,
    ) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.vod_resume_title)
            .setMessage(R.string.vod_resume_message)
            .setPositiveButton(R.string.vod_resume_continue) { _, _ -> onContinue() }
            .setNegativeButton(R.string.vod_resume_restart) { _, _ -> onRestart() }
            .setCancelable(true)
            .show()
    }
}
