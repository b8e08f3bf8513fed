/*
 * Lays out a vertical list where a DOWN focus search stops at the last item; every other move uses
 * the default search.
 */
package com.obnoza.app.iptv.ui.live

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

class FocusEdgeLayoutManager(activity: LiveChannelsActivity) : LinearLayoutManager(activity) {
    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        if (direction == View.FOCUS_DOWN) {
            val pos      = getPosition(focused)
            val lastItem = itemCount - 1
            // Returning the focused view keeps focus where it is.
            if (pos == lastItem) return focused
        }
        return super.onInterceptFocusSearch(focused, direction)
    }
}
