package com.obnoza.app.iptv.ui.home.adapter

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obnoza.app.R
import com.obnoza.app.databinding.ItemContentBinding
import com.obnoza.app.iptv.model.VodStream

/**
 * Horizontal row of movie posters (home, search, platform screens).
 */
class ContentAdapter(
    private val items: List<VodStream>,
    private val onItemClick: (VodStream) -> Unit,
) : RecyclerView.Adapter<ContentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemContentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(private val binding: ItemContentBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: VodStream) {
            binding.tvContentTitle.text = item.name ?: ""
            bindPoster(binding, item.streamIcon)
            binding.root.setOnClickListener { onItemClick(item) }
            bindEnterKey(binding)
        }
    }
}

/** Poster load shared with [SeriesAdapter]; a missing URL shows the loading art. */
internal fun bindPoster(binding: ItemContentBinding, url: String?) {
    Glide.with(binding.ivPoster)
        .load(url)
        .placeholder(R.drawable.loading)
        .error(R.drawable.loading)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .centerCrop()
        .into(binding.ivPoster)
}

/** Remote center and Enter on key-down go through the click path, as in the other grids. */
internal fun bindEnterKey(binding: ItemContentBinding) {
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
