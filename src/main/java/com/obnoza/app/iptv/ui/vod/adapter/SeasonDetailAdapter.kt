/*
 * Shows season names as tabs and marks one of them through the name view's selected state, based
 * on selectedPosition. setSeasons replaces the names and rebinds every tab. setSelectedSeason
 * moves the mark and refreshes only the old and new tabs, and only when they exist in the list. A
 * click only reports its position through onSeasonClick and never moves the mark, so the caller
 * must call setSelectedSeason for the mark to follow.
 */
package com.obnoza.app.iptv.ui.vod.adapter

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.databinding.ItemSeasonBinding

/**
 * Season tabs of the series details screen. Positions index the screen's sorted season keys; a
 * click reports the position and the screen marks it through [setSelectedSeason].
 */
class SeasonDetailAdapter(
    private val context: Context,
    private val onSeasonClick: (Int) -> Unit,
) : RecyclerView.Adapter<SeasonDetailAdapter.ViewHolder>() {

    private var seasons: List<String> = emptyList()
    /**
     * Starts at 0, so the first tab is marked until the caller picks another. A stored position
     * past the end marks no tab.
     */
    private var selectedPosition = 0

    fun setSeasons(names: List<String>) {
        seasons = names
        notifyDataSetChanged()
    }

    /** Also called before any season is loaded, so the mark survives the later setSeasons. */
    fun setSelectedSeason(position: Int) {
        val old = selectedPosition
        selectedPosition = position
        // The range checks skip the notification for any position outside the current list. For
        // example, with no seasons loaded both calls are skipped, but the position is still stored
        // and takes effect at the next bind.
        if (old in seasons.indices) notifyItemChanged(old)
        if (position in seasons.indices) notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSeasonBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(seasons[position], position)
    }

    override fun getItemCount(): Int = seasons.size

    inner class ViewHolder(private val binding: ItemSeasonBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(name: String, position: Int) {
            binding.tvSeasonName.text = name
            // The mark is worked out again on every bind, so recycled tabs never keep an old
            // selection.
            binding.tvSeasonName.isSelected = position == selectedPosition
            // Reports the position only; selectedPosition stays unchanged until the caller calls
            // setSelectedSeason.
            binding.root.setOnClickListener { onSeasonClick(position) }
            // Only the key-down of center or Enter is consumed; other keys pass through for D-pad
            // movement.
            binding.root.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                ) {
                    binding.root.performClick()
                    true
                } else {
                    false
                }
            }
        }
    }
}
