/*
 * Stores favorites, watch progress and recently watched live channels in three private
 * SharedPreferences files. Movie and series favorites are kept as string sets of ids. Each
 * progress entry is saved under a base key plus "_dur" and "_ts" suffixes, so saving, reading and
 * clearing must all use the same key from movieProgressKey or episodeProgressKey. The methods that
 * list watched ids get them by parsing all stored keys. Writes use apply, so later reads see them
 * at once while the disk write finishes in the background.
 */
package com.obnoza.app.iptv.data

import android.content.Context

class FavoritesManager(context: Context) {

    /**
     * Holds both the favorite_ids and favorite_series_ids string sets.
     */
    private val prefs = context.getSharedPreferences(
        "vod_favorites",
        Context.MODE_PRIVATE,
    )

    /**
     * Holds only progress entries, and the key-parsing lookups below expect every key here to have
     * a shape written by saveWatchProgress.
     */
    private val progressPrefs = context.getSharedPreferences(
        "vod_progress",
        Context.MODE_PRIVATE,
    )

    // ─── Favorites ───

    fun isFavorite(streamId: Int): Boolean {
        // Ids are stored as decimal strings, so the Int is converted before the lookup.
        val ids = prefs.getStringSet("favorite_ids", emptySet())
            ?: return false
        return ids.contains(streamId.toString())
    }

    fun toggleFavorite(streamId: Int): Boolean {
        // The set returned by getStringSet must not be modified, so a copy is edited and written
        // back.
        val ids = prefs.getStringSet("favorite_ids", emptySet())
            ?.toMutableSet() ?: mutableSetOf()

        // The result gives the new state: true after adding and false after removing.
        val isAdding = !ids.contains(streamId.toString())
        if (isAdding) {
            ids.add(streamId.toString())
        } else {
            ids.remove(streamId.toString())
        }

        prefs.edit().putStringSet("favorite_ids", ids).apply()
        return isAdding
    }

    fun getFavoriteIds(): Set<Int> {
        // Entries that do not parse as an Int are dropped.
        return prefs.getStringSet("favorite_ids", emptySet())
            ?.mapNotNull { it.toIntOrNull() }
            ?.toSet()
            ?: emptySet()
    }

    // ─── Series Favorites ───

    fun isSeriesFavorite(seriesId: Int): Boolean {
        val ids = prefs.getStringSet("favorite_series_ids", emptySet())
            ?: return false
        return ids.contains(seriesId.toString())
    }

    fun toggleSeriesFavorite(seriesId: Int): Boolean {
        // Uses the same copy-and-write rule as toggleFavorite, but under its own key, so movie ids
        // and series ids never mix.
        val ids = prefs.getStringSet("favorite_series_ids", emptySet())
            ?.toMutableSet() ?: mutableSetOf()

        val isAdding = !ids.contains(seriesId.toString())
        if (isAdding) {
            ids.add(seriesId.toString())
        } else {
            ids.remove(seriesId.toString())
        }

        prefs.edit().putStringSet("favorite_series_ids", ids).apply()
        return isAdding
    }

    fun getFavoriteSeriesIds(): Set<Int> {
        return prefs.getStringSet("favorite_series_ids", emptySet())
            ?.mapNotNull { it.toIntOrNull() }
            ?.toSet()
            ?: emptySet()
    }

    // ─── Watch Progress ───

    /**
     * Formato de key: "{streamId}" ou "{seriesId}_s{season}_e{episode}"
     */
    fun movieProgressKey(streamId: Int): String {
        return streamId.toString()
    }

    fun episodeProgressKey(seriesId: Int, season: Int, episode: Int): String {
        // For series 12, season 2, episode 5 this gives "12_s2_e5", the shape that the regexes
        // below parse back.
        return "${seriesId}_s${season}_e$episode"
    }

    fun saveWatchProgress(key: String, positionMs: Long, durationMs: Long) {
        // Positions under five seconds are not saved, and any earlier value under the key is left
        // in place. Negative durations are stored as 0, which makes readers use a fallback
        // duration.
        if (positionMs < 5000) return
        progressPrefs.edit()
            .putLong(key, positionMs)
            .putLong(key + "_dur", durationMs.coerceAtLeast(0L))
            .putLong(key + "_ts", System.currentTimeMillis())
            .apply()
    }

    fun getWatchProgress(key: String): WatchProgress? {
        val posMs = progressPrefs.getLong(key, 0L)
        // A missing key reads as 0, so both "never saved" and a zero position return null.
        if (posMs <= 0L) return null
        val durMs = progressPrefs.getLong(key + "_dur", 0L)
        val ts = progressPrefs.getLong(key + "_ts", 0L)
        return WatchProgress(posMs, durMs, ts)
    }

    fun getMovieProgress(streamId: Int): WatchProgress? =
        getWatchProgress(movieProgressKey(streamId))

    /**
     * Percentual 0–100 do último marco de tempo salvo para o filme.
     * Usa [fallbackDurationSecs] quando a duração gravada não é positiva.
     */
    fun getMovieProgressPercent(streamId: Int, fallbackDurationSecs: Int = 0): Int {
        val p = getMovieProgress(streamId) ?: return 0
        // A stored duration of 0 falls back to the caller's seconds. For example, a position of
        // 90000 ms with a fallback of 1800 s gives 1800000 ms, and 90000*100/1800000 = 5 percent.
        // The arithmetic is done in Long.
        val durationMs = p.durationMs.takeIf { it > 0L } ?: (fallbackDurationSecs * 1000L)
        if (durationMs <= 0L) return 0
        // Integer division truncates the result, and a position past the duration is capped at
        // 100.
        return ((p.positionMs * 100L) / durationMs).toInt().coerceIn(0, 100)
    }

    fun getEpisodeProgress(seriesId: Int, season: Int, episode: Int): WatchProgress? =
        getWatchProgress(episodeProgressKey(seriesId, season, episode))

    fun getEpisodeProgressPercent(
        seriesId: Int,
        season: Int,
        episode: Int,
        fallbackDurationSecs: Int = 0,
    ): Int {
        val p = getEpisodeProgress(seriesId, season, episode) ?: return 0
        // Uses the same duration fallback and truncation as getMovieProgressPercent.
        val durationMs = p.durationMs.takeIf { it > 0L } ?: (fallbackDurationSecs * 1000L)
        if (durationMs <= 0L) return 0
        return ((p.positionMs * 100L) / durationMs).toInt().coerceIn(0, 100)
    }

    /** Último episódio retomável com progresso nesta série (maior updatedAt). */
    fun getLastWatchedEpisode(seriesId: Int): EpisodeProgressRef? {
        val prefix = "${seriesId}_s"
        var best: EpisodeProgressRef? = null
        // The anchored pattern skips the "_dur" and "_ts" keys, and also keys of other series
        // whose ids merely start with the same digits.
        val pattern = Regex("^${seriesId}_s(\\d+)_e(\\d+)$")
        for (k in progressPrefs.all.keys) {
            val m = pattern.matchEntire(k) ?: continue
            val progress = getWatchProgress(k) ?: continue
            // Episodes that isResumable rejects are skipped, even when they are newer.
            if (!progress.isResumable()) continue
            val season = m.groupValues[1].toIntOrNull() ?: continue
            val episode = m.groupValues[2].toIntOrNull() ?: continue
            val candidate = EpisodeProgressRef(season, episode, progress)
            // When timestamps are equal, the key met later wins, and the iteration order of the
            // map is not defined.
            if (best == null || progress.updatedAt >= best!!.progress.updatedAt) {
                best = candidate
            }
        }
        return best
    }

    /** Percentual para o card da série = progresso do último episódio assistido. */
    fun getSeriesCoverProgressPercent(seriesId: Int): Int {
        val last = getLastWatchedEpisode(seriesId) ?: return 0
        // Returns 0 when no resumable episode exists.
        return last.progress.percent().coerceIn(0, 100)
    }

    fun clearWatchProgress(key: String) {
        // Removes all three parts of the entry together, so no duration or timestamp keys are left
        // behind.
        progressPrefs.edit()
            .remove(key)
            .remove(key + "_dur")
            .remove(key + "_ts")
            .apply()
    }

    fun clearMovieProgress(streamId: Int) {
        clearWatchProgress(movieProgressKey(streamId))
    }

    fun clearEpisodeProgress(seriesId: Int, season: Int, episode: Int) {
        clearWatchProgress(episodeProgressKey(seriesId, season, episode))
    }

    fun getWatchedMovieIds(): Set<Int> {
        // Only bare numeric keys parse, so episode keys and the suffixed keys are excluded.
        return progressPrefs.all.keys
            .mapNotNull { it.toIntOrNull() }
            .toSet()
    }

    fun getWatchedSeriesIds(): Set<Int> {
        // Each series id appears once, however many of its episodes have progress.
        val regex = Regex("^(\\d+)_s\\d+_e\\d+$")
        return progressPrefs.all.keys
            .mapNotNull { regex.matchEntire(it)?.groupValues?.get(1)?.toIntOrNull() }
            .toSet()
    }

    // ─── Live Channels Favorites & Watched ───

    private val livePrefs = context.getSharedPreferences(
        "live_channel_state",
        Context.MODE_PRIVATE,
    )

    fun isLiveFavorite(streamId: Int): Boolean {
        val ids = livePrefs.getStringSet(KEY_FAVORITE_LIVE_IDS, emptySet()) ?: return false
        return ids.contains(streamId.toString())
    }

    fun toggleLiveFavorite(streamId: Int): Boolean {
        val ids = livePrefs.getStringSet(KEY_FAVORITE_LIVE_IDS, emptySet())?.toMutableSet() ?: mutableSetOf()
        val isAdding = !ids.contains(streamId.toString())
        if (isAdding) {
            ids.add(streamId.toString())
        } else {
            ids.remove(streamId.toString())
        }
        livePrefs.edit().putStringSet(KEY_FAVORITE_LIVE_IDS, ids).apply()
        return isAdding
    }

    fun getFavoriteLiveIds(): Set<Int> {
        return livePrefs.getStringSet(KEY_FAVORITE_LIVE_IDS, emptySet())
            ?.mapNotNull { it.toIntOrNull() }
            ?.toSet()
            ?: emptySet()
    }

    fun addWatchedLiveChannel(streamId: Int) {
        val currentList = getWatchedLiveIds().toMutableList()
        // remove is given the element, not an index, so an earlier entry for this id is removed
        // before it is put back at the head.
        currentList.remove(streamId) // Move to front
        currentList.add(0, streamId)
        
        // Keep only last 100
        val truncatedList = currentList.take(MAX_WATCHED_LIVE_IDS)
        
        // The list is stored as comma-separated text with the newest id first, and take drops the
        // oldest entries past the limit.
        livePrefs.edit().putString(KEY_WATCHED_LIVE_IDS, truncatedList.joinToString(",")).apply()
    }

    /** IDs dos canais ao vivo assistidos, do mais recente ao mais antigo. */
    fun getWatchedLiveIds(): List<Int> {
        val csv = livePrefs.getString(KEY_WATCHED_LIVE_IDS, "") ?: ""
        // An empty or missing value splits into one blank piece that fails to parse, so the result
        // is an empty list.
        return csv.split(',').mapNotNull { it.toIntOrNull() }
    }

    companion object {
        private const val KEY_FAVORITE_LIVE_IDS = "favorite_live_ids"
        private const val KEY_WATCHED_LIVE_IDS = "watched_live_ids"
        /**
         * This is the length limit that addWatchedLiveChannel applies to the recent live list.
         */
        private const val MAX_WATCHED_LIVE_IDS = 100
    }
}
