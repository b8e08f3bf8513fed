/*
 * Resizes the Home hub icons to a chosen percentage. apply drops nulls and duplicates, then
 * effectiveScale turns the setting into a percent and scale, capping at 100 on non-TV screens
 * under 600dp. applyTo does the resize. When the layout gives a fixed positive width and height,
 * it resizes the layout params from a base size cached in view tags. Otherwise it sets
 * scaleX/scaleY around the center. An applied-percent tag makes repeated calls with the same value
 * do nothing.
 */
package com.obnoza.app.iptv.ui.home

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import com.obnoza.app.R
import com.obnoza.app.iptv.data.HomeIconSize
import com.obnoza.app.iptv.util.DeviceUiUtils
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

/**
 * Aplica o tamanho (%) aos ImageViews do hub Início.
 * Redimensiona sobre o tamanho base do layout; sem layout fixo, usa scaleX/scaleY.
 */
object HomeIconSizeBinder {
    private const val TAG = "HomeIconSize"
    private val TAG_APPLIED = R.id.tag_home_icon_applied_percent
    private val TAG_BASE_H = R.id.tag_home_icon_base_h
    private val TAG_BASE_W = R.id.tag_home_icon_base_w

    fun apply(views: Collection<ImageView?>, size: HomeIconSize) {
        views.filterNotNull().distinct().forEach { imageView ->
            try {
                // A failure on one view is logged and skipped, so the remaining views are still
                // processed.
                val (percent, scale) = effectiveScale(imageView.context, size)
                applyTo(imageView, percent = percent, scale = scale)
            } catch (t: Throwable) {
                Log.w(TAG, "apply falhou: ${t.message}")
            }
        }
    }

    private fun effectiveScale(context: Context, size: HomeIconSize): Pair<Int, Float> {
        var percent = HomeIconSize.normalize(size.percent)
        // Em telefones (não TV, largura < 600dp) não amplia acima de 100%.
        if (!DeviceUiUtils.isTelevision(context) &&
            context.resources.configuration.smallestScreenWidthDp < 600
        ) {
            // For example, 130 on a phone becomes 100, giving a scale of 1.0 and no enlargement.
            percent = percent.coerceAtMost(100)
        }
        return percent to (percent / 100f)
    }

    private fun applyTo(imageView: ImageView, percent: Int, scale: Float) {
        // The tag is written only after a successful apply, so a view still waiting on a posted
        // scale can be posted again.
        if (imageView.getTag(TAG_APPLIED) == percent) return

        val lp = imageView.layoutParams
        // WRAP_CONTENT and MATCH_PARENT are negative, so those layouts take the visual-scale path.
        if (lp == null || lp.width <= 0 || lp.height <= 0) {
            if (imageView.width > 0 && imageView.height > 0) {
                applyVisualScale(imageView, scale, percent)
            } else {
                // The view is not measured yet, so the scale runs after layout. It is skipped if
                // the view was detached in the meantime.
                imageView.post {
                    if (imageView.isAttachedToWindow) {
                        applyVisualScale(imageView, scale, percent)
                    }
                }
            }
            return
        }

        // The base is captured only once, so each percent scales from the original size. For
        // example, a base of 80 at 125% gives 100, and a later 50% gives 40, not 50.
        val baseW = imageView.getTag(TAG_BASE_W) as? Int
            ?: lp.width.also { imageView.setTag(TAG_BASE_W, it) }
        val baseH = imageView.getTag(TAG_BASE_H) as? Int
            ?: lp.height.also { imageView.setTag(TAG_BASE_H, it) }

        // Clamping to at least 1 keeps a tiny scale from producing a zero-sized view.
        val newW = (baseW * scale).roundToInt().coerceAtLeast(1)
        val newH = (baseH * scale).roundToInt().coerceAtLeast(1)
        if (lp.width != newW || lp.height != newH) {
            lp.width = newW
            lp.height = newH
            imageView.layoutParams = lp
        }
        // This clears any visual scale left from an earlier apply, so the resize is not
        // compounded.
        imageView.scaleX = 1f
        imageView.scaleY = 1f
        imageView.setTag(TAG_APPLIED, percent)
    }

    private fun applyVisualScale(imageView: ImageView, scale: Float, percent: Int) {
        // Centering the pivot makes the icon grow or shrink around its middle, not its top-left
        // corner.
        if (imageView.width > 0) imageView.pivotX = imageView.width / 2f
        if (imageView.height > 0) imageView.pivotY = imageView.height / 2f
        imageView.scaleX = scale
        imageView.scaleY = scale
        imageView.setTag(TAG_APPLIED, percent)
    }
}
