/*
 * Lists subtitle tracks by display name and marks one selected position with an indicator and the
 * row's selected state. A click or a confirm key on a row moves the mark, repaints the old and new
 * rows, and passes the track and its position to onSubtitleClick. updateTracks replaces the whole
 * list and sets a clamped selection in the same step, so the stored position stays inside the new
 * list.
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
import com.obnoza.app.iptv.ui.vod.model.SubtitleTrack

/**
 * VOD字幕列表适配器
 */
class VodSubtitleAdapter(
    private var subtitleTracks: List<SubtitleTrack>,
    private val onSubtitleClick: (SubtitleTrack, Int) -> Unit
) : RecyclerView.Adapter<VodSubtitleAdapter.SubtitleViewHolder>() {

    private var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubtitleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vod_subtitle, parent, false)
        return SubtitleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SubtitleViewHolder, position: Int) {
        holder.bind(subtitleTracks[position], position)
    }

    override fun getItemCount(): Int = subtitleTracks.size

    fun getSelectedPosition(): Int = selectedPosition

    fun updateTracks(newTracks: List<SubtitleTrack>, selectedPos: Int = 0) {
        subtitleTracks = newTracks
        // Clamps the index to the new list: 5 with three tracks becomes 2, and an empty list gives
        // coerceIn(0, 0), which is 0.
        selectedPosition = selectedPos.coerceIn(0, (newTracks.size - 1).coerceAtLeast(0))
        // The whole list has been replaced, so every row is rebound to pick up the new names and
        // the new selection.
        notifyDataSetChanged()
    }

    inner class SubtitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvSubtitleName: TextView = itemView.findViewById(R.id.tv_subtitle_name)
        private val selectedIndicator: ImageView = itemView.findViewById(R.id.selected_indicator)

        fun bind(subtitle: SubtitleTrack, position: Int) {
            tvSubtitleName.text = subtitle.displayName

            // 显示/隐藏选中指示器
            selectedIndicator.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
            itemView.isSelected = (position == selectedPosition)

            // Repaints the previous and the new row before reporting the chosen track and its
            // position to onSubtitleClick.
            itemView.setOnClickListener {
                val old = selectedPosition
                selectedPosition = position
                notifyItemChanged(old)
                notifyItemChanged(selectedPosition)
                onSubtitleClick(subtitle, position)
            }

            // 遥控器确认键触发点击
            itemView.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    itemView.performClick(); true
                } else false
            }

            itemView.setOnFocusChangeListener { _, _ -> }
        }
    }
}
