/*
 * Carries the icon URLs and labels for each home entry; lookups give null for missing or blank
 * values, so null is the only check needed.
 */
package com.obnoza.app.iptv.data

data class HomeIconsConfig(
    val userId: String = "",
    val version: Int = 0,
    val icons: Map<HomeIconKey, String> = emptyMap(),
    val labels: Map<HomeIconKey, String> = emptyMap()
) {
    fun urlFor(key: HomeIconKey): String? = icons[key]?.takeIf { it.isNotBlank() }

    fun labelFor(key: HomeIconKey): String? = labels[key]?.takeIf { it.isNotBlank() }
}
