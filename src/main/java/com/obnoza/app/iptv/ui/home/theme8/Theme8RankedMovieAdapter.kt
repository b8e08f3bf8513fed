/*
 * Feeds a fixed list of VodStream movies into the shared ranked-row layout and gives each row a
 * rank taken from its position.
 */
package com.obnoza.app.iptv.ui.home.theme8

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.databinding.ItemTheme8RankedBinding
import com.obnoza.app.iptv.model.VodStream

/**
 * Vertical ranked list of movies: [rank number] [poster].
 * Uses shared [bindRankedItem] binder.
 */
class Theme8RankedMovieAdapter(
    private val items: List<VodStream>,
    private val onClick: (VodStream) -> Unit
) : RecyclerView.Adapter<Theme8RankedMovieAdapter.ViewHolder>() {

    inner class ViewHolder(private val binding: ItemTheme8RankedBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: VodStream, rank: Int) {
            // A null name becomes an empty title, and streamIcon is passed as the poster URL, so a
            // null or blank icon leaves the poster empty.
            bindRankedItem(binding, rank, item.name.orEmpty(), item.streamIcon) {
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
     * Rank is one-based: position 0 shows 1 and position 9 shows 10.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bind(items[position], position + 1)

    override fun getItemCount() = items.size
}
