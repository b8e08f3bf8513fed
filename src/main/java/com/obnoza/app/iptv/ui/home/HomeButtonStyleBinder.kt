/*
 * Restyles home-screen views with the user's chosen colour and opacity from a HomeButtonStyle,
 * working on drawable backgrounds only. apply walks each root's tree and restyles focusable views
 * that have a background, applyRowHighlight swaps whole-row backgrounds, and applyScreenOverlay
 * paints a vertical scrim. All of them first store the view's original background under a view
 * tag, so later calls rebuild from it instead of from an earlier styled drawable. With no colour,
 * the original is restored at the chosen opacity. With a colour, a state selector is built that
 * keeps the original corner radius or oval shape.
 */
package com.obnoza.app.iptv.ui.home

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.obnoza.app.R
import com.obnoza.app.iptv.data.HomeButtonStyle

import kotlin.math.abs

/**
 * Pinta view(s) com a cor escolhida pelo utilizador, mantendo o formato
 * original quando possível.
 *
 * - cor null  → reaplica o background original com a opacidade (`alpha`)
 * - cor válida → `StateListDrawable` (focused/pressed/selected) com `GradientDrawable`
 *   que preserva o formato (retângulo com cantos do original ou círculo).
 */
object HomeButtonStyleBinder {

    private const val TAG = "HomeBtnStyle"
    /**
     * View-tag key holding each view's first-seen background, so it is not lost once replaced.
     */
    private val TAG_ORIG_BG = R.id.home_style_orig_bg

    /** Cor da borda nos estados com foco. */
    private const val FOCUS_CONTRAST_COLOR = Color.WHITE

    /** Aplica a uma view ou lista (ignora nulls). */
    fun apply(views: List<View?>, style: HomeButtonStyle) {
        // A null tint means reset to the original background; the alpha is used only on that path.
        val tint = style.colorWithAlpha()
        // Maps the 0..1 opacity to 0..255, for example 0.5 gives 127, and values outside the range
        // are clamped.
        val alpha = (style.alpha * 255f).toInt().coerceIn(0, 255)
        // Duplicates are removed so a view listed twice is not styled twice, and a failure on one
        // root is logged without stopping the others.
        views.filterNotNull().distinct().forEach { root ->
            runCatching { applyBackgroundTree(root, tint, alpha) }
                .onFailure { Log.w(TAG, "apply falhou: ${it.message}") }
        }
    }

    /**
     * Destaque de linhas: com cor, usa um seletor em gradiente horizontal;
     * sem cor, reaplica o background original com a opacidade.
     */
    fun applyRowHighlight(views: List<View?>, style: HomeButtonStyle) {
        val tint = style.colorWithAlpha()
        val alpha = (style.alpha * 255f).toInt().coerceIn(0, 255)
        views.filterNotNull().distinct().forEach { root ->
            runCatching {
                // Returns early for a view that never had a background, so there is nothing to
                // restore or replace.
                val orig = originalBackground(root) ?: return@forEach
                if (tint != null) {
                    root.background = buildRowSelector(tint)
                } else {
                    // Draws from a new copy of the saved original, so changing alpha never touches
                    // the cached drawable.
                    val c = orig.constantState?.newDrawable()?.mutate() ?: return@forEach
                    c.alpha = alpha
                    root.background = c
                }
            }.onFailure { Log.w(TAG, "applyRowHighlight falhou: ${it.message}") }
        }
    }

    /** Overlay translúcido em gradiente vertical sobre a view. */
    fun applyScreenOverlay(view: View?, style: HomeButtonStyle) {
        if (view == null) return
        // Uses a fixed fallback colour when the style has none, so the overlay is always drawn.
        val tint = style.colorWithAlpha() ?: Color.parseColor("#E50914")
        // Keeps the tint's RGB at alpha 179 at the top, then fades to black at alpha 230 by 28% of
        // the height and to transparent at the bottom.
        val top = Color.argb(179, Color.red(tint), Color.green(tint), Color.blue(tint))
        val mid = Color.argb(230, 0, 0, 0)
        view.background = VerticalScrimDrawable(
            intArrayOf(top, mid, Color.TRANSPARENT),
            floatArrayOf(0f, 0.28f, 1f)
        )
    }

    private fun buildRowSelectorBar(fill: Int, focused: Boolean): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 0f
            if (focused) {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                // Fade da cor -> mid -> transparente. O pico de cor fica na ESQUERDA.
                colors = intArrayOf(
                    fill,
                    Color.argb((Color.alpha(fill) * 0.55f).toInt().coerceIn(0, 255), 0, 0, 0),
                    Color.TRANSPARENT
                )
            } else {
                // Repouso: transparente.
                setColor(Color.TRANSPARENT)
            }
        }
    }

    private fun buildRowSelector(fill: Int): StateListDrawable {
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), buildRowSelectorBar(fill, focused = true))
            addState(intArrayOf(android.R.attr.state_pressed), buildRowSelectorBar(fill, focused = true))
            addState(intArrayOf(android.R.attr.state_selected), buildRowSelectorBar(fill, focused = true))
            // The empty state set matches anything, so it is added last; StateListDrawable uses
            // the first matching entry.
            addState(intArrayOf(), buildRowSelectorBar(fill, focused = false))
        }
    }

    private fun applyBackgroundTree(view: View, tint: Int?, alpha: Int) {
        if (isStyleTarget(view)) {
            runCatching { applyToBackground(view, tint, alpha) }
                .onFailure { Log.w(TAG, "applyToBackground falhou: ${it.message}") }
        }
        // Only ViewGroups have children to visit.
        if (view !is ViewGroup) return
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            // Plain images and text children are skipped along with their subtrees, while an
            // ImageButton is still visited.
            if (child is ImageView && child !is ImageButton) continue
            if (child is TextView) continue
            applyBackgroundTree(child, tint, alpha)
        }
    }

    private fun isStyleTarget(view: View): Boolean {
        val hasBg = view.background != null ||
            view.getTag(TAG_ORIG_BG) != null
        if (!hasBg) return false
        // Only focusable views, or views mirroring their parent's state, get styled, so decorative
        // backgrounds are left alone.
        return view.isFocusable || view.isDuplicateParentStateEnabled
    }

    private fun applyToBackground(host: View, tint: Int?, alpha: Int) {
        val orig = originalBackground(host) ?: return
        if (tint == null) {
            // Reset: reaplica o background original, mas com a opacidade (alpha) que
            // o utilizador escolheu.
            val fresh = orig.constantState?.newDrawable()?.mutate() ?: return
            fresh.alpha = alpha
            host.background = fresh
            return
        }

        fun applyStyled() {
            runCatching { host.background = buildColoredSelector(host, orig, tint) }
                .onFailure { Log.w(TAG, "applyStyled falhou: ${it.message}") }
        }

        // The shape choice uses the measured size when it is known; otherwise it falls back to
        // layout params.
        if (host.width > 0 && host.height > 0) {
            applyStyled()
        } else {
            // Before layout, styling runs right away from layout params and again after the next
            // layout pass if the view is still attached, so the oval check can use real
            // dimensions.
            host.post { if (host.isAttachedToWindow) applyStyled() }
            applyStyled()
        }
    }

    private fun buildColoredSelector(host: View, orig: Drawable, fill: Int): StateListDrawable {
        val dm = host.resources.displayMetrics
        val density = dm.density
        val oval = shouldUseOval(host, orig)
        val radiusPx = extractCornerRadiusPx(orig, density)
        // Border is 3dp, with 2dp as a floor; at density 2 that gives 6px.
        val strokePx = (3f * density).toInt().coerceAtLeast((2f * density).toInt())
        return StateListDrawable().apply {
            addState(
                intArrayOf(android.R.attr.state_focused),
                buildColoredSelectorShape(oval, radiusPx, fill, strokePx, focused = true)
            )
            addState(
                intArrayOf(android.R.attr.state_pressed),
                buildColoredSelectorShape(oval, radiusPx, fill, strokePx, focused = true)
            )
            addState(
                intArrayOf(android.R.attr.state_selected),
                buildColoredSelectorShape(oval, radiusPx, fill, strokePx, focused = true)
            )
            addState(
                intArrayOf(),
                buildColoredSelectorShape(oval, radiusPx, fill, strokePx, focused = false)
            )
        }
    }

    private fun buildColoredSelectorShape(
        oval: Boolean,
        radiusPx: Float,
        fill: Int,
        strokePx: Int,
        focused: Boolean
    ): GradientDrawable {
        return GradientDrawable().apply {
            // An oval ignores corner radius, so the radius is set only for rectangles.
            shape = if (oval) GradientDrawable.OVAL else GradientDrawable.RECTANGLE
            if (!oval) cornerRadius = radiusPx
            // Fill com a cor escolhida; borda só nos estados com foco.
            setColor(fill)
            if (focused) setStroke(strokePx, FOCUS_CONTRAST_COLOR)
        }
    }

    private fun shouldUseOval(host: View, orig: Drawable): Boolean {
        // An oval in the original always wins over any size check.
        findGradient(orig)?.let { g ->
            if (g.shape == GradientDrawable.OVAL) return true
        }
        val w = host.width
        val h = host.height
        if (w > 0 && h > 0) {
            val density = host.resources.displayMetrics.density
            // Nearly square and small counts as round, for example at density 2, 100x104px differs
            // by 4 (at most 8) and 100 is at most 112, so it is treated as oval.
            return abs(w - h) <= 4 * density && w.coerceAtMost(h) <= 56 * density
        }
        val lp = host.layoutParams
        val lw = lp?.width ?: 0
        val lh = lp?.height ?: 0
        // Layout params are in pixels and must be positive, so MATCH_PARENT and WRAP_CONTENT never
        // match; the sides may differ by at most 2px.
        if (lw > 0 && lh > 0 && abs(lw - lh) <= 2 && lw.coerceAtMost(lh) <= 56 * host.resources.displayMetrics.density) {
            return true
        }
        return false
    }

    private fun extractCornerRadiusPx(orig: Drawable, density: Float): Float {
        // When no GradientDrawable can be found, the default is 4dp.
        val g = findGradient(orig) ?: return 4f * density
        val radii = runCatching { g.cornerRadii }.getOrNull()
        if (radii != null && radii.isNotEmpty()) {
            val maxR = radii.maxOrNull()
            // With per-corner radii, the largest one is used; if all are zero, the single radius
            // is used, which may be 0 and give square corners.
            if (maxR != null && maxR > 0f) return maxR
            return runCatching { g.cornerRadius }.getOrDefault(0f)
        }
        val single = runCatching { g.cornerRadius }.getOrDefault(0f)
        if (single > 0f) return single
        return 4f * density
    }

    private fun findGradient(drawable: Drawable?): GradientDrawable? {
        return when (drawable) {
            null -> null
            is GradientDrawable -> drawable

            is StateListDrawable -> {
                // Listing state drawables needs API 29; older versions check only the drawable for
                // the current state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    for (i in 0 until drawable.stateCount) {
                        findGradient(drawable.getStateDrawable(i))?.let { return it }
                    }
                }
                drawable.current?.let { cur ->
                    findGradient(cur)?.let { return it }
                }
                null
            }

            is LayerDrawable -> {
                // Returns the first gradient found among the layers, in layer order.
                for (i in 0 until drawable.numberOfLayers) {
                    val child = drawable.getDrawable(i) ?: continue
                    findGradient(child)?.let { return it }
                }
                null
            }

            is InsetDrawable -> findGradient(drawable.drawable)
            else -> null
        }
    }

    private fun originalBackground(host: View): Drawable? {
        (host.getTag(TAG_ORIG_BG) as? Drawable)?.let { return it }
        val current = host.background ?: return null
        // Works on a mutated copy, so later changes do not reach drawables that share the same
        // constant state.
        val snapshot = current.constantState?.newDrawable()?.mutate()
            ?: current.mutate()
        val safe = snapshot.constantState?.newDrawable()?.mutate() ?: snapshot
        host.setTag(TAG_ORIG_BG, safe)
        return host.getTag(TAG_ORIG_BG) as? Drawable
    }
}
