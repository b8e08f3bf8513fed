/*
 * Rewrites a checkout link into its plan-details API URL, keeping the scheme and host and the two
 * path segments after checkout. Both patterns are anchored and case-insensitive, and reject query
 * strings, fragments and whitespace in the segments. Anything else yields null, which
 * isBlazeCheckoutLink uses as its test.
 */
package com.obnoza.app.iptv.data

import kotlin.text.Regex
import kotlin.text.RegexOption

/** Converte link de checkout Blaze (#/checkout ou /api/checkout) em URL da API plan-details. */
object BlazeCheckoutUrl {

    // Padrão hash: https://painel.example/#/checkout/1180/doc
    private val hashCheckoutRegex = Regex(
        """^(https?://[^/#\s]+)/#/checkout/([^/?#\s]+)/([^/?#\s]+)/?$""",
        RegexOption.IGNORE_CASE,
    )

    // Padrão API: https://painel.example/api/checkout/1180/doc/plan-details
    private val apiCheckoutRegex = Regex(
        """^(https?://[^/#\s]+)/api/checkout/([^/?#\s]+)/([^/?#\s]+)(?:/plan-details)?/?$""",
        RegexOption.IGNORE_CASE,
    )

    fun isBlazeCheckoutLink(paymentLink: String?): Boolean =
        toPlanDetailsUrl(paymentLink) != null

    fun toPlanDetailsUrl(paymentLink: String?): String? {
        val link = paymentLink?.trim().orEmpty()
        if (link.isEmpty()) return null

        hashCheckoutRegex.find(link)?.let { match ->
            val base = match.groupValues[1]
            val reseller = match.groupValues[2]
            val checkout = match.groupValues[3]
            return "$base/api/checkout/$reseller/$checkout/plan-details"
        }

        // An API link, with or without /plan-details, normalizes to the same form.
        apiCheckoutRegex.find(link)?.let { match ->
            val base = match.groupValues[1]
            val reseller = match.groupValues[2]
            val checkout = match.groupValues[3]
            return "$base/api/checkout/$reseller/$checkout/plan-details"
        }

        return null
    }
}
