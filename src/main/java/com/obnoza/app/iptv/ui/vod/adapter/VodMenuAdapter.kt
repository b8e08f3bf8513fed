/*
 * Binds a list of text labels as menu tabs and tracks one selected index, which the
 * selectedPosition property and each row's click, key and focus handlers all share. A click, a
 * confirm key or gaining focus on a row moves the selection, repaints the old and new rows, and
 * reports the position through onItemClicked or onItemFocused. Every repaint goes through
 * safeNotifyItemChanged, which relies on the RecyclerView reference held from attach to detach.
 */
package com.obnoza.app.iptv.ui.vod.adapter

import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.R

/** 片库分类菜单适配器 */
class VodMenuAdapter(
    private val items: List<String>,
    private val onItemFocused: (position: Int) -> Unit,
    private val onItemClicked: (position: Int) -> Unit
) : RecyclerView.Adapter<VodMenuAdapter.MenuViewHolder>() {

    /**
     * Index of the highlighted tab, starting at the first one; rows read it only when bound, so a
     * change shows only after the affected rows are rebound.
     */
    private var selected = 0

    var selectedPosition: Int
        get() = selected
        set(value) {
            // Both rows are repainted: moving from 1 to 3 rebinds rows 1 and 3, while setting the
            // same index rebinds that one row twice.
            val old = selected; selected = value
            safeNotifyItemChanged(old); safeNotifyItemChanged(selected)
        }

    private var recyclerView: RecyclerView? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun onAttachedToRecyclerView(rv: RecyclerView) {
        super.onAttachedToRecyclerView(rv)
        recyclerView = rv
    }
    
    override fun onDetachedFromRecyclerView(rv: RecyclerView) {
        super.onDetachedFromRecyclerView(rv)
        recyclerView = null
        // Drops repaints still queued by safeNotifyItemChanged, so none of them runs after the
        // adapter leaves this view.
        handler.removeCallbacksAndMessages(null)
    }
    
    private fun safeNotifyItemChanged(position: Int) {
        val rv = recyclerView
        // RecyclerView throws if an adapter notifies it while it is computing a layout, so the
        // change is posted to the main looper and runs after the current pass; with no attached
        // view it notifies directly.
        if (rv != null && (rv.isComputingLayout || rv.isAnimating)) {
            handler.post { notifyItemChanged(position) }
        } else {
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vod_menu_tab, parent, false)
        return MenuViewHolder(view)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int = items.size

    inner class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvMenu: TextView = itemView.findViewById(R.id.tv_menu_item)

        fun bind(item: String, position: Int) {
            tvMenu.text = item
            tvMenu.isSelected = (position == selectedPosition)

            tvMenu.setOnClickListener {
                val old = selected; selected = position
                safeNotifyItemChanged(old); safeNotifyItemChanged(selected)
                onItemClicked(position)
            }
            tvMenu.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                            // Sends the confirm key through the click listener above and consumes
                            // the key-down; key-up and all other keys are passed on.
                            tvMenu.performClick(); true
                        }
                        else -> false
                    }
                } else false
            }
            // 获得焦点即选中该项并回调
            tvMenu.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    val old = selected; selected = position
                    // A repaint of the focused tab hands focus to a new view, so repainting an
                    // unchanged tab would start this listener again, without end.
                    if (old != position) { safeNotifyItemChanged(old); safeNotifyItemChanged(selected) }
                    onItemFocused(position)
                }
            }
        }
    }
}
