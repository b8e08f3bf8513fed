/*
 * Fills its bounds with a vertical gradient running from the bottom edge (first color) to the top
 * edge (last color), and rebuilds the shader only when the bounds change size.
 */
package com.obnoza.app.iptv.ui.home

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * Gradiente vertical.
 * Ordem das _colors_ segue _LinearGradient_: índice 0 = baixo, último = topo.
 */
internal class VerticalScrimDrawable(
    private val colors: IntArray,
    private val positions: FloatArray,
) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Starting at -1 means the first draw with positive bounds always builds the shader.
     */
    private var lastW = -1
    private var lastH = -1

    override fun draw(canvas: Canvas) {
        val b = bounds
        // Zero or negative bounds draw nothing and leave the cached size untouched.
        if (b.width() <= 0 || b.height() <= 0) return
        if (b.width() != lastW || b.height() != lastH) {
            lastW = b.width()
            lastH = b.height()
            paint.shader = LinearGradient(
                b.left.toFloat(), b.bottom.toFloat(),
                b.left.toFloat(), b.top.toFloat(),
                colors, positions, Shader.TileMode.CLAMP,
            )
        }
        canvas.drawRect(b, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        // Paint alpha scales the shader's colors, so a redraw is requested.
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Always reports translucent, whatever alpha the given colors have.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
