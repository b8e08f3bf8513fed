/*
 * Decides which screen follows when a session's playlist or license may no longer be usable.
 * Direct-login sessions always go back to the login activity. Other sessions go to the
 * expired-playlist screen, or to the splash screen in sync mode when access is valid. Each route
 * function first lets PlaylistSessionConfigurator pick and configure the active playlist and
 * return an Access value. When that value is not VALID, seedFromPlaylists fills the
 * SessionManager's active playlist URL and name before the expired screen opens, so that screen
 * has a playlist to show.
 */
package com.obnoza.app.iptv.ui.expired

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.obnoza.app.iptv.data.GuimPlaylistUrl
import com.obnoza.app.iptv.data.LicenseStatus
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.PlaylistSessionConfigurator
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.ui.login.IboLoginActivity
import com.obnoza.app.iptv.ui.splash.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ExpiredPlaylistNavigator {

    /**
     * Intent extra key that carries autoCheckRenewal to ExpiredPlaylistActivity. Every route in
     * this object passes false; only the default of createIntent and open passes true.
     */
    const val EXTRA_AUTO_CHECK_RENEWAL = "auto_check_renewal"

    /**
     * Logons diretos voltam para a tela de login direta, preservando a aba
     * P2P/Credenciais; os demais abrem a tela de playlist expirada.
     */
    fun createIntent(context: Context, autoCheckRenewal: Boolean = true): Intent {
        // The direct-login check runs first, so those sessions never reach the expired screen and
        // autoCheckRenewal is ignored for them.
        val sessionManager = SessionManager(context)
        if (sessionManager.isDirectLogin) {
            val loginIntent = Intent(context, IboLoginActivity::class.java)
            // NEW_TASK with CLEAR_TASK replaces the whole task, so Back cannot return to the
            // screen that found the problem. NEW_TASK also lets a non-Activity context start the
            // activity.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            loginIntent.putExtra("p2p_tab", sessionManager.isP2pLogin)
            loginIntent.putExtra("credentials_tab", sessionManager.isCredentialsLogin)
            return loginIntent
        }
        val intent = Intent(context, ExpiredPlaylistActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra(EXTRA_AUTO_CHECK_RENEWAL, autoCheckRenewal)
        return intent
    }

    fun open(context: Context, autoCheckRenewal: Boolean = true) {
        context.startActivity(createIntent(context, autoCheckRenewal))
        // finishAffinity is called only for an Activity context; with any other context, the
        // CLEAR_TASK flag alone removes the old task.
        if (context is Activity) context.finishAffinity()
    }

    /**
     * Configura a playlist ativa a partir das URLs da licença.
     * Se válida, volta ao splash para sincronizar; se vencida ou negada, abre a tela de renovação/seleção.
     * Retorna false se a licença não tiver URLs; caso contrário navega e retorna true.
     */
    suspend fun routeFromLicensePlaylists(
        activity: Activity,
        sessionManager: SessionManager,
        m3uRepo: M3UAppRepository,
        deviceIdShort: String,
        license: LicenseStatus,
        preferredUrl: String? = null,
        clearTask: Boolean = true
    ): Boolean {
        // Blank URLs are dropped before counting, so a license with one real entry and one blank
        // entry takes the single-playlist branch.
        val urls = license.urls.filter { it.url.isNotBlank() }
        if (urls.isEmpty()) return false

        val access = if (urls.size == 1) {
            val only = urls.first()
            PlaylistSessionConfigurator.configureFromPlaylistUrl(
                activity, sessionManager, m3uRepo, deviceIdShort,
                playlistUrl = only.url,
                playlistName = only.name,
                license = license,
                remotePlaylistId = only.id
            )
        } else {
            PlaylistSessionConfigurator.configureBestAvailablePlaylist(
                activity, sessionManager, m3uRepo, deviceIdShort, urls, license, preferredUrl
            )
        }

        // Seeding runs only when access is not VALID, so a valid configuration keeps whatever the
        // configurator stored.
        if (access != PlaylistSessionConfigurator.Access.VALID) {
            seedFromPlaylists(sessionManager, urls)
        }

        // Once there are URLs to try, this path always navigates and returns true.
        return routeByAccess(activity, access, clearTask)
    }

    /**
     * Após playlist ativa definida, valida licença/acesso
     * e encaminha para sync ou tela de expirado.
     */
    suspend fun routeAfterPlaylistConfigured(
        activity: Activity,
        sessionManager: SessionManager,
        m3uRepo: M3UAppRepository,
        deviceIdShort: String,
        playlistUrl: String,
        playlistName: String?,
        license: LicenseStatus? = null,
        allPlaylists: List<GuimPlaylistUrl>? = null,
        clearTask: Boolean = true
    ): Boolean {
        // A null allPlaylists list becomes empty, which forces the single-URL branch below.
        val all = allPlaylists?.filter { it.url.isNotBlank() }.orEmpty()
        // The best playlist is chosen only when a license is known and more than one usable
        // playlist exists. With exactly one entry, or with no license, the given playlistUrl is
        // configured directly.
        val access = if (license != null && all.size > 1) {
            PlaylistSessionConfigurator.configureBestAvailablePlaylist(
                activity, sessionManager, m3uRepo, deviceIdShort, all, license, playlistUrl
            )
        } else {
            // Uses the remote id of the entry whose URL matches exactly, or an empty id when none
            // matches.
            val remoteId = all.firstOrNull { it.url == playlistUrl }?.id.orEmpty()
            PlaylistSessionConfigurator.configureFromPlaylistUrl(
                activity, sessionManager, m3uRepo, deviceIdShort,
                playlistUrl = playlistUrl,
                playlistName = playlistName,
                license = license,
                remotePlaylistId = remoteId
            )
        }

        if (access != PlaylistSessionConfigurator.Access.VALID) {
            // With no list, a single entry is built from the given URL and name, so the session
            // can still be seeded with that URL.
            seedFromPlaylists(sessionManager, all.ifEmpty {
                listOf(GuimPlaylistUrl("", playlistName.orEmpty(), playlistUrl))
            })
        }

        return routeByAccess(activity, access, clearTask)
    }

    private fun routeByAccess(
        activity: Activity,
        access: PlaylistSessionConfigurator.Access,
        clearTask: Boolean
    ): Boolean {
        when (access) {
            PlaylistSessionConfigurator.Access.EXPIRED,
            PlaylistSessionConfigurator.Access.DENIED -> {
                open(activity, autoCheckRenewal = false)
            }
            PlaylistSessionConfigurator.Access.VALID -> {
                val splash = Intent(activity, SplashActivity::class.java)
                    .putExtra("sync_mode", true)
                activity.startActivity(splash)
                // With clearTask false, only this activity finishes and earlier activities stay in
                // the task. This splash intent sets no task flags.
                if (clearTask) activity.finishAffinity() else activity.finish()
            }
        }
        return true
    }

    /**
     * Fallback quando o acesso não é válido: popula URL ativa / nome a partir das playlists,
     * para que a tela seguinte tenha uma playlist ativa.
     */
    private fun seedFromPlaylists(
        sessionManager: SessionManager,
        urls: List<GuimPlaylistUrl>
    ) {
        if (sessionManager.activePlaylistUrl.isNotBlank()) {
            if (sessionManager.activePlaylistName.isBlank()) {
                val match = urls.firstOrNull {
                    it.url.isNotBlank() && it.url.trim() == sessionManager.activePlaylistUrl.trim()
                }
                if (match != null) sessionManager.activePlaylistName = match.name.trim().ifBlank { "Playlist" }
            }
            return
        }
        // With no active URL, the first non-blank entry becomes active. If every entry is blank,
        // nothing changes.
        val first = urls.firstOrNull { it.url.isNotBlank() } ?: return
        sessionManager.activePlaylistUrl = first.url
        if (sessionManager.activePlaylistName.isBlank()) {
            // A name that is blank after trimming falls back to "Playlist".
            sessionManager.activePlaylistName = first.name.trim().ifBlank { "Playlist" }
        }
    }

    /**
     * Entrada no app: consulta a licença e configura a melhor playlist disponível.
     * Abre o sync se o acesso for válido, senão a tela de expirado.
     * Retorna true se navegou (expirado ou sync).
     */
    suspend fun resolveExpiredOrSwitchPlaylist(
        activity: Activity,
        sessionManager: SessionManager,
        m3uRepo: M3UAppRepository
    ): Boolean {
        // A direct login skips the license check. Only this branch switches to the main dispatcher
        // before navigating.
        if (sessionManager.isDirectLogin) {
            withContext(Dispatchers.Main) { open(activity, autoCheckRenewal = false) }
            return true
        }

        // An empty stored device id falls back to the repository's header device id.
        val deviceId = sessionManager.deviceId.ifBlank { m3uRepo.getMacHeaderDeviceId() }
        val license = m3uRepo.checkLicense(deviceId)
        // An inactive license returns false without navigating, which leaves the next step to the
        // caller.
        if (!license.isActive) return false

        val playlists = license.urls.filter { it.url.isNotBlank() }
        if (playlists.isEmpty()) {
            // An active license with no usable URL clears the renewal cache and returns false
            // without navigating.
            sessionManager.clearRenewalCache()
            return false
        }

        // The currently active URL is passed as the preferred choice among the license playlists.
        val access = PlaylistSessionConfigurator.configureBestAvailablePlaylist(
            activity, sessionManager, m3uRepo, deviceId, playlists, license, preferredUrl = sessionManager.activePlaylistUrl
        )
        when (access) {
            PlaylistSessionConfigurator.Access.EXPIRED,
            PlaylistSessionConfigurator.Access.DENIED -> {
                seedFromPlaylists(sessionManager, playlists)
                open(activity, autoCheckRenewal = false)
            }
            PlaylistSessionConfigurator.Access.VALID -> {
                activity.startActivity(
                    Intent(activity, SplashActivity::class.java)
                        .putExtra("sync_mode", true)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
                activity.finishAffinity()
            }
        }
        return true
    }
}
