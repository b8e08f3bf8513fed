package com.obnoza.app.iptv.ui.login

/**
 * Activation QR settings from the panel: whether the QR shows and the link it encodes, where
 * "{mac}" stands for the device MAC.
 */
data class QrCodeConfig(
    val active: Boolean = false,
    val link: String = "",
) {
    fun getLink(mac: String): String = link.replace("{mac}", mac)
}
