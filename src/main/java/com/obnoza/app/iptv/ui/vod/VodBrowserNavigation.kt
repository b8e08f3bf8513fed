/*
 * Wires D-pad focus between the four parts of the VOD browser screen: the category list, the
 * content grid, the search field and the back button. setup puts custom layout managers on both
 * lists that catch focus search at their edges, handles key presses on the search field directly,
 * and links the back button down to search. The category manager and the search key handler move
 * focus through focusFirstContentItem and focusFirstCategory, which post their requests so they
 * run after pending layout.
 */
package com.obnoza.app.iptv.ui.vod

import android.view.KeyEvent
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnoza.app.databinding.ActivityVodBrowserBinding
import com.obnoza.app.iptv.ui.live.adapter.LiveCategoryAdapter
import com.obnoza.app.iptv.util.DeviceUiUtils
import com.obnoza.app.iptv.util.SoftKeyboard

object VodBrowserNavigation {

    fun setup(
        activity: AppCompatActivity,
        binding: ActivityVodBrowserBinding,
        categoryAdapter: LiveCategoryAdapter,
        contentRecyclerView: RecyclerView,
    ) {
        setupCategoriesRecycler(binding.rvCategories, binding, categoryAdapter, contentRecyclerView)
        setupContentRecycler(contentRecyclerView, binding, categoryAdapter)
        setupSearch(activity, binding, categoryAdapter, contentRecyclerView)
        setupBackButton(binding)
    }

    private fun setupCategoriesRecycler(
        recyclerView: RecyclerView,
        binding: ActivityVodBrowserBinding,
        categoryAdapter: LiveCategoryAdapter,
        contentRecyclerView: RecyclerView,
    ) {
        // Right jumps to the content grid, down stops at the last category, up from the first goes to search.
        val lm = object : LinearLayoutManager(recyclerView.context) {
            // Returning a view here ends the focus search on that view, and returning focused
            // keeps focus where it is, so the key press does nothing.
            override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
                if (direction == View.FOCUS_RIGHT) {
                    // focusFirstContentItem returns the first item only if it is already bound;
                    // otherwise the grid itself takes focus, and the posted request moves focus to
                    // the item later.
                    return focusFirstContentItem(contentRecyclerView) ?: contentRecyclerView
                }
                val position = getPosition(focused)
                if (direction == View.FOCUS_DOWN && position == itemCount - 1) {
                    return focused
                }
                if (direction == View.FOCUS_UP && position == 0) {
                    return binding.etSearch
                }
                return super.onInterceptFocusSearch(focused, direction)
            }
        }
        recyclerView.layoutManager = lm
    }

    private fun setupContentRecycler(
        recyclerView: RecyclerView,
        binding: ActivityVodBrowserBinding,
        categoryAdapter: LiveCategoryAdapter,
    ) {
        // This only runs when a grid manager is already set, and it reuses that manager's span
        // count so the columns stay the same.
        val existing = recyclerView.layoutManager as? GridLayoutManager ?: return
        val initialSpanCount = existing.spanCount
        // Left from the first column returns to the selected category, up from the first row goes to search,
        // down stops at the last row.
        val lm = object : GridLayoutManager(recyclerView.context, initialSpanCount) {
            override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
                val position = getPosition(focused)
                val span = spanCount.coerceAtLeast(1)
                // An item is in the first column when its position is a multiple of the span; with
                // 4 columns these are positions 0, 4 and 8.
                if (direction == View.FOCUS_LEFT && position % span == 0) {
                    // A negative selection is clamped to the first category; if that row isn't
                    // bound, the list itself takes focus.
                    val selected = categoryAdapter.selectedPosition.coerceAtLeast(0)
                    return binding.rvCategories
                        .findViewHolderForAdapterPosition(selected)
                        ?.itemView ?: binding.rvCategories
                }
                if (direction == View.FOCUS_UP && position < span) {
                    return binding.etSearch
                }
                // Rows are counted from zero: with 10 items and 4 columns the last row is (10 - 1)
                // / 4 = 2, so pressing down on position 8 or 9 keeps focus there.
                val lastRow = if (itemCount == 0) 0 else (itemCount - 1) / span
                val curRow = position / span
                if (direction == View.FOCUS_DOWN && curRow == lastRow) {
                    return focused
                }
                return super.onInterceptFocusSearch(focused, direction)
            }
        }
        lm.spanCount = initialSpanCount
        recyclerView.layoutManager = lm
    }

    private fun setupSearch(
        activity: AppCompatActivity,
        binding: ActivityVodBrowserBinding,
        categoryAdapter: LiveCategoryAdapter,
        contentRecyclerView: RecyclerView,
    ) {
        // These ids only guide the default focus search, because the key listener below handles
        // the D-pad itself on key down.
        binding.etSearch.nextFocusDownId = binding.rvCategories.id
        binding.etSearch.nextFocusUpId = binding.btnBack.id

        SoftKeyboard.suppressOnFocusForTv(binding.etSearch)
        binding.etSearch.setOnClickListener {
            SoftKeyboard.show(binding.etSearch)
        }
        // Only key-down events are handled; key-up returns false so the event passes on.
        binding.etSearch.setOnKeyListener { v, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when {
                // Consuming Back here moves focus to the selected category instead of letting the
                // key leave the screen.
                keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE -> {
                    SoftKeyboard.hide(v)
                    v.clearFocus()
                    focusFirstCategory(binding, categoryAdapter)
                    true
                }
                keyCode == KeyEvent.KEYCODE_DPAD_DOWN -> {
                    SoftKeyboard.hide(v)
                    focusFirstCategory(binding, categoryAdapter)
                    true
                }
                keyCode == KeyEvent.KEYCODE_DPAD_UP -> {
                    SoftKeyboard.hide(v)
                    binding.btnBack.requestFocus()
                    true
                }
                // If the first item isn't bound yet, the grid takes focus now and the request that
                // focusFirstContentItem posted moves it to the item.
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    SoftKeyboard.hide(v)
                    focusFirstContentItem(contentRecyclerView)?.requestFocus()
                        ?: contentRecyclerView.requestFocus()
                    true
                }
                // This is checked after the direction keys, and only on a television, where a
                // confirm key opens the keyboard; on other devices the key falls to else and is
                // not consumed.
                DeviceUiUtils.isTelevision(activity) && SoftKeyboard.isConfirmKey(keyCode) -> {
                    SoftKeyboard.show(v)
                    true
                }
                else -> false
            }
        }
    }

    private fun setupBackButton(binding: ActivityVodBrowserBinding) {
        // Together with search's up target, this lets up and down move between the back button and
        // search.
        binding.btnBack.nextFocusDownId = binding.etSearch.id
    }

    /**
     * Posts a request that focuses item 0 after pending layout. It also returns item 0's view
     * right away if it is already bound, or null if not.
     */
    fun focusFirstContentItem(recyclerView: RecyclerView): View? {
        var focused: View? = null
        recyclerView.post {
            focused = recyclerView.findViewHolderForAdapterPosition(0)?.itemView
            focused?.requestFocus() ?: recyclerView.requestFocus()
        }
        return recyclerView.findViewHolderForAdapterPosition(0)?.itemView
    }

    fun focusFirstCategory(
        binding: ActivityVodBrowserBinding,
        categoryAdapter: LiveCategoryAdapter,
    ) {
        // Posting delays the lookup until after pending layout. The focus goes to the currently
        // selected category, not always the first one.
        binding.rvCategories.post {
            val target = categoryAdapter.selectedPosition.coerceAtLeast(0)
            binding.rvCategories.findViewHolderForAdapterPosition(target)
                ?.itemView?.requestFocus()
                ?: binding.rvCategories.requestFocus()
        }
    }
}
