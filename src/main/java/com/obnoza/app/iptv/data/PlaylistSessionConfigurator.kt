package com.obnoza.app.iptv.data

import android.content.Context
import java.util.concurrent.CancellationException
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Turns a licence playlist URL (get.php?username=…&password=…) into a logged-in Xtream session and
 * judges whether that playlist may be used.
 */
object PlaylistSessionConfigurator {

    enum class Access {
        VALID,
        EXPIRED,
        DENIED,
    }

    data class ParsedPlaylistCredentials(
        val serverUrl: String,
        val username: String,
        val password: String,
    )

    /**
     * Tries the playlists with [preferredUrl] first and keeps the first VALID one. Without one,
     * the session points at the first expired playlist (else the first tried) for the expired
     * screen, and EXPIRED wins over DENIED.
     */
    suspend fun configureBestAvailablePlaylist(
        activity: Context,
        sessionManager: SessionManager,
        m3uRepo: M3UAppRepository,
        deviceId: String,
        allPlaylists: List<GuimPlaylistUrl>,
        licenseResponse: LicenseStatus,
        preferredUrl: String?,
    ): Access {
        val preferred = preferredUrl?.trim().orEmpty()
        val candidates = allPlaylists
            .filter { it.url.isNotBlank() }
            .distinctBy { it.url.trim() }
            .sortedBy { if (preferred.isNotEmpty() && it.url.trim() == preferred) 0 else 1 }
        if (candidates.isEmpty()) return Access.DENIED

        var firstExpired: GuimPlaylistUrl? = null
        for (playlist in candidates) {
            val access = configureFromPlaylistUrl(
                activity, sessionManager, m3uRepo, deviceId,
                playlistUrl = playlist.url,
                playlistName = playlist.name,
                license = licenseResponse,
                remotePlaylistId = playlist.id,
            )
            if (access == Access.VALID) return Access.VALID
            if (access == Access.EXPIRED && firstExpired == null) firstExpired = playlist
        }
        val shown = firstExpired ?: candidates.first()
        setActivePlaylist(sessionManager, shown.url.trim(), shown.name, shown.id)
        return if (firstExpired != null) Access.EXPIRED else Access.DENIED
    }

    /**
     * Logs in with the playlist's credentials and saves the session, then fetches the renewal link
     * and lets [PlaylistExpiryChecker] judge expiry (Blaze plan first, then the account). When the
     * server can't be asked or refuses the credentials, only the plan and the playlist itself are
     * judged (no session is saved).
     */
    suspend fun configureFromPlaylistUrl(
        activity: Context,
        sessionManager: SessionManager,
        m3uRepo: M3UAppRepository,
        deviceIdShort: String,
        playlistUrl: String,
        playlistName: String?,
        license: LicenseStatus?,
        remotePlaylistId: String,
    ): Access {
        val url = playlistUrl.trim()
        if (url.isEmpty()) return Access.DENIED
        if (deviceIdShort.isNotBlank()) sessionManager.deviceId = deviceIdShort
        license?.let { sessionManager.applyGuimLicense(it) }

        val parsed = parsePlaylistCredentials(url)
        val auth = parsed?.let {
            try {
                configureSingleAuth(it)
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                null
            }
        }
        if (parsed == null || auth == null || auth.userInfo?.auth != "1") {
            setActivePlaylist(sessionManager, url, playlistName, remotePlaylistId)
            resolveWithoutAuthRenewalPrefetch(sessionManager, m3uRepo)
            val verdict = PlaylistExpiryChecker.resolveVerdict(null, sessionManager.cachedPaymentLink, url)
            return if (verdict == PlaylistExpiryChecker.Verdict.EXPIRED) Access.EXPIRED else Access.DENIED
        }

        sessionManager.saveSession(parsed.serverUrl, parsed.username, parsed.password, "", auth)
        setActivePlaylist(sessionManager, url, playlistName, remotePlaylistId)
        configureSingleRenewalPrefetch(sessionManager, m3uRepo)
        val verdict = PlaylistExpiryChecker.resolveVerdict(auth, sessionManager.cachedPaymentLink, url)
        return if (verdict == PlaylistExpiryChecker.Verdict.EXPIRED) Access.EXPIRED else Access.VALID
    }

    /** Server root plus the username/password query of an Xtream playlist URL; null otherwise. */
    private fun parsePlaylistCredentials(playlistUrl: String): ParsedPlaylistCredentials? {
        val url = playlistUrl.toHttpUrlOrNull() ?: return null
        val username = url.queryParameter("username")?.takeIf { it.isNotBlank() } ?: return null
        val password = url.queryParameter("password") ?: return null
        val server = url.newBuilder().encodedPath("/").query(null).fragment(null).build().toString()
        return ParsedPlaylistCredentials(server, username, password)
    }

    private fun setActivePlaylist(sessionManager: SessionManager, url: String, name: String?, remoteId: String) {
        sessionManager.activePlaylistUrl = url
        sessionManager.activePlaylistName = name?.trim().orEmpty().ifBlank { "Playlist" }
        sessionManager.activePlaylistId = remoteId
    }
}
