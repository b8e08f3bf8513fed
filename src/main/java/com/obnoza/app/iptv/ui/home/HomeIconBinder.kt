package com.obnoza.app.iptv.ui.home

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.obnoza.app.iptv.data.HomeIconKey
import com.obnoza.app.iptv.data.HomeIconsConfig

/**
 * Puts the panel's home icons on the tiles. A tile without a panel icon shows the theme's own
 * drawable from defaultOverrides, else the key's default drawable.
 */
object HomeIconBinder {

    fun applyConfig(
        activity: Activity,
        iconViews: Map<HomeIconKey, ImageView>,
        config: HomeIconsConfig,
        defaultOverrides: Map<HomeIconKey, Int> = emptyMap(),
    ) {
        // Glide.with throws for a destroyed activity; the refresher can land after it is gone.
        if (activity.isFinishing || activity.isDestroyed) return
        for ((key, view) in iconViews) {
            val glide = Glide.with(view)
            val fallback = defaultOverrides[key] ?: key.defaultRes
            val url = config.urlFor(key)
            if (url == null) {
                // Clearing first stops a pending panel icon from landing over the default.
                glide.clear(view)
                view.setImageResource(fallback)
            } else {
                glide.load(url)
                    .placeholder(fallback)
                    .error(fallback)
                    .fitCenter()
                    .into(view)
            }
        }
    }

    /** The view itself when it is an ImageView, else the first ImageView below it, depth first. */
    fun firstImage(view: View): ImageView? {
        if (view is ImageView) return view
        if (view !is ViewGroup) return null
        for (i in 0 until view.childCount) {
            firstImage(view.getChildAt(i))?.let { return it }
        }
        return null
    }
}
