/*
 * Shows films as poster cards in a RecyclerView grid with a title, a Glide-loaded cover and a
 * watched-progress bar. submitList swaps in a new list and rebinds all cards; ViewHolder.bind then
 * fills one card, reading movieTitleScale from DisplayPreferences and the film's percent from
 * FavoritesManager each time. A touch click and the remote's center or Enter key both call the
 * onItemClick callback with the bound VodStream.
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
import com.obnoza.app.iptv.model.VodStream

/**
 * GridView adapter para catálogo de VOD (Navegar).
 * Layout de pôster com tamanho de fonte escalável pelas preferências de exibição.
 */
class VodGridAdapter(
    private val favoritesManager: FavoritesManager,
    private val onItemClick: (VodStream) -> Unit
) : RecyclerView.Adapter<VodGridAdapter.ViewHolder>() {

    companion object {
        /**
         * Base title size in sp, multiplied by movieTitleScale; a scale of 0.8 gives 8sp.
         */
        private const val BASE_TITLE_SP = 10f
    }

    private var items: List<VodStream> = emptyList()

    fun submitList(list: List<VodStream>) {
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

    inner class ViewHolder(private val binding: ItemVodPosterBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: VodStream) {
            binding.tvName.text = item.name ?: ""
            val scale = DisplayPreferences(binding.root.context).movieTitleScale
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, BASE_TITLE_SP * scale)

            // Caches both the downloaded and the cropped image on disk; a quarter-size thumbnail
            // shows first, and a failed load leaves the loading drawable in place.
            Glide.with(binding.imgPoster)
                .load(item.streamIcon)
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .thumbnail(0.25f)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(binding.imgPoster)

            val streamId = item.streamId ?: 0
            // A missing stream id counts as 0 and skips the progress lookup.
            val watchPercent = if (streamId > 0) favoritesManager.getMovieProgressPercent(streamId) else 0
            if (watchPercent > 0) {
                binding.progressWatched.visibility = View.VISIBLE
                // Any positive percent is shown, clamped to 1..100 so 250 displays as a full bar.
                binding.progressWatched.progress = watchPercent.coerceIn(1, 100)
            } else {
                binding.progressWatched.visibility = View.GONE
                // Cleared on the hidden path too, since a recycled holder would otherwise keep the
                // previous film's bar.
                binding.progressWatched.progress = 0
            }

            binding.root.setOnClickListener { onItemClick(item) }
            binding.root.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                ) {
                    // Key-down of center or Enter is consumed and turned into a click; other keys
                    // and key-up return false so normal focus navigation keeps working.
                    binding.root.performClick()
                    true
                } else {
                    false
                }
            }
        }
    }
}
