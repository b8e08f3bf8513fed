/*
 * Shows season numbers as selectable tabs and keeps one selected position, which each row reads
 * when it is bound. A click or a confirm key on a row moves the selection, repaints the old and
 * new rows, and passes the season number and its position to onSeasonClick. setSelectedSeason
 * moves the selection from outside by season number, and focus only lights a row without changing
 * the stored position.
 */
package com.obnoza.app.iptv.ui.vod.adapter

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.R

/** 剧集季选择适配器 */
class VodSeasonAdapter(
    private val seasons: List<Int>,
    private val onSeasonClick: (Int, Int) -> Unit
) : RecyclerView.Adapter<VodSeasonAdapter.SeasonViewHolder>() {

    private var selectedPosition = 0

    fun getSelectedPosition(): Int = selectedPosition

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vod_menu_tab, parent, false)
        return SeasonViewHolder(view)
    }

    override fun onBindViewHolder(holder: SeasonViewHolder, position: Int) {
        holder.bind(seasons[position], position)
    }

    override fun getItemCount(): Int = seasons.size

    fun setSelectedSeason(season: Int) {
        // indexOf returns -1 for a season that is not in the list, so an unknown season leaves the
        // selection as it was; if a season appears twice, the first match wins.
        val newPosition = seasons.indexOf(season)
        if (newPosition >= 0) {
            val old = selectedPosition
            selectedPosition = newPosition
            notifyItemChanged(old)
            notifyItemChanged(selectedPosition)
        }
    }

    inner class SeasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvSeason: TextView = itemView.findViewById(R.id.tv_menu_item)

        fun bind(season: Int, position: Int) {
            // Lists with more than four seasons use the short label string, so with five seasons
            // every row gets vod_season_short, while with four they get vod_season_label.
            val useShort = seasons.size > 4
            tvSeason.text = itemView.context.getString(
                if (useShort) R.string.vod_season_short else R.string.vod_season_label, season
            )
            tvSeason.isSelected = (position == selectedPosition)

            tvSeason.setOnClickListener {
                val old = selectedPosition
                selectedPosition = position
                notifyItemChanged(old)
                notifyItemChanged(selectedPosition)
                onSeasonClick(season, position)
            }
            tvSeason.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    tvSeason.performClick(); true
                } else false
            }
            // Focus highlights the row, and losing focus clears the highlight unless this row is
            // the stored selection, so the chosen season stays marked while the cursor moves on.
            tvSeason.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) tvSeason.isSelected = true
                else if (position != selectedPosition) tvSeason.isSelected = false
            }
        }
    }
}
