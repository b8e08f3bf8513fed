/*
 * Lists selectable days and highlights one of them. A tapped row reports its day's index field to
 * onSelect rather than its list position. setSelected maps that index back to a position and
 * refreshes the old and new rows so that only one row shows as selected.
 */
package com.obnoza.app.iptv.ui.games

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.databinding.ItemGamesDayBinding

class GamesDayAdapter(
    private val days: List<GamesDay>,
    private val onSelect: (Int) -> Unit,
) : RecyclerView.Adapter<GamesDayAdapter.ViewHolder>() {

    /**
     * index is the value handed to onSelect and setSelected, while rows are located by list
     * position.
     */
    data class GamesDay(val index: Int, val label: String, val date: String)

    /**
     * Holds a list position, not a GamesDay.index, and starts on the first row.
     */
    private var selectedIndex = 0

    inner class ViewHolder(val binding: ItemGamesDayBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val day = days[position]
            binding.tvDayLabel.text = day.label
            binding.tvDayDate.text = day.date
            binding.root.isSelected = position == selectedIndex
            binding.root.setOnClickListener { onSelect(day.index) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemGamesDayBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(position)

    override fun getItemCount() = days.size

    fun setSelected(index: Int) {
        val old = selectedIndex
        // An index with no matching day gives -1 from indexOfFirst, which is coerced to 0, so the
        // first row becomes selected; with indexes 0 to 6, setSelected(9) selects position 0.
        selectedIndex = days.indexOfFirst { it.index == index }.coerceAtLeast(0)
        if (old != selectedIndex) notifyItemChanged(old)
        // The new row is refreshed even when the selection did not change.
        notifyItemChanged(selectedIndex)
    }
}
