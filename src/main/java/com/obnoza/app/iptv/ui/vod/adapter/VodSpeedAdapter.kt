/*
 * Lists playback speeds with a check mark on one selected position, which rows read when they are
 * bound. A click or a confirm key on a row moves the mark, repaints the old and new rows, and
 * hands the speed and its position to onSpeedClick. setSelectedSpeed moves the mark from outside
 * by speed value, and formatSpeed turns each value into its label.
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

/** 倍速选择适配器 */
class VodSpeedAdapter(
    private val speeds: List<Float>,
    private val onSpeedClick: (Float, Int) -> Unit
) : RecyclerView.Adapter<VodSpeedAdapter.SpeedViewHolder>() {

    /**
     * Index into speeds rather than a speed value; it starts at 2 and changes only through
     * setSelectedSpeed or a row click.
     */
    var selectedPosition = 2  // 默认选中索引2
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeedViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vod_speed, parent, false)
        return SpeedViewHolder(view)
    }

    override fun onBindViewHolder(holder: SpeedViewHolder, position: Int) {
        holder.bind(speeds[position], position)
    }

    override fun getItemCount(): Int = speeds.size

    fun setSelectedSpeed(speed: Float) {
        // Matches by exact float equality, so a speed not in the list gives -1 and is ignored,
        // leaving the check mark where it was.
        val newPosition = speeds.indexOf(speed)
        if (newPosition >= 0) {
            val old = selectedPosition
            selectedPosition = newPosition
            notifyItemChanged(old)
            notifyItemChanged(selectedPosition)
        }
    }

    inner class SpeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvSpeed: TextView    = itemView.findViewById(R.id.tv_speed)
        private val ivSelected: ImageView = itemView.findViewById(R.id.iv_selected)

        fun bind(speed: Float, position: Int) {
            tvSpeed.text = formatSpeed(speed)

            val isSelected = (position == selectedPosition)
            // The check mark and the row's selected state both follow selectedPosition, so only
            // the stored row shows either one.
            ivSelected.visibility = if (isSelected) View.VISIBLE else View.GONE
            itemView.isSelected   = isSelected

            itemView.setOnClickListener {
                val old = selectedPosition
                selectedPosition = position
                notifyItemChanged(old)
                notifyItemChanged(selectedPosition)
                onSpeedClick(speed, position)
            }
            itemView.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    itemView.performClick(); true
                } else false
            }
            itemView.setOnFocusChangeListener { _, _ -> }
        }

        /**
         * Listed speeds get fixed labels, for example 2.0f gives "2X" while 1.0f keeps "1.0X"; any
         * other value falls back to the float's text form, so 1.75f gives "1.75X".
         */
        private fun formatSpeed(speed: Float): String = when (speed) {
            0.5f  -> "0.5X"
            0.75f -> "0.75X"
            1.0f  -> "1.0X"
            1.25f -> "1.25X"
            1.5f  -> "1.5X"
            2.0f  -> "2X"
            3.0f  -> "3X"
            else  -> "${speed}X"
        }
    }
}
