package com.obnoza.app.iptv.data

/**
 * Dados da playlist / renovação.
 */
data class PlaylistRenewalInfo(
    val userId: String = "",
    val playlistId: String = "",
    val serverName: String = "",
    /** Link de pagamento da renovação */
    val paymentLink: String? = null,
    /** Link de contato */
    val contactUs: String? = null
) {
    /**
     * Blank strings count as absent, the same as null.
     */
    val hasPaymentLink: Boolean get() = !paymentLink.isNullOrBlank()
    val hasContactUs: Boolean get() = !contactUs.isNullOrBlank()
}
