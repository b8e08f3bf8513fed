/*
 * Shows series as poster cards in a RecyclerView grid, each with a title, a cover loaded by Glide
 * and a bar of watched progress. submitList replaces the whole list and redraws every card, and
 * onBindViewHolder passes one item to ViewHolder.bind. On each bind, ViewHolder.bind reads the
 * title scale from DisplayPreferences and the progress from FavoritesManager. A touch click or the
 * remote's center or Enter key both end in the onItemClick callback given to the constructor.
 */
package com.obnoza.app.iptv.ui.vod.adapter

import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.obnoza.app.R
import com.obnoza.app.databinding.ItemVodPosterBinding
import com.obnoza.app.iptv.data.DisplayPreferences
import com.obnoza.app.iptv.data.FavoritesManager
import com.obnoza.app.iptv.model.SeriesItem

/**
 * GridView do catálogo de séries (Navegar). Pôsteres com título escalável pelas
 * preferências de exibição e progresso de episódios assistidos.
 */
class SeriesGridAdapter(
    private val favoritesManager: FavoritesManager,
    private val onItemClick: (SeriesItem) -> Unit
) : RecyclerView.Adapter<SeriesGridAdapter.ViewHolder>() {

    companion object {
        /**
         * Title size in sp before scaling; a scale of 1.5 gives 15sp.
         */
        private const val BASE_TITLE_SP = 10f
    }

    private var items: List<SeriesItem> = emptyList()

    fun submitList(list: List<SeriesItem>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemVodPosterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(private val binding: ItemVodPosterBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SeriesItem) {
            binding.tvName.text = item.name ?: ""
            val scale = DisplayPreferences(binding.root.context).seriesTitleScale
            // The size is set on every bind because a recycled card keeps whatever size it was
            // last given.
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, BASE_TITLE_SP * scale)

            // The same loading drawable is both placeholder and error image, so a failed cover
            // keeps showing it; a quarter-size thumbnail appears first, then the full image fades
            // in over 200 ms.
            Glide.with(binding.imgPoster)
                .load(item.cover)
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .thumbnail(0.25f)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(binding.imgPoster)

            // A null id becomes 0, which skips the lookup and hides the bar.
            val seriesId = item.seriesId ?: 0
            val watchPercent = if (seriesId > 0) {
                favoritesManager.getSeriesCoverProgressPercent(seriesId)
            } else {
                0
            }
            if (watchPercent > 0) {
                binding.progressWatched.visibility = View.VISIBLE
                // Larger values are clamped, so 130 shows as a full bar.
                binding.progressWatched.progress = watchPercent.coerceIn(1, 100)
            } else {
                binding.progressWatched.visibility = View.GONE
                // Reset because holders are reused; without it a card could keep the bar of the
                // series it showed before.
                binding.progressWatched.progress = 0
            }

            binding.root.setOnClickListener { onItemClick(item) }
            binding.root.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Only key-down is consumed; key-up and other keys return false and pass on.
                    binding.root.performClick()
                    true
                } else {
                    false
                }
            }
        }
    }
}
