/*
 * Holds a plan's raw and parsed expiry plus optional account fields, and isExpired compares it
 * with now.
 */
package com.obnoza.app.iptv.data

import java.util.Date

data class BlazePlanDetails(
    val expiresAtRaw: String,
    val expiresAt: Date,
    val username: String? = null,
    val packageName: String? = null,
) {
    val isExpired: Boolean get() = expiresAt.before(Date())
}
