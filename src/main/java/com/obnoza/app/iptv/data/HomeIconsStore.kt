package com.obnoza.app.iptv.data

import android.content.Context

class HomeIconsStore(context: Context) {
    private val prefs = context.getSharedPreferences("home_icons_cache", Context.MODE_PRIVATE)

    fun save(config: HomeIconsConfig) {
        prefs.edit().apply {
            putString(KEY_USER_ID, config.userId)
            putInt(KEY_VERSION, config.version)
            HomeIconKey.entries.forEach { key ->
                val url = config.urlFor(key)
                // Removing blank values, rather than skipping them, stops an icon that is absent
                // from a new config from surviving from an older save.
                if (url.isNullOrBlank()) {
                    remove(PREF_URL_PREFIX + key.apiKey)
                } else {
                    putString(PREF_URL_PREFIX + key.apiKey, url)
                }
                val label = config.labelFor(key)
                if (label.isNullOrBlank()) {
                    remove(PREF_LABEL_PREFIX + key.apiKey)
                } else {
                    putString(PREF_LABEL_PREFIX + key.apiKey, label)
                }
                // Drop values stored under alias keys.
                key.apiKeyAliases.forEach { alias ->
                    remove(PREF_URL_PREFIX + alias)
                    remove(PREF_LABEL_PREFIX + alias)
                }
            }
        }.apply()
    }

    fun load(): HomeIconsConfig {
        val userId = prefs.getString(KEY_USER_ID, "").orEmpty()
        val version = prefs.getInt(KEY_VERSION, 0)
        val icons = mutableMapOf<HomeIconKey, String>()
        val labels = mutableMapOf<HomeIconKey, String>()
        HomeIconKey.entries.forEach { key ->
            val url = readPref(PREF_URL_PREFIX, key)
                ?.takeIf { it.startsWith("https://", ignoreCase = true) }
            if (!url.isNullOrBlank()) icons[key] = url
            val label = readPref(PREF_LABEL_PREFIX, key)
            if (!label.isNullOrBlank()) labels[key] = label
        }
        return HomeIconsConfig(userId = userId, version = version, icons = icons, labels = labels)
    }

    private fun readPref(prefix: String, key: HomeIconKey): String? {
        // Looks up the exact key first, then each alias in order. Blank values count as absent, so
        // the search continues past them. Because save removes alias entries, only a cache not
        // re-saved since then reaches the alias path.
        prefs.getString(prefix + key.apiKey, null)?.takeIf { it.isNotBlank() }?.let { return it }
        for (alias in key.apiKeyAliases) {
            prefs.getString(prefix + alias, null)?.takeIf { it.isNotBlank() }?.let { return it }
        }
        return null
    }

    fun clear() {
        // This also wipes the user id and version, so a later load gives an empty user id, version
        // 0 and empty maps.
        prefs.edit().clear().apply()
    }

    companion object {
        private const val KEY_USER_ID = "user_id"
        private const val KEY_VERSION = "version"
        private const val PREF_URL_PREFIX = "url_"
        private const val PREF_LABEL_PREFIX = "label_"
    }
}
