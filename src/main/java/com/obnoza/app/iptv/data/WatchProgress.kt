package com.obnoza.app.iptv.data

/** Saved playback position of a movie or an episode (see FavoritesManager). */
data class WatchProgress(
    val positionMs: Long,
    val durationMs: Long,
    val updatedAt: Long,
) {
    /** Worth offering "continue": VodPlayerActivity restores a position only below 95% of the duration. */
    fun isResumable(): Boolean =
        positionMs > 0L && (durationMs <= 0L || positionMs < durationMs * 95 / 100)

    /** 0–100; 0 when the duration is unknown. */
    fun percent(): Int =
        if (durationMs <= 0L) 0 else ((positionMs * 100L) / durationMs).toInt().coerceIn(0, 100)

    fun watchedMinutes(): Int = (positionMs / 60_000L).toInt()

    /** Null when the duration is unknown. */
    fun totalMinutes(): Int? = if (durationMs <= 0L) null else (durationMs / 60_000L).toInt()
}
