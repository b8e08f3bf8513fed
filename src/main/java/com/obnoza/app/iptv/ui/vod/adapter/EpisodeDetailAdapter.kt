/*
 * Binds the episodes of one season to cards and asks FavoritesManager how much of each one was
 * watched. It looks this up with the seriesId given to the constructor plus the episode's season
 * and number. setEpisodes replaces the list and rebinds every card. A click, or OK or Enter on the
 * remote through performClick, passes the episode and its adapter position to onEpisodeClick. A
 * focus frame is shown only while the card holds focus.
 */
package com.obnoza.app.iptv.ui.vod.adapter

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obnoza.app.R
import com.obnoza.app.databinding.ItemEpisodioBinding
import com.obnoza.app.iptv.data.FavoritesManager
import com.obnoza.app.iptv.model.SeriesEpisodeInfo

/**
 * Episode cards of one season on the series details screen: still, number, title and the
 * watched bar from the progress the player saved.
 */
class EpisodeDetailAdapter(
    private val context: Context,
    private val seriesId: Int,
    private val favoritesManager: FavoritesManager,
    private val onEpisodeClick: (SeriesEpisodeInfo, Int) -> Unit,
) : RecyclerView.Adapter<EpisodeDetailAdapter.ViewHolder>() {

    private var episodes: List<SeriesEpisodeInfo> = emptyList()

    /** Every card is rebound, which also refreshes the watched bars after playback. */
    fun setEpisodes(list: List<SeriesEpisodeInfo>) {
        episodes = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemEpisodioBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(episodes[position], position)
    }

    override fun getItemCount(): Int = episodes.size

    inner class ViewHolder(private val binding: ItemEpisodioBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(episode: SeriesEpisodeInfo, position: Int) {
            // Same fallbacks as the screen's progress key: season 1, number position + 1.
            val season = episode.season ?: 1
            // The number falls back to the card's position, e.g. an episode at position 2 with no
            // episodeNum is shown and looked up as episode 3. Reordering the list therefore
            // changes which saved progress such an episode reads.
            val episodeNum = episode.episodeNum ?: (position + 1)
            binding.tvEpisodeNumber.text = "Episódio $episodeNum"
            binding.tvEpisodeTitle.text = episode.title ?: ""

            // The episode still is used first, then the large cover. With neither, the card keeps
            // the loading drawable, which is both the placeholder and the error image.
            Glide.with(binding.ivEpisodeThumbnail)
                .load(episode.info?.movieImage ?: episode.info?.coverBig)
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(binding.ivEpisodeThumbnail)

            // A missing duration is passed as 0. The same season and episode numbers used in the
            // label are used for the lookup.
            val watchPercent = favoritesManager.getEpisodeProgressPercent(
                seriesId,
                season,
                episodeNum,
                episode.info?.durationSecs ?: 0,
            )
            // Zero or less hides the bar and resets it to 0, so a recycled card never keeps the
            // previous episode's fill. Values above 100 are clamped, e.g. 130 shows a full bar.
            if (watchPercent > 0) {
                binding.progressWatched.visibility = View.VISIBLE
                // A started episode always shows at least a sliver.
                binding.progressWatched.progress = watchPercent.coerceIn(1, 100)
            } else {
                binding.progressWatched.visibility = View.GONE
                binding.progressWatched.progress = 0
            }

            // The focus frame follows D-pad focus; a recycled card starts without it.
            binding.episodeFocusSelector.visibility =
                if (binding.root.hasFocus()) View.VISIBLE else View.INVISIBLE
            // Set again on each bind, this listener keeps the frame in step with focus changes
            // after the bind.
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                binding.episodeFocusSelector.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
            }

            // The captured position stays correct because every list change goes through
            // setEpisodes, and setEpisodes rebinds every card.
            binding.root.setOnClickListener { onEpisodeClick(episode, position) }
            // Consumes only the key-down of center or Enter, so D-pad moves between cards still
            // work.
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
