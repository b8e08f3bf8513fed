package com.obnoza.app.iptv.ui.home.theme8

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Horizontal LayoutManager that keeps focus from going past the last item
 * and hands focus to a given view when moving left from the first item.
 */
class BoundedLayoutManager(
    activity: HomeTheme8Activity,
    private val leftFocusTarget: View
) : LinearLayoutManager(activity, HORIZONTAL, false) {

    /**
     * A non-null return replaces the default search, so both edge cases below decide focus
     * themselves.
     */
    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        val position = getPosition(focused)
        val lastPosition = itemCount - 1

        // Prevent scrolling past last item - stay on current focus
        if (direction == android.view.View.FOCUS_RIGHT && position == lastPosition) {
            // Returning the current view ends the search, so focus stays on the last item.
            return focused
        }

        // Moving left from the first item goes to the left focus target
        if (direction == android.view.View.FOCUS_LEFT && position == 0) {
            // Focus leaves the row for this view without the default search running.
            return leftFocusTarget
        }

        // Let the default behavior handle everything else
        return super.onInterceptFocusSearch(focused, direction)
    }
}
