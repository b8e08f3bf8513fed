package com.obnoza.app.iptv.ui.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.databinding.ItemContentBinding
import com.obnoza.app.iptv.model.SeriesItem

/**
 * Horizontal row of series covers, on the same card as [ContentAdapter].
 */
class SeriesAdapter(
    private val items: List<SeriesItem>,
    private val onItemClick: (SeriesItem) -> Unit,
) : RecyclerView.Adapter<SeriesAdapter.ViewHolder>() {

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

        fun bind(item: SeriesItem) {
            binding.tvContentTitle.text = item.name ?: ""
            bindPoster(binding, item.cover)
            binding.root.setOnClickListener { onItemClick(item) }
            bindEnterKey(binding)
        }
    }
}
