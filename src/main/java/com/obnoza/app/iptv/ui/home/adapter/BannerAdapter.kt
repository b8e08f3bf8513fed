package com.obnoza.app.iptv.ui.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.obnoza.app.R

/**
 * Pages of the home banner pager. The banners come from the panel, which identifies the device
 * by the "device-id" header on its calls, so the image requests send it too.
 */
class BannerAdapter(
    private val urls: List<String>,
    private val deviceId: String,
) : RecyclerView.Adapter<BannerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_banner, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(urls[position])
    }

    override fun getItemCount(): Int = urls.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivBanner: ImageView = itemView.findViewById(R.id.ivBanner)

        fun bind(url: String) {
            // GlideUrl rejects a blank string, so a blank entry shows only the placeholder.
            val model: Any? = url.takeIf { it.isNotBlank() }?.let {
                GlideUrl(it, LazyHeaders.Builder().addHeader("device-id", deviceId).build())
            }
            Glide.with(ivBanner)
                .load(model)
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading)
                .centerCrop()
                .into(ivBanner)
        }
    }
}
