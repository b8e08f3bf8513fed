/*
 * Shows grouped live channels with number, name, logo and an optional favorite star, with text
 * sized by the stored live title scale, and tracks one selected row. Click and long click both
 * move the selection and redraw the old and new rows before calling onChannelClick or
 * onChannelLongPress. Gaining focus reports the channel through onChannelFocus. The key listener
 * turns a held center/enter into a long click and uses a per-holder flag so the release is not
 * also treated as a click. Favorite status is read through isFavoriteChannel on each bind, so
 * callers use refreshFavoritesState or refreshChannelFavoriteState to show changes.
 */
package com.obnoza.app.iptv.ui.live.adapter

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnoza.app.R
import com.obnoza.app.databinding.ItemLiveChannelBinding
import com.obnoza.app.iptv.data.DisplayPreferences
import com.obnoza.app.iptv.ui.live.GroupedLiveChannel

class LiveChannelAdapter(
    private val onChannelClick: (GroupedLiveChannel) -> Unit,
    private val onChannelFocus: (GroupedLiveChannel) -> Unit,
    private val onChannelLongPress: (GroupedLiveChannel) -> Unit,
    private val isFavoriteChannel: (GroupedLiveChannel) -> Boolean
) : RecyclerView.Adapter<LiveChannelAdapter.ViewHolder>() {

    companion object {
        // Base font sizes at scale 1.0, multiplied by the live title scale.
        private const val BASE_NAME_SP = 13f
        private const val BASE_NUMBER_SP = 11f
    }

    private var _channels: List<GroupedLiveChannel> = emptyList()
    /**
     * A read-only view of the same list the adapter holds, with no copy made.
     */
    val channels: List<GroupedLiveChannel> get() = _channels
    /**
     * NO_POSITION means none. It is reset on every submit, because old indices would point at
     * unrelated channels.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION

    fun submitList(list: List<GroupedLiveChannel>) {
        this._channels = list
        this.selectedPosition = RecyclerView.NO_POSITION
        notifyDataSetChanged()
    }

    /**
     * Rebinds every row so that isFavoriteChannel is asked again for each one.
     */
    fun refreshFavoritesState() {
        notifyDataSetChanged()
    }

    fun refreshChannelFavoriteState(channel: GroupedLiveChannel) {
        // Matches on streamId rather than on object equality, so a separately built channel with
        // the same id still finds its row; only the first match is redrawn.
        val pos = _channels.indexOfFirst { it.streamId == channel.streamId }
        if (pos >= 0) {
            notifyItemChanged(pos)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemLiveChannelBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val channel = _channels[position]
        holder.bind(channel, position)
    }

    override fun getItemCount(): Int = _channels.size

    inner class ViewHolder(private val binding: ItemLiveChannelBinding) : RecyclerView.ViewHolder(binding.root) {
        // Set once a held center/enter key has fired a long press, so the
        // matching ACTION_UP is consumed instead of also triggering a click.
        private var longPressTriggered = false

        fun bind(channel: GroupedLiveChannel, position: Int) {
            // Resetting the flag here stops a value left from the holder's previous channel from
            // swallowing the next key release.
            longPressTriggered = false
            // Number column shows the grouped channel's display number.
            binding.tvChannelNumber.text = "${channel.displayNum}"
            binding.tvChannelName.text = channel.baseName

            val ctx = binding.root.context
            // The preference is read on every bind, so a scale change shows on rows as they
            // rebind. For example, a scale of 1.2 gives 15.6sp for the name and 13.2sp for the
            // number.
            val listScale = DisplayPreferences(ctx).liveTitleScale
            binding.tvChannelName.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, BASE_NAME_SP * listScale)
            binding.tvChannelNumber.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, BASE_NUMBER_SP * listScale)

            if (isFavoriteChannel(channel)) {
                // Small star at the end of the channel name.
                val iconSizePx = (15 * binding.root.context.resources.displayMetrics.density + 0.5f).toInt()
                val icon = binding.root.context.getDrawable(R.drawable.ic_star_on)?.mutate()
                icon?.setBounds(0, 0, iconSizePx, iconSizePx)
                binding.tvChannelName.setCompoundDrawablesRelative(null, null, icon, null)
                // This padding is in raw pixels, not dp.
                binding.tvChannelName.compoundDrawablePadding = 8
            } else {
                // Clears any star a recycled row showed for its previous channel.
                binding.tvChannelName.setCompoundDrawablesRelative(null, null, null, null)
                binding.tvChannelName.compoundDrawablePadding = 0
            }

            // Load channel logo via Glide
            Glide.with(binding.root.context)
                .load(channel.streamIcon)
                .placeholder(R.drawable.ic_channels)
                .error(R.drawable.ic_channels)
                .into(binding.imgChannelIcon)

            // The highlight comes only from the stored index, so after submitList resets it no row
            // is selected.
            binding.root.isSelected = position == selectedPosition

            binding.root.setOnClickListener {
                val currentPosition = bindingAdapterPosition
                // Ignores clicks on a row that is being removed or is not yet laid out.
                if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val oldPos = selectedPosition
                selectedPosition = currentPosition
                if (oldPos >= 0) {
                    notifyItemChanged(oldPos)
                }
                // Both rows are rebound, so only the newly selected row keeps isSelected.
                notifyItemChanged(selectedPosition)
                onChannelClick(channel)
            }

            binding.root.setOnLongClickListener {
                val currentPosition = bindingAdapterPosition
                if (currentPosition == RecyclerView.NO_POSITION) return@setOnLongClickListener false
                val oldPos = selectedPosition
                selectedPosition = currentPosition
                if (oldPos >= 0) {
                    notifyItemChanged(oldPos)
                }
                notifyItemChanged(selectedPosition)
                onChannelLongPress(channel)
                // Returning true consumes the long click, so a touch release does not also fire a
                // click.
                true
            }

            // Holding center produces a first DOWN with repeatCount 0, which goes to the default
            // handling. The next repeated DOWN fires the long click and sets the flag, and the UP
            // is then consumed and clears the flag. On a short press neither branch matches, so
            // the view's normal key handling produces the click.
            binding.root.setOnKeyListener { _, keyCode, event ->
                when {
                    // Track long-press so the matching ACTION_UP does not also fire a click.
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) &&
                        event.action == KeyEvent.ACTION_DOWN &&
                        (event.isLongPress || event.repeatCount >= 1) &&
                        !longPressTriggered -> {
                        longPressTriggered = true
                        binding.root.performLongClick()
                        true
                    }
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) &&
                        event.action == KeyEvent.ACTION_UP &&
                        longPressTriggered -> {
                        longPressTriggered = false
                        true
                    }
                    else -> false
                }
            }
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // Only gaining focus is reported; focus does not change selectedPosition.
                    onChannelFocus(channel)
                }
            }
        }
    }
}
