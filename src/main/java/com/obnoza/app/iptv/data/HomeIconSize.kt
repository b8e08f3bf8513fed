/*
 * Holds the home icon size as a percent; scale and fingerprint both read it through normalize, so
 * they see 70 to 150.
 */
package com.obnoza.app.iptv.data

data class HomeIconSize(
    val percent: Int = DEFAULT_PERCENT
) {
    val scale: Float
        get() = normalize(percent) / 100f

    fun fingerprint(): String = normalize(percent).toString()

    companion object {
        const val MIN_PERCENT = 70
        const val MAX_PERCENT = 150
        const val DEFAULT_PERCENT = 100

        val DEFAULT = HomeIconSize()

        // Null or non-positive gives 100; 40 clamps to 70 (scale 0.7), 200 to 150.
        fun normalize(raw: Int?): Int {
            val value = raw ?: return DEFAULT_PERCENT
            if (value <= 0) return DEFAULT_PERCENT
            return value.coerceIn(MIN_PERCENT, MAX_PERCENT)
        }
    }
}
