/*
 * Holds the home buttons' opacity percent and optional color. The percent is clamped to 30–100,
 * and only six-digit RGB hex is accepted. These are combined into an ARGB int or a string key.
 */
package com.obnoza.app.iptv.data

import android.graphics.Color

/**
 * Opacidade (30–100%) e cor opcional dos botões da home.
 */
data class HomeButtonStyle(
    val opacityPercent: Int = DEFAULT_PERCENT,
    val colorHex: String? = null,
) {
    /**
     * An input of 0 or less becomes 100, giving 1.0. An input of 10 becomes 30, giving 0.3.
     */
    val alpha: Float get() = normalizePercent(opacityPercent) / 100f

    fun colorWithAlpha(): Int? {
        val base = parseHexColor(colorHex) ?: return null
        // For example, 0.3 × 255 = 76.5 truncates to 76.
        val a = (alpha * 255f).toInt().coerceIn(0, 255)
        return Color.argb(a, Color.red(base), Color.green(base), Color.blue(base))
    }

    /**
     * 0 and 100 give the same key because both normalize to 100. The color is used as written, not
     * normalized.
     */
    fun fingerprint(): String {
        val p = normalizePercent(opacityPercent)
        return "$p|${colorHex.orEmpty()}"
    }

    companion object {
        const val DEFAULT_PERCENT = 100
        const val MIN_PERCENT = 30
        const val MAX_PERCENT = 100

        val DEFAULT = HomeButtonStyle()

        /**
         * Null, zero and negative mean the default, not the minimum. 150 becomes 100.
         */
        fun normalizePercent(raw: Int?): Int {
            return if (raw != null && raw > 0) {
                raw.coerceIn(MIN_PERCENT, MAX_PERCENT)
            } else {
                DEFAULT_PERCENT
            }
        }

        fun parseHexColor(hex: String?): Int? {
            val trimmed = hex?.trim().orEmpty()
            // The literal text "null", in any case, counts as no color.
            if (trimmed.isBlank() || trimmed.equals("null", ignoreCase = true)) return null
            val normalized = if (trimmed.startsWith("#")) trimmed else "#$trimmed"
            // Three- and eight-digit forms are rejected, so alpha never comes from the color
            // input.
            if (!normalized.matches(Regex("^#[0-9A-Fa-f]{6}$"))) return null
            return try {
                Color.parseColor(normalized)
            } catch (_: Exception) {
                null
            }
        }

        fun normalizeHex(hex: String?): String? {
            val c = parseHexColor(hex) ?: return null
            // The mask drops the alpha byte that parseColor adds, so "ff8800" becomes "#FF8800".
            return String.format("#%06X", 0xFFFFFF and c)
        }
    }
}
