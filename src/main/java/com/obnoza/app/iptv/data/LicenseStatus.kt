/*
 * Holds license and device state as an immutable value. Every field has a default (false, null,
 * empty string or empty list), so a no-argument instance means no license.
 */
package com.obnoza.app.iptv.data

data class LicenseStatus(
    val isActive: Boolean = false,
    val isGooglePaid: Boolean = false,
    val isPaid: Boolean = false,
    val macRegistered: Boolean = false,
    val expireDate: String? = null,
    val isExpired: Boolean = false,
    val deviceKey: String? = null,
    val notification: String? = null,
    val returnedMacAddress: String? = null,
    val userId: String = "",
    val playlistId: String = "",
    val contactUs: String? = null,
    val urls: List<GuimPlaylistUrl> = emptyList()
)
