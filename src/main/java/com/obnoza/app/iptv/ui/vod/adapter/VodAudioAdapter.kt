/*
 * Lists audio tracks and marks one as selected with an indicator and the row's selected state.
 * selectedPosition is the only shared state: updateTracks sets it when a new list arrives, a click
 * moves it, and getSelectedPosition reads it back. Each click rebinds just the old and new rows
 * before calling onAudioClick with the track and its index.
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
import com.obnoza.app.iptv.ui.vod.model.AudioTrack

/**
 * Adapter para lista de áudios (dubladores/dublagens)
 */
class VodAudioAdapter(
    private var audioTracks: List<AudioTrack>,
    private val onAudioClick: (AudioTrack, Int) -> Unit
) : RecyclerView.Adapter<VodAudioAdapter.AudioViewHolder>() {

    /**
     * Index into audioTracks; 0 by default, so the first track shows as selected until told
     * otherwise.
     */
    private var selectedPosition: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vod_audio, parent, false)
        return AudioViewHolder(view)
    }

    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        holder.bind(audioTracks[position], position)
    }

    override fun getItemCount(): Int = audioTracks.size
    
    fun getSelectedPosition(): Int = selectedPosition

    fun updateTracks(newTracks: List<AudioTrack>, selectedPos: Int = 0) {
        audioTracks = newTracks
        // Keeps the index inside the list: with 3 tracks a request for 5 becomes 2, and an empty
        // list gives 0.
        selectedPosition = selectedPos.coerceIn(0, (newTracks.size - 1).coerceAtLeast(0))
        notifyDataSetChanged()
    }

    inner class AudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvAudioName: TextView = itemView.findViewById(R.id.tv_audio_name)
        private val selectedIndicator: ImageView = itemView.findViewById(R.id.selected_indicator)

        fun bind(audio: AudioTrack, position: Int) {
            tvAudioName.text = audio.displayName

            // Mostrar indicador se selecionado
            val isSelected = position == selectedPosition
            selectedIndicator.visibility = if (isSelected) View.VISIBLE else View.GONE
            itemView.isSelected = isSelected

            itemView.setOnClickListener {
                val oldPos = selectedPosition
                selectedPosition = position
                // Only the two affected rows are rebound, so the indicator moves without redrawing
                // the list; the callback runs after the state has changed.
                notifyItemChanged(oldPos)
                notifyItemChanged(selectedPosition)
                onAudioClick(audio, position)
            }

            itemView.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                            // Remote center and Enter go through performClick so they follow the
                            // same path as a touch, and only on key-down.
                            itemView.performClick()
                            true
                        }
                        else -> false
                    }
                } else {
                    false
                }
            }

            // Nenhuma ação ao mudar o foco
            itemView.setOnFocusChangeListener { _, _ ->
            }
        }
    }
}
