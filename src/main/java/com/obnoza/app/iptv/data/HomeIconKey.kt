/*
 * Lists the home screen entries, each paired with the key used for it in API data and a default
 * drawable resource. fromApiKey maps a received key back to an entry, first by exact key and then
 * by alias, both ignoring case.
 */
package com.obnoza.app.iptv.data

import com.obnoza.app.R

enum class HomeIconKey(val apiKey: String, val defaultRes: Int) {
    LIVE("live", R.drawable.ic_channels),
    MOVIES("movies", R.drawable.ic_movies),
    SERIES("series", R.drawable.ic_series),
    ALL("all", R.drawable.ic_all),
    ACCOUNT("account", R.drawable.ic_account),
    PLAYLIST_SWITCH("playlist_switch", R.drawable.ic_playlist_switch),
    GAMES("game_guide", R.drawable.ic_games_guide),
    RENEW("renew", R.drawable.ic_renew),
    SETTINGS("settings", R.drawable.ic_settings),
    REFRESH("refresh", R.drawable.ic_cache),
    EXIT("exit", R.drawable.ic_logout),
    NOTIFICATIONS("notifications", R.drawable.ic_notification);

    /**
     * These are extra spellings accepted for a key. Only GAMES has one, so "games" and
     * "game_guide" both resolve to GAMES.
     */
    val apiKeyAliases: List<String>
        get() = when (this) {
            GAMES -> listOf("games")
            else -> emptyList()
        }

    companion object {
        // Exact api keys take precedence over aliases.
        fun fromApiKey(key: String): HomeIconKey? {
            // Surrounding whitespace is ignored, so " Live " yields LIVE. An empty or all-space
            // key yields null instead of matching anything.
            val normalized = key.trim()
            if (normalized.isEmpty()) return null
            return entries.firstOrNull { entry ->
                entry.apiKey.equals(normalized, ignoreCase = true)
            } ?: entries.firstOrNull { entry ->
                entry.apiKeyAliases.any { it.equals(normalized, ignoreCase = true) }
            }
        }
    }
}
