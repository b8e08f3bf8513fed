/*
 * Decides whether a playlist subscription has expired. isExpired reads the Xtream status and
 * expiry seconds; resolveVerdict tries Blaze plan details from a payment link first, then the auth
 * response, then an M3U URL probe, and otherwise returns UNKNOWN.
 */
package com.obnoza.app.iptv.data

import android.util.Log
import com.obnoza.app.iptv.model.XtreamAuthResponse
import com.obnoza.app.iptv.model.XtreamUserInfo
import java.util.Date

object PlaylistExpiryChecker {

    enum class Verdict {
        VALID,
        EXPIRED,
        UNKNOWN
    }

    fun isExpired(auth: XtreamAuthResponse?): Boolean {
        return isExpired(auth?.userInfo)
    }

    fun isExpired(userInfo: XtreamUserInfo?): Boolean {
        // Missing user info counts as not expired, and so does a blank or unparseable expiry
        // below.
        if (userInfo == null) return false

        val status = userInfo.status?.trim().orEmpty()
        // Any non-empty status other than Active, compared ignoring case, counts as expired even
        // when the expiry date is in the future.
        if (status.isNotEmpty() && !status.equals("Active", ignoreCase = true)) {
            return true
        }

        val expTimestamp = userInfo.expDate?.trim().orEmpty()
        if (expTimestamp.isBlank()) return false

        val exp = expTimestamp.toLongOrNull() ?: return false
        // exp_date vem em segundos
        val expDate = Date(exp * 1000)
        return expDate.before(Date())
    }

    fun isActive(auth: XtreamAuthResponse?): Boolean = !isExpired(auth)

    suspend fun resolveVerdict(
        auth: XtreamAuthResponse?,
        paymentLink: String?,
        playlistUrl: String?
    ): Verdict {
        val blaze = paymentLink
            ?.takeIf { it.isNotBlank() }
            ?.let { BlazePlanDetailsClient.fetch(it) }

        if (blaze != null) {
            Log.d(
                "PlaylistExpiry",
                "Blaze expires_at=${blaze.expiresAtRaw} expired=${blaze.isExpired}"
            )
            // A non-null Blaze result decides the verdict on its own, so the auth response and the
            // playlist URL are then ignored.
            return if (blaze.isExpired) Verdict.EXPIRED else Verdict.VALID
        }

        if (auth != null && isExpired(auth)) {
            return Verdict.EXPIRED
        }

        if (auth != null) {
            return Verdict.VALID
        }

        val url = playlistUrl?.trim().orEmpty()
        if (url.isBlank()) return Verdict.UNKNOWN

        if (M3uPlaylistProbe.isInvalidOrExpired(url)) {
            Log.d("PlaylistExpiry", "M3U probe indicou lista inválida/expirada")
            return Verdict.EXPIRED
        }

        return Verdict.UNKNOWN
    }
}
