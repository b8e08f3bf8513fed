/*
 * Shows a fixed list of streaming platforms as image cards in a RecyclerView and reports taps
 * through the onClick callback. onCreateViewHolder inflates one item binding per holder.
 * onBindViewHolder passes the platform at that position to ViewHolder.bind, which sets the image,
 * its accessibility text and the click listener.
 */
package com.obnoza.app.iptv.ui.home.theme8

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.databinding.ItemTheme8PlatformBinding

class Theme8PlatformAdapter(
    private val platforms: List<StreamingPlatform>,
    private val onClick: (StreamingPlatform) -> Unit
) : RecyclerView.Adapter<Theme8PlatformAdapter.ViewHolder>() {

    inner class ViewHolder(private val binding: ItemTheme8PlatformBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(platform: StreamingPlatform) {
            binding.ivPlatform.setImageResource(platform.backgroundRes)
            binding.ivPlatform.contentDescription = platform.displayName
            // Clip the image to its background's outline so the card corners stay rounded.
            binding.ivPlatform.clipToOutline = true
            binding.ivPlatform.outlineProvider = ViewOutlineProvider.BACKGROUND
            // The listener is replaced on every bind, so a recycled holder reports the platform it
            // now shows rather than the one it first displayed.
            binding.root.setOnClickListener { onClick(platform) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemTheme8PlatformBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(platforms[position])
    }

    /**
     * The count comes from the list given at construction, and the adapter has no method to change
     * it, so new data needs a new adapter.
     */
    override fun getItemCount() = platforms.size
}
