/*
 * Pairs a numeric server id with the server's base URL.
 */
package com.obnoza.app.iptv.data

data class DnsServer(val id: Int, val dns: String)
