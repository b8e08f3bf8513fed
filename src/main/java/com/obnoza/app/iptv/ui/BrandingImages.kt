/*
 * Loads branding images from raw bytes into ImageViews with Glide, sizing each request to the view
 * so decoded bitmaps stay small. The background uses a bundled default drawable for empty input,
 * load errors and exceptions. The logo is skipped entirely when its bytes are null. Both loaders
 * do nothing for an activity that is finishing or destroyed.
 */
package com.obnoza.app.iptv.ui

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.obnoza.app.R

object BrandingImages {

    fun loadBackground(
        context: Context,
        view: ImageView,
        bytes: ByteArray?,
        animate: Boolean = false
    ) {
        if (!isContextAlive(context)) return
        try {
            // An empty array is treated like null, so the default background loads instead.
            val data = bytes?.takeIf { it.isNotEmpty() }
            val (w, h) = targetSize(view)
            val req = Glide.with(context)
                .load(data ?: R.drawable.bg_default)
                .placeholder(R.drawable.bg_default)
                .error(R.drawable.bg_default)
                .override(w, h)
                .downsample(DownsampleStrategy.AT_MOST)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
            if (animate) req.transition(DrawableTransitionOptions.withCrossFade())
            req.into(view)
        } catch (t: Throwable) {
            Log.w("BrandingImages", "background: ${t.message}")
            // Catching Throwable also covers out-of-memory errors. The default drawable is then
            // set directly, and runCatching keeps a second failure from escaping.
            runCatching { view.setImageResource(R.drawable.bg_default) }
        }
    }

    /** Carrega o logo redimensionado ao tamanho da view. Só quando bytes não são null. */
    fun loadLogo(
        context: Context,
        view: ImageView,
        bytes: ByteArray?,
        animate: Boolean = false
    ) {
        if (bytes == null || !isContextAlive(context)) return
        try {
            val (w, h) = logoTargetSize(view)
            val req = Glide.with(context)
                .load(bytes)
                .override(w, h)
                .downsample(DownsampleStrategy.AT_MOST)
                .fitCenter()
            if (animate) req.transition(DrawableTransitionOptions.withCrossFade())
            req.into(view)
        } catch (t: Throwable) {
            Log.w("BrandingImages", "logo: ${t.message}")
        }
    }

    /**
     * Uses the laid-out size, or the screen size before layout, and caps each side at the screen
     * size. For example, a 3000×0 view on a 1920×1080 screen requests 1920×1080.
     */
    private fun targetSize(view: ImageView): Pair<Int, Int> {
        val dm = view.resources.displayMetrics
        val w = when {
            view.width > 0 -> view.width
            else -> dm.widthPixels
        }
        val h = when {
            view.height > 0 -> view.height
            else -> dm.heightPixels
        }
        return w.coerceIn(1, dm.widthPixels.coerceAtLeast(1)) to
            h.coerceIn(1, dm.heightPixels.coerceAtLeast(1))
    }

    /**
     * Prefers the laid-out size, then a positive layout-param size, then 48 dp in pixels.
     * match_parent and wrap_content are negative values, so they fall through. At density 2.0 the
     * fallback is 96 px, and it never drops below 48 px on low-density screens.
     */
    private fun logoTargetSize(view: ImageView): Pair<Int, Int> {
        val dm = view.resources.displayMetrics
        val density = dm.density
        val fallbackPx = (48 * density).toInt().coerceAtLeast(48)
        val lpW = view.layoutParams?.width ?: 0
        val lpH = view.layoutParams?.height ?: 0
        val w = when {
            view.width > 0 -> view.width
            lpW > 0 -> lpW
            else -> fallbackPx
        }
        val h = when {
            view.height > 0 -> view.height
            lpH > 0 -> lpH
            else -> fallbackPx
        }
        return w.coerceAtLeast(1) to h.coerceAtLeast(1)
    }

    private fun isContextAlive(context: Context): Boolean {
        // A context that is not an activity, such as the application context, always counts as
        // alive.
        val activity = context as? Activity ?: return true
        return !activity.isFinishing && !activity.isDestroyed
    }
}
