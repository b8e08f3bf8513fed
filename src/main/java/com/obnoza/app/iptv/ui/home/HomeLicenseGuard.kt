/*
 * Checks, when the Home screen starts, whether the stored playlist has expired, and moves the user
 * to the screen the outcome calls for. The check runs in the given coroutine scope: the license
 * request and the playlist setup run on the IO dispatcher, while toasts and activity changes stay
 * on the scope's own dispatcher. Depending on the result, the session is cleared and the user goes
 * to login, the app restarts through the splash in sync mode, the Home screen stays as it is, or
 * the expired screen opens.
 */
package com.obnoza.app.iptv.ui.home

import android.content.Intent
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.obnoza.app.R
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.PlaylistExpiryChecker
import com.obnoza.app.iptv.data.PlaylistSessionConfigurator
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.ui.expired.ExpiredPlaylistNavigator
import com.obnoza.app.iptv.ui.login.IboLoginActivity
import com.obnoza.app.iptv.ui.splash.SplashActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Revalida assinatura ao abrir a Home. Se a playlist expirou, tenta outra disponível na conta
 * antes de enviar o usuário para a tela "Assinatura expirada".
 */
object HomeLicenseGuard {

    fun validateOnStart(
        activity: AppCompatActivity,
        sessionManager: SessionManager,
        m3uRepo: M3UAppRepository,
        scope: CoroutineScope,
    ) {
        // The caller's scope decides the lifetime; if it is cancelled with the activity, the check
        // stops with it.
        scope.launch {
            try {
                // An auth response that has not expired ends the check at once, so nothing below
                // runs.
                if (!PlaylistExpiryChecker.isExpired(sessionManager.getAuthResponse())) return@launch

                // Direct logins never try other playlists on the account; the login tab flags are
                // read before the session is cleared, so the login screen can open on the matching
                // tab.
                if (sessionManager.isDirectLogin) {
                    val p2p = sessionManager.isP2pLogin
                    val credentials = sessionManager.isCredentialsLogin
                    sessionManager.clearSession()
                    activity.startActivity(
                        Intent(activity, IboLoginActivity::class.java)
                            .putExtra("p2p_tab", p2p)
                            .putExtra("credentials_tab", credentials),
                    )
                    activity.finish()
                    return@launch
                }

                // Falls back to the repository's MAC header id when the session holds a blank
                // device id.
                val deviceId = sessionManager.deviceId.ifBlank { m3uRepo.getMacHeaderDeviceId() }
                val licenseResponse = withContext(Dispatchers.IO) { m3uRepo.checkLicense(deviceId) }
                // Entries with a blank URL are dropped, so an account listing only blank URLs
                // counts as empty.
                val allPlaylists = licenseResponse.urls.filter { it.url.isNotBlank() }
                // The toast is shown only when the license is inactive; an active license with no
                // playlists reaches the next branch and goes to login without it.
                if (!licenseResponse.isActive && allPlaylists.isEmpty()) {
                    Toast.makeText(
                        activity,
                        R.string.login_error_license_inactive,
                        Toast.LENGTH_SHORT,
                    ).show()
                    sessionManager.clearSession()
                    activity.startActivity(Intent(activity, IboLoginActivity::class.java))
                    activity.finish()
                    return@launch
                }

                // Saved so the VALID branch can tell whether the configurator switched to another
                // playlist.
                val urlBefore = sessionManager.activePlaylistUrl
                if (allPlaylists.isEmpty()) {
                    sessionManager.clearSession()
                    activity.startActivity(Intent(activity, IboLoginActivity::class.java))
                    activity.finish()
                    return@launch
                }

                val access = withContext(Dispatchers.IO) {
                    PlaylistSessionConfigurator.configureBestAvailablePlaylist(
                        activity = activity,
                        sessionManager = sessionManager,
                        m3uRepo = m3uRepo,
                        deviceId = deviceId,
                        allPlaylists = allPlaylists,
                        licenseResponse = licenseResponse,
                        preferredUrl = sessionManager.activePlaylistUrl,
                    )
                }

                when (access) {
                    PlaylistSessionConfigurator.Access.VALID -> {
                        // The same URL keeps the Home screen as it is; a different URL restarts
                        // through the splash to sync the new playlist.
                        if (urlBefore != sessionManager.activePlaylistUrl) {
                            activity.startActivity(
                                Intent(activity, SplashActivity::class.java).putExtra("sync_mode", true),
                            )
                            activity.finish()
                        }
                        return@launch
                    }
                    PlaylistSessionConfigurator.Access.EXPIRED,
                    PlaylistSessionConfigurator.Access.DENIED,
                    -> {
                        // The renewal data is fetched before the expired screen opens.
                        withContext(Dispatchers.IO) {
                            HomeRenewalCoordinator.prefetchRenewal(sessionManager, m3uRepo)
                        }
                        ExpiredPlaylistNavigator.open(activity)
                    }
                }
            } catch (e: Throwable) {
                // Any failure is only logged, and the user stays on Home.
                Log.w("HomeLicenseGuard", "validate falhou: ${e.message}")
            }
        }
    }
}
