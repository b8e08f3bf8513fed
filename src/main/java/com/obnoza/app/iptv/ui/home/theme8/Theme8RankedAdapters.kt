/*
 * Binds one row of a ranked list: the rank drawn as outlined text, the title, a poster loaded with
 * Glide, and a click handler. Both ranked adapters call bindRankedItem from their holders. It
 * hands poster loading to loadRankedPoster, which either empties the image or loads it
 * center-cropped with rounded corners.
 */
package com.obnoza.app.iptv.ui.home.theme8

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.obnoza.app.R
import com.obnoza.app.databinding.ItemTheme8RankedBinding

/**
 * Shared binder for Theme 8 vertical ranked lists.
 *
 * - Stroke uses round joins to avoid sharp miter spikes on thick text.
 */
internal fun bindRankedItem(
    binding: ItemTheme8RankedBinding,
    rank: Int,
    title: String,
    posterUrl: String?,
    onClick: () -> Unit
) {
    binding.tvRank.text = rank.toString()
    binding.tvRank.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    binding.tvRank.paint.style = Paint.Style.STROKE
    binding.tvRank.paint.strokeJoin = Paint.Join.ROUND
    // The stroke width scales with the user's text size setting; at a scaledDensity of 2.0 the
    // stroke is 1.8 × 2.0 = 3.6 px.
    binding.tvRank.paint.strokeWidth = 1.8f * binding.tvRank.resources.displayMetrics.scaledDensity
    binding.tvTitle.text = title
    binding.posterFrame.clipToOutline = true
    binding.ivPoster.clipToOutline = true
    loadRankedPoster(binding.ivPoster, posterUrl)
    binding.root.setOnClickListener { onClick() }
}

private fun loadRankedPoster(imageView: ImageView, url: String?) {
    if (url.isNullOrBlank()) {
        // Clearing cancels any pending Glide request on this recycled view, so an earlier poster
        // load cannot land after the image has been emptied.
        Glide.with(imageView).clear(imageView)
        imageView.setImageDrawable(null)
        return
    }
    val radiusPx = imageView.resources.getDimensionPixelSize(R.dimen.theme8_ranked_poster_radius)
    Glide.with(imageView)
        .load(url)
        .transform(CenterCrop(), RoundedCorners(radiusPx))
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(imageView)
}
