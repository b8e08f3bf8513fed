/*
 * Process-wide volatile flags. One marks a player as in use, so blockIfActive can refuse another
 * start with a toast. The other records a close that a later consumeClosed reads once.
 */
package com.obnoza.app.iptv.utils

import android.content.Context
import android.widget.Toast
import com.obnoza.app.R

object PipPlaybackGate {
    @Volatile private var active: Boolean = false

    fun isActive(): Boolean = active

    @Volatile private var closed: Boolean = false

    fun setActive(active: Boolean) {
        this.active = active
        // Turning active on drops a close that is still unread, so an old close is not reported
        // for the new session.
        if (active) closed = false
    }

    fun markClosed() {
        active = false
        closed = true
    }

    /**
     * Reads and clears the close flag, so later calls return false until markClosed runs again.
     */
    fun consumeClosed(): Boolean {
        val close = closed
        closed = false
        return close
    }

    fun blockIfActive(context: Context, showToast: Boolean = true): Boolean {
        if (!active) return false
        if (showToast) {
            Toast.makeText(context, R.string.player_in_use, Toast.LENGTH_SHORT).show()
        }
        return true
    }
}
