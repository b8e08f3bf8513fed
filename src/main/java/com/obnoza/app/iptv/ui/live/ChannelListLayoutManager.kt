package com.obnoza.app.iptv.ui.live

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Only RIGHT and DOWN are handled here; other directions use the default focus search.
 */
class ChannelListLayoutManager(private val activity: LiveChannelsActivity) : LinearLayoutManager(activity) {
    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        // RIGHT moves focus to the first channel row, or to the channel list when that row isn't bound
        if (direction == View.FOCUS_RIGHT) {
            return activity.binding.rvChannels.findViewHolderForAdapterPosition(0)?.itemView
                ?: activity.binding.rvChannels  // fallback: focus the list itself
        }
        if (direction == View.FOCUS_DOWN) {
            // With 10 channels lastItem is 9; an empty list gives -1, so DOWN never matches.
            val pos      = getPosition(focused)
            val lastItem = itemCount - 1
            if (pos == lastItem) return focused   // block cycle at end
        }
        return super.onInterceptFocusSearch(focused, direction)
    }
}
