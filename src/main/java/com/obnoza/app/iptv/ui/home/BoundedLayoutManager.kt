package com.obnoza.app.iptv.ui.home

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * LinearLayoutManager horizontal que bloqueia:
 *  - scroll além do último item (DPAD_RIGHT no último → foco fica)
 *  - DPAD_LEFT no primeiro item (→ vai pra navHome)
 *  - DPAD_DOWN se [blockDown] = true
 */
internal class BoundedLayoutManager(
    private val activity: HomeActivity,
    private val blockDown: Boolean,
) : LinearLayoutManager(activity, HORIZONTAL, false) {

    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        val pos = getPosition(focused)
        val last = itemCount - 1
        when {
            // Returning the current view holds focus in place; this applies to right on the last
            // item and to down when blocked.
            direction == View.FOCUS_RIGHT && pos == last -> return focused
            direction == View.FOCUS_LEFT && pos == 0 -> return activity.binding.navHome
            blockDown && direction == View.FOCUS_DOWN -> return focused
        }
        // Every other move falls back to the normal focus search.
        return super.onInterceptFocusSearch(focused, direction)
    }
}
