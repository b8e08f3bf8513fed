/*
 * Feeds a fixed list of SeriesItem entries into the shared ranked-row layout, with each rank taken
 * from the adapter position.
 */
package com.obnoza.app.iptv.ui.home.theme8

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.databinding.ItemTheme8RankedBinding
import com.obnoza.app.iptv.model.SeriesItem

/**
 * Vertical ranked list of series: [rank number] [poster].
 * Shares the same item layout + binder as [Theme8RankedMovieAdapter].
 */
class Theme8RankedSeriesAdapter(
    private val items: List<SeriesItem>,
    private val onClick: (SeriesItem) -> Unit
) : RecyclerView.Adapter<Theme8RankedSeriesAdapter.ViewHolder>() {

    inner class ViewHolder(private val binding: ItemTheme8RankedBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: SeriesItem, rank: Int) {
            // The series cover is passed as the poster URL, so a null or blank cover empties the
            // image, and a null name shows as an empty title.
            bindRankedItem(binding, rank, item.name.orEmpty(), item.cover) {
                onClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemTheme8RankedBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    /**
     * Adding one makes ranks start at 1, so the third item is ranked 3; the rank follows list
     * order, not any field of the item.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bind(items[position], position + 1)

    override fun getItemCount() = items.size
}
