/*
 * Lists episodes with two separate markers: currentPlayingPosition shows the playing icon and
 * selectedPosition sets the row's selected state. Clicks and focus move only the selection, while
 * setCurrentPlayingPosition moves both, so the icon changes only when the caller reports a new
 * playing episode. Each change notifies just the rows it touches, and a click also reports the
 * episode and its index through onEpisodeClick.
 */
package com.obnoza.app.iptv.ui.vod.adapter

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.R
import com.obnoza.app.iptv.ui.vod.model.VodEpisode

/**
 * Adapter para lista de episodios
 * Indicador de "Reproduzindo" no episódio atual
 */
class VodEpisodeAdapter(
    private var episodes: List<VodEpisode>,
    private val onEpisodeClick: (VodEpisode, Int) -> Unit
) : RecyclerView.Adapter<VodEpisodeAdapter.EpisodeViewHolder>() {

    private var selectedPosition: Int = 0
    /**
     * -1 means nothing is playing, so no row shows the icon until setCurrentPlayingPosition is
     * called.
     */
    private var currentPlayingPosition: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vod_episode, parent, false)
        return EpisodeViewHolder(view)
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        holder.bind(episodes[position], position)
    }

    override fun getItemCount(): Int = episodes.size
    
    fun getSelectedPosition(): Int = selectedPosition
    
    /**
     * Moves the playing marker and selection together, refreshing the old and new playing rows
     * and the previously selected row. A negative value clears the marker.
     */
    fun setCurrentPlayingPosition(position: Int) {
        val oldPos = currentPlayingPosition
        val oldSelected = selectedPosition
        currentPlayingPosition = position
        selectedPosition = position
        
        // Atualizar visuais
        if (oldPos >= 0) notifyItemChanged(oldPos)
        if (position >= 0) notifyItemChanged(position)
        // The old selection is repainted only when it differs from both playing rows; with playing
        // 2, selected 5 and new position 7, rows 2, 7 and 5 are rebound, but with selected 2 only
        // rows 2 and 7.
        if (oldSelected >= 0 && oldSelected != oldPos && oldSelected != position) notifyItemChanged(oldSelected)
    }

    fun updateEpisodes(newEpisodes: List<VodEpisode>) {
        episodes = newEpisodes
        // Both positions are kept as they are, so they now point at the same indexes in the new
        // list.
        notifyDataSetChanged()
    }

    inner class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvEpisodeName: TextView = itemView.findViewById(R.id.tv_episode_name)
        private val playingIndicator: ImageView = itemView.findViewById(R.id.playing_indicator)

        fun bind(episode: VodEpisode, position: Int) {
            tvEpisodeName.text = episode.getDisplayName()

            // Mostrar indicador se está reproduzindo
            val isPlaying = position == currentPlayingPosition
            playingIndicator.visibility = if (isPlaying) View.VISIBLE else View.GONE
            // The selection can sit on a row other than the playing one, for example after the
            // user focuses another episode.
            itemView.isSelected = (position == selectedPosition)

            itemView.setOnClickListener {
                val oldPos = selectedPosition
                selectedPosition = position
                // The playing icon stays where it is; only the selection moves before the callback
                // fires.
                notifyItemChanged(oldPos)
                notifyItemChanged(selectedPosition)
                onEpisodeClick(episode, position)
            }

            itemView.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                            // Center and Enter on key-down turn into a click; everything else
                            // returns false so the key is not consumed.
                            itemView.performClick()
                            true
                        }
                        else -> false
                    }
                } else {
                    false
                }
            }

            itemView.setOnFocusChangeListener { _, hasFocus ->
                // The repainted row hands focus to a new view in the middle of a layout, so an
                // unchanged row is not repainted (notifying then throws).
                if (hasFocus && position != selectedPosition) {
                    val oldPos = selectedPosition
                    selectedPosition = position
                    notifyItemChanged(oldPos)
                    notifyItemChanged(selectedPosition)
                }
            }
        }
    }
}
