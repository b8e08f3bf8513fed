/*
 * Shows a list of program guide entries, each with a title, a local "HH:mm - HH:mm" time range and
 * a live badge. submitList replaces the whole list and rebinds every row. Each ViewHolder parses
 * the entry's start and end strings as UTC, formats them in the device time zone, and compares
 * them with the current clock to decide whether the row is highlighted as live.
 */
package com.obnoza.app.iptv.ui.live.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.databinding.ItemEpgProgramBinding
import com.obnoza.app.iptv.model.EpgProgram
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class EpgAdapter : RecyclerView.Adapter<EpgAdapter.ViewHolder>() {

    private var programs: List<EpgProgram> = emptyList()

    /**
     * The adapter keeps the given list itself and redraws all rows, with no diffing.
     */
    fun submitList(list: List<EpgProgram>) {
        programs = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemEpgProgramBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(programs[position])
    }

    override fun getItemCount(): Int = programs.size

    inner class ViewHolder(private val binding: ItemEpgProgramBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Each holder has its own formatters because SimpleDateFormat keeps mutable state; the
         * display zone is the device default at the time the holder is created.
         */
        private val timeFormat = SimpleDateFormat("HH:mm", Locale("pt", "BR")).apply {
            timeZone = TimeZone.getDefault()
        }
        // Program start/end times are parsed as UTC
        private val parseFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale("pt", "BR")).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        fun bind(program: EpgProgram) {
            binding.tvEpgTitle.text = program.title

            // A string that does not match the pattern, such as one without the ":ss" part, throws
            // here and becomes null instead of crashing the bind.
            val startTimeMs = try { parseFormat.parse(program.start)?.time } catch (e: Exception) { null }
            val endTimeMs = try { parseFormat.parse(program.end)?.time } catch (e: Exception) { null }
            
            if (startTimeMs != null && endTimeMs != null) {
                // In a UTC-3 device zone, a start of "… 13:00:00" is shown as "10:00".
                val startStr = timeFormat.format(startTimeMs)
                val endStr = timeFormat.format(endTimeMs)
                binding.tvEpgTime.text = "$startStr - $endStr"
            } else {
                // Clearing the label also removes text left over from the recycled row.
                binding.tvEpgTime.text = ""
            }

            val now = System.currentTimeMillis()
            var isLive = false
            if (startTimeMs != null && endTimeMs != null) {
                // Both bounds are exclusive, so a program is not live at exactly its start or end
                // millisecond.
                if (now > startTimeMs && now < endTimeMs) {
                    isLive = true
                }
            }

            binding.tvBadgeLive.visibility = if (isLive) View.VISIBLE else View.GONE
            
            // Both branches set a color so that a recycled row does not keep the live color.
            if (isLive) {
                binding.tvEpgTitle.setTextColor(0xFFE5A00D.toInt())
            } else {
                binding.tvEpgTitle.setTextColor(0xFFFFFFFF.toInt())
            }
        }
    }
}
