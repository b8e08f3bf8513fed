/*
 * Shows a fixed list of match channels as RecyclerView rows, each with its name and a logo that
 * Glide loads from the address FootballClient.cdnImage builds from channel.logo. Tapping a row
 * passes that MatchChannel to onSelect, and the adapter offers no way to replace its list.
 */
package com.obnoza.app.iptv.ui.games

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnoza.app.R
import com.obnoza.app.databinding.ItemGamesChannelBinding
import com.obnoza.app.iptv.api.FootballClient
import com.obnoza.app.iptv.model.MatchChannel

class GamesChannelAdapter(
    private val channels: List<MatchChannel>,
    private val onSelect: (MatchChannel) -> Unit,
) : RecyclerView.Adapter<GamesChannelAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemGamesChannelBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(channel: MatchChannel) {
            binding.tvChannelName.text = channel.name
            // Both the placeholder and the error image use ic_channels, so a row whose logo is
            // still loading or fails to load still shows an icon.
            Glide.with(binding.root).load(FootballClient.cdnImage(channel.logo))
                .placeholder(R.drawable.ic_channels)
                .error(R.drawable.ic_channels)
                .into(binding.ivChannelLogo)
            // The listener is set again on every bind because holders are recycled, so a tap
            // always reports the channel currently shown.
            binding.root.setOnClickListener { onSelect(channel) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemGamesChannelBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(channels[position])

    override fun getItemCount() = channels.size
}
