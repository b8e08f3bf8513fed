/*
 * Lists categories as selectable rows for a D-pad driven screen and keeps track of one selected
 * index. A tap, or center/enter (which calls performClick), moves the selection, redraws the old
 * and new rows, and then reports the category. D-pad right calls the optional onNavigateRight
 * callback, which lets the screen move focus away from the list. selectPosition lets the caller
 * set the selection from outside; submitList leaves selectedPosition unchanged.
 */
package com.obnoza.app.iptv.ui.live.adapter

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.databinding.ItemLiveCategoryBinding
import com.obnoza.app.iptv.model.Category

class LiveCategoryAdapter(
    private val onCategoryClick: (Category) -> Unit,
    private val onNavigateRight: (() -> Unit)? = null
) : RecyclerView.Adapter<LiveCategoryAdapter.ViewHolder>() {

    private var categories: List<Category> = emptyList()
    /**
     * Shared by all holders' click listeners, and NO_POSITION (-1) means nothing is selected.
     * Outside code can only change it through selectPosition, which also requests redraws.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION
        private set

    fun submitList(list: List<Category>) {
        this.categories = list
        notifyDataSetChanged()
    }

    /**
     * The old row is redrawn only if it is non-negative, and the new one only if it lies inside
     * the list. For example, with row 3 selected, selectPosition(NO_POSITION) clears the selection
     * and redraws only row 3.
     */
    fun selectPosition(position: Int) {
        val oldPos = selectedPosition
        selectedPosition = position
        if (oldPos >= 0) {
            notifyItemChanged(oldPos)
        }
        if (position in categories.indices) {
            notifyItemChanged(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemLiveCategoryBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        holder.bind(category, position == selectedPosition)
    }

    override fun getItemCount(): Int = categories.size

    inner class ViewHolder(private val binding: ItemLiveCategoryBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(category: Category, isSelected: Boolean) {
            binding.tvCategoryName.text = category.categoryName
            // The selected state drives the row's state drawables. The refreshDrawableState calls
            // below make them pick up the new state right away.
            binding.root.isSelected = isSelected
            binding.tvCategoryName.setTextColor(
                if (isSelected) 0xFF20C7F2.toInt()
                else 0xE6FFFFFF.toInt()
            )
            binding.root.refreshDrawableState()
            binding.tvCategoryName.refreshDrawableState()

            binding.root.setOnClickListener {
                val oldPos = selectedPosition
                val clickedPos = adapterPosition
                // adapterPosition can be NO_POSITION while a layout is pending. The fallback
                // indexOf returns the first equal category, or -1 if it is no longer in the list,
                // which leaves nothing selected.
                selectedPosition = if (clickedPos != RecyclerView.NO_POSITION) clickedPos
                else categories.indexOf(category)
                if (oldPos >= 0) {
                    notifyItemChanged(oldPos)
                }
                if (selectedPosition >= 0) {
                    notifyItemChanged(selectedPosition)
                }
                // The callback runs after the redraw requests.
                onCategoryClick(category)
            }

            // Handle D-pad right navigation and center/enter selection
            binding.root.setOnKeyListener { _, keyCode, event ->
                if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        // Without a callback the event is not consumed, so the default focus
                        // search can still move right.
                        if (onNavigateRight != null) {
                            onNavigateRight.invoke()
                            true
                        } else {
                            false
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                        // Center/enter goes through the click listener, so keys and taps share the
                        // same selection logic.
                        binding.root.performClick()
                        true
                    }
                    else -> false
                }
            }
        }
    }
}
