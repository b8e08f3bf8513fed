package com.obnoza.app.iptv.ui.live

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

class CategoryListLayoutManager(private val activity: LiveChannelsActivity) : LinearLayoutManager(activity) {
    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        // Computed before any direction check, so every direction calls getPosition on the focused
        // view.
        val pos      = getPosition(focused)
        // With 5 categories lastItem is 4; with none it is -1, so the DOWN check never matches.
        val lastItem = itemCount - 1
        // Block DOWN from leaving the list — stay on the last item
        if (direction == View.FOCUS_DOWN && pos == lastItem) return focused
        // UP from the first item focuses the search EditText directly
        if (direction == View.FOCUS_UP && pos == 0) return activity.binding.etSearch
        // LEFT → focus the selected category row, or the category list as a fallback
        if (direction == View.FOCUS_LEFT) {
            // A negative selectedPosition is clamped to 0, so LEFT then aims at the first row.
            return activity.binding.rvCategories
                .findViewHolderForAdapterPosition(activity.categoryAdapter.selectedPosition.coerceAtLeast(0))
                ?.itemView ?: activity.binding.rvCategories
        }
        return super.onInterceptFocusSearch(focused, direction)
    }
}
