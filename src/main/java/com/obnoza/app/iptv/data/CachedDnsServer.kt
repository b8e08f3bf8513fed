/*
 * Immutable value pairing a numeric id with a DNS string.
 */
package com.obnoza.app.iptv.data

data class CachedDnsServer(
    val id: Int,
    val dns: String,
)
