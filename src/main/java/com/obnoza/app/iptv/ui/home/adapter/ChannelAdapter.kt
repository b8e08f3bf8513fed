package com.obnoza.app.iptv.ui.home.adapter

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnoza.app.R
import com.obnoza.app.iptv.model.LiveStream

/**
 * Horizontal row of live channels: logo and name (home and search).
 */
class ChannelAdapter(
    private val channels: List<LiveStream>,
    private val onChannelClick: (LiveStream) -> Unit,
) : RecyclerView.Adapter<ChannelAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_channel, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(channels[position])
    }

    override fun getItemCount(): Int = channels.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivChannelIcon: ImageView = itemView.findViewById(R.id.ivChannelIcon)
        private val tvChannelName: TextView = itemView.findViewById(R.id.tvChannelName)

        fun bind(channel: LiveStream) {
            tvChannelName.text = channel.name ?: ""
            // Channels without a logo show the generic channels icon, as the live list does.
            Glide.with(ivChannelIcon)
                .load(channel.streamIcon)
                .placeholder(R.drawable.ic_channels)
                .error(R.drawable.ic_channels)
                .into(ivChannelIcon)

            itemView.setOnClickListener { onChannelClick(channel) }
            itemView.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                ) {
                    itemView.performClick()
                    true
                } else {
                    false
                }
            }
        }
    }
}
