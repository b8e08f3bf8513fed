/*
 * Decides at startup where the user goes next: demo login, the login screen, the expired-playlist
 * screen, or home after a light sync. A coroutine first fetches demo/card settings. It then
 * validates access by one of four paths, chosen in order: P2P login, credentials login, a playlist
 * URL passed with the auto-single-playlist extra, or the GUIM license check. Each path reduces to
 * a StartupAccess value, and every denial goes through clearSessionForInvalidLicense, which wipes
 * the session and active profile. Only a VALID result fetches and saves the layout theme before
 * routeAfterStartupChecks runs; for VALID it calls startSync, which opens home even if syncing
 * fails.
 */
package com.obnoza.app.iptv.ui.splash

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.R
import com.obnoza.app.iptv.api.StudioLib
import com.obnoza.app.iptv.data.CredentialsConfig
import com.obnoza.app.iptv.data.CredentialsLoginRepository
import com.obnoza.app.iptv.data.IptvRepository
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.P2pAuthenticator
import com.obnoza.app.iptv.data.P2pConfig
import com.obnoza.app.iptv.data.P2pLoginRepository
import com.obnoza.app.iptv.data.PlaylistExpiryChecker
import com.obnoza.app.iptv.data.PlaylistSessionConfigurator
import com.obnoza.app.iptv.data.ProfileManager
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.data.ThemeManager
import com.obnoza.app.iptv.ui.BaseActivity
import com.obnoza.app.iptv.ui.expired.ExpiredPlaylistNavigator
import com.obnoza.app.iptv.ui.home.HomeRouter
import com.obnoza.app.iptv.ui.login.DemoLoginActivity
import com.obnoza.app.iptv.ui.login.IboLoginActivity
import com.obnoza.app.iptv.util.HomeFlowLog
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("unused")
class SplashActivity : BaseActivity() {

    /**
     * onCreate takes the playlist-URL path only when EXTRA_AUTO_SINGLE_PLAYLIST is true and
     * EXTRA_PLAYLIST_URL is non-blank. EXTRA_PLAYLIST_NAME may be absent, in which case it is
     * passed on as null.
     */
    companion object {
        const val EXTRA_PLAYLIST_URL = "playlist_url"
        const val EXTRA_PLAYLIST_NAME = "playlist_name"
        const val EXTRA_AUTO_SINGLE_PLAYLIST = "auto_single_playlist"
    }

    /**
     * Outcome of startup validation. routeAfterStartupChecks maps VALID to sync and home (or to
     * login when no session is logged in), PLAYLIST_EXPIRED to the expired-playlist screen, and
     * DENIED to the login screen after a short delay.
     */
    private enum class StartupAccess {
        VALID,
        PLAYLIST_EXPIRED,
        DENIED,
    }

    /**
     * Holds the server base URL plus the username and password query values that
     * parsePlaylistCredentials pulls from a playlist URL; playlistUrlsMatch compares all three.
     */
    private data class ParsedPlaylistCredentials(
        val serverUrl: String,
        val username: String,
        val password: String,
    )

    /**
     * Nullable because findViewById can return null for a missing id, so every use goes through a
     * safe call.
     */
    private var progressBarView: ProgressBar? = null
    private var syncStatusView: TextView? = null
    private var ivLogoView: ImageView? = null

    /**
     * These are set before the P2P or credentials check runs, so even a DENIED result opens the
     * login screen with the matching tab selected.
     */
    private var startedWithP2p = false
    private var startedWithCredentials = false

    /**
     * Registered as a field so it exists before the activity starts, as the Activity Result API
     * requires. The empty callback means the user's choice has no effect on startup.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

    /**
     * Both are assigned in onCreate before the coroutine starts; touching either one earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var sessionManager: SessionManager
    lateinit var m3uRepo: M3UAppRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If super.onCreate left the activity finishing, no layout, session or routing is set up.
        if (isFinishing) return
        setContentView(R.layout.activity_splash)

        ivLogoView = findViewById(R.id.ivLogo)
        progressBarView = findViewById(R.id.progressBar)
        syncStatusView = findViewById(R.id.tvSyncStatus)

        sessionManager = SessionManager(this)
        m3uRepo = M3UAppRepository(this)

        // Bail out if the integrity check fails
        if (!StudioLib.checkIntegrity()) return

        requestNotificationPermissionIfNeeded()
        ivLogoView?.setImageResource(R.drawable.splash_logo)

        // Logo fade in animation
        val fadeIn = AlphaAnimation(0f, 1f)
        fadeIn.duration = 1000
        ivLogoView?.startAnimation(fadeIn)

        // Each withContext suspends until its IO work returns, so the demo check runs only after
        // the settings fetch finishes, and the theme is fetched only once access is VALID.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                fetchDemoAndCardSettings(this@SplashActivity)
            }

            // A required demo login replaces the whole flow: no session check runs, and this
            // activity closes.
            if (DemoLoginActivity.isRequired(this@SplashActivity)) {
                HomeFlowLog.step("splash demo login requerido")
                DemoLoginActivity.start(this@SplashActivity)
                finish()
                return@launch
            }

            // Also stores the id in sessionManager.deviceId as a side effect; the next line reads
            // the same repository value only for logging.
            val deviceId = getDeviceIdShort()
            val deviceIdHeader = m3uRepo.getMacHeaderDeviceId()
            HomeFlowLog.step("splash start deviceId=$deviceId macHeader=$deviceIdHeader loggedIn=${sessionManager.isLoggedIn}")
            val requestedPlaylistUrl = intent.getStringExtra(EXTRA_PLAYLIST_URL)
            // Branch order sets the priority. A stored P2P login wins over a credentials login,
            // which wins over the auto-single-playlist extra; anything else falls back to the GUIM
            // license check.
            val startupAccess =
                when {
                    sessionManager.isP2pLogin -> {
                        startedWithP2p = true
                        ensureSessionFromP2p()
                    }
                    sessionManager.isCredentialsLogin -> {
                        startedWithCredentials = true
                        ensureSessionFromCredentials()
                    }
                    intent.getBooleanExtra(EXTRA_AUTO_SINGLE_PLAYLIST, false) &&
                        !requestedPlaylistUrl.isNullOrBlank() ->
                        ensureSessionFromPlaylistUrl(
                            deviceId = deviceId,
                            playlistUrl = requestedPlaylistUrl,
                            playlistName = intent.getStringExtra(EXTRA_PLAYLIST_NAME),
                        )
                    else ->
                        ensureSessionFromGuim(deviceId)
                }
            HomeFlowLog.step("splash access=$startupAccess")

            // Non-VALID results route at once, without fetching a theme.
            if (startupAccess != StartupAccess.VALID) {
                routeAfterStartupChecks(startupAccess)
                return@launch
            }
            // The theme is saved before routing, so it is in place before the next screen starts.
            val theme = withContext(Dispatchers.IO) {
                fetchSplashLayout(this@SplashActivity, deviceId)
            }
            ThemeManager.saveLayoutTheme(this@SplashActivity, theme)
            HomeFlowLog.step("splash theme=$theme")
            routeAfterStartupChecks(startupAccess)
        }
    }

    private suspend fun ensureSessionFromP2p(): StartupAccess {
        // A local check runs first: if the stored session no longer matches P2pConfig, the session
        // is cleared without any network call.
        if (!P2pConfig.matches(sessionManager)) {
            clearSessionForInvalidLicense("Configuração P2P alterada ou desabilitada")
            return StartupAccess.DENIED
        }
        // Any login Error result or exception becomes DENIED, with the session cleared.
        return try {
            val repository = P2pLoginRepository(this)
            when (
                repository.login(
                    sessionManager.username,
                    sessionManager.serverUrl,
                )
            ) {
                is P2pAuthenticator.Result.Success -> StartupAccess.VALID
                is P2pAuthenticator.Result.Error -> {
                    clearSessionForInvalidLicense("Acesso P2P não validado")
                    StartupAccess.DENIED
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            clearSessionForInvalidLicense("Falha ao validar P2P")
            StartupAccess.DENIED
        }
    }

    /**
     * Follows the same shape as ensureSessionFromP2p, but validates with username, password,
     * reseller code and server URL. This repository also reports through P2pAuthenticator.Result.
     */
    private suspend fun ensureSessionFromCredentials(): StartupAccess {
        if (!CredentialsConfig.matches(sessionManager)) {
            clearSessionForInvalidLicense("Login por credenciais desabilitado ou sessão incompleta")
            return StartupAccess.DENIED
        }
        return try {
            val repository = CredentialsLoginRepository(this)
            when (
                repository.login(
                    sessionManager.username,
                    sessionManager.password,
                    sessionManager.resellerCode,
                    sessionManager.serverUrl,
                )
            ) {
                is P2pAuthenticator.Result.Success -> StartupAccess.VALID
                is P2pAuthenticator.Result.Error -> {
                    clearSessionForInvalidLicense("Acesso por credenciais não validado")
                    StartupAccess.DENIED
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            clearSessionForInvalidLicense("Falha ao validar credenciais")
            StartupAccess.DENIED
        }
    }

    /**
     * Fetches the license on IO and turns it into a StartupAccess. Any exception, including one
     * from the configurator, clears the session and yields DENIED.
     */
    private suspend fun ensureSessionFromGuim(deviceId: String): StartupAccess {
        return try {
            val license = withContext(Dispatchers.IO) {
                checkSplashLicense(this@SplashActivity, deviceId)
            }

            Log.d(
                "GUIM_STARTUP",
                "paid=${license.isGooglePaid} mac_registered=${license.macRegistered} urls=${license.urls.size} returned_mac=${license.returnedMacAddress.orEmpty()}"
            )

            // Entries with blank URLs are ignored. If none remain, the logged reason depends on
            // the license state; for example, an inactive and expired license logs the expiry
            // message with expireDate, or fallback text when that date is null.
            val activeUrls = license.urls.filter { it.url.isNotBlank() }
            if (activeUrls.isEmpty()) {
                if (!license.isActive) {
                    if (license.isExpired) {
                        clearSessionForInvalidLicense("Licença expirada em ${license.expireDate ?: "data inválida"}")
                    } else {
                        clearSessionForInvalidLicense("Licença inválida: is_paid/status/is_google_paid")
                    }
                } else {
                    clearSessionForInvalidLicense("Licença sem playlist no startup")
                }
                return StartupAccess.DENIED
            }

            // License data is written into the session before a playlist is chosen, and the
            // currently active playlist URL is passed as the preferred one.
            sessionManager.applyGuimLicense(license)
            when (
                PlaylistSessionConfigurator.configureBestAvailablePlaylist(
                    this,
                    sessionManager,
                    m3uRepo,
                    deviceId,
                    activeUrls,
                    license,
                    sessionManager.activePlaylistUrl,
                )
            ) {
                PlaylistSessionConfigurator.Access.VALID -> StartupAccess.VALID
                PlaylistSessionConfigurator.Access.EXPIRED -> StartupAccess.PLAYLIST_EXPIRED
                // A DENIED result from the configurator is still shown as the expired screen. When
                // no playlist is active yet, the first non-blank entry is stored, with its name
                // trimmed and defaulting to Playlist; for example, a name of '  ' becomes
                // 'Playlist'.
                PlaylistSessionConfigurator.Access.DENIED -> {
                    if (sessionManager.activePlaylistUrl.isBlank()) {
                        sessionManager.activePlaylistUrl = activeUrls.first().url
                        sessionManager.activePlaylistName = activeUrls.first().name.trim().ifBlank { "Playlist" }
                    }
                    StartupAccess.PLAYLIST_EXPIRED
                }
            }
        } catch (e: Exception) {
            Log.w("GUIM_STARTUP", "Falha no check inicial: ${e.message}")
            clearSessionForInvalidLicense("Falha ao validar licença: ${e.message}")
            StartupAccess.DENIED
        }
    }

    /**
     * Shared exit for every denial: it logs the reason, clears the stored session and unsets the
     * active profile.
     */
    private fun clearSessionForInvalidLicense(reason: String) {
        Log.w("GUIM_STARTUP", "Sessão invalidada: $reason")
        sessionManager.clearSession()
        ProfileManager(this).setActiveProfileId(null)
    }

    /**
     * Variant for a URL handed in by intent. The license comes from m3uRepo.checkLicense, and the
     * requested URL, not the stored active one, is passed as the preferred playlist.
     */
    private suspend fun ensureSessionFromPlaylistUrl(
        deviceId: String,
        playlistUrl: String,
        playlistName: String?,
    ): StartupAccess {
        val license = withContext(Dispatchers.IO) {
            m3uRepo.checkLicense(deviceId)
        }
        val activeUrls = license.urls.filter { it.url.isNotBlank() }
        // An inactive license and an active license with no usable playlists log different
        // reasons, but both return DENIED.
        if (activeUrls.isEmpty()) {
            clearSessionForInvalidLicense(
                if (!license.isActive) {
                    "Licença inválida"
                } else {
                    "Licença sem playlist"
                }
            )
            return StartupAccess.DENIED
        }

        return when (
            PlaylistSessionConfigurator.configureBestAvailablePlaylist(
                this,
                sessionManager,
                m3uRepo,
                deviceId,
                activeUrls,
                license,
                playlistUrl,
            )
        ) {
            PlaylistSessionConfigurator.Access.VALID -> StartupAccess.VALID
            PlaylistSessionConfigurator.Access.EXPIRED -> StartupAccess.PLAYLIST_EXPIRED
            PlaylistSessionConfigurator.Access.DENIED -> {
                if (sessionManager.activePlaylistUrl.isBlank()) {
                    sessionManager.activePlaylistUrl = activeUrls.first().url
                    sessionManager.activePlaylistName = activeUrls.first().name.trim().ifBlank { "Playlist" }
                }
                StartupAccess.PLAYLIST_EXPIRED
            }
        }
    }

    /**
     * The sync_mode extra marks a sync refresh. In that mode, a VALID result goes to sync even
     * when the session is not logged in.
     */
    private fun routeAfterStartupChecks(startupAccess: StartupAccess) {
        val isSyncRefresh = intent.getBooleanExtra("sync_mode", false)
        when (startupAccess) {
            StartupAccess.PLAYLIST_EXPIRED -> {
                ExpiredPlaylistNavigator.open(this)
            }
            StartupAccess.DENIED -> {
                // Posted with a delay on the main looper, so the splash stays visible 1.2 s before
                // the login screen opens. The extras select the P2P or credentials tab for the
                // path that was tried.
                Handler(Looper.getMainLooper()).postDelayed({
                    startActivity(
                        Intent(this, IboLoginActivity::class.java)
                            .putExtra("p2p_tab", startedWithP2p)
                            .putExtra("credentials_tab", startedWithCredentials)
                    )
                    finish()
                }, 1200)
            }
            StartupAccess.VALID -> {
                // A VALID result without a logged-in session, outside sync mode, goes to login
                // after 2 s.
                if (!isSyncRefresh && !sessionManager.isLoggedIn) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        startActivity(
                            Intent(this, IboLoginActivity::class.java)
                                .putExtra("p2p_tab", startedWithP2p)
                                .putExtra("credentials_tab", startedWithCredentials)
                        )
                        finish()
                    }, 2000)
                    return
                }
                // If PlaylistExpiryChecker reports the stored auth response as expired, the user
                // is sent to the expired screen even though startup access was VALID.
                if (PlaylistExpiryChecker.isExpired(sessionManager.getAuthResponse())) {
                    ExpiredPlaylistNavigator.open(this)
                    return
                }
                startSync()
            }
        }
    }

    /**
     * Returns null when either credential is blank, when the base URL cannot be parsed, or when
     * anything throws (including a malformed % escape during decoding).
     */
    private fun parsePlaylistCredentials(playlistUrl: String): ParsedPlaylistCredentials? {
        return try {
            val trimmed = playlistUrl.trim()
            val username = extractFirstQueryParam(trimmed, "username")
            val password = extractFirstQueryParam(trimmed, "password")
            if (username.isBlank() || password.isBlank()) return null
            val serverUrl = extractServerBaseUrl(trimmed) ?: return null
            ParsedPlaylistCredentials(serverUrl, username, password)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Scans every ?key= or &key= occurrence and returns the first value that is non-blank after
     * URL-decoding and trimming. For example, in ?username=&username=joe%20 the empty first value
     * is skipped and 'joe' is returned; if nothing qualifies, it returns an empty string.
     */
    private fun extractFirstQueryParam(url: String, key: String): String {
        val regex = Regex("""(?:[?&])$key=([^&]*)""")
        for (match in regex.findAll(url)) {
            val value = URLDecoder.decode(match.groupValues[1], "UTF-8").trim()
            if (value.isNotBlank()) return value
        }
        return ""
    }

    private fun extractServerBaseUrl(url: String): String? {
        return try {
            val baseMatch = Regex("""^(https?://[^/]+)""", RegexOption.IGNORE_CASE).find(url)
            val base = baseMatch?.groupValues?.getOrNull(1)?.trim().orEmpty()
            if (base.isBlank()) return null
            val uri = URI(base)
            val port = if (uri.port > 0) ":${uri.port}" else ""
            "${uri.scheme}://${uri.host}$port"
        } catch (_: Exception) {
            null
        }
    }

    // Two playlist URLs match when equal or when they share server and credentials
    private fun playlistUrlsMatch(a: String, b: String): Boolean {
        // Exact equality short-circuits before any parsing. Otherwise both URLs must parse, so two
        // different unparseable URLs never match. An explicit ':80' and a missing port also
        // compare as unequal.
        if (a == b) return true
        val credsA = parsePlaylistCredentials(a) ?: return false
        val credsB = parsePlaylistCredentials(b) ?: return false
        return credsA.username == credsB.username &&
            credsA.password == credsB.password &&
            credsA.serverUrl == credsB.serverUrl
    }

    /**
     * Reads the id from the repository and also stores it in the session, so later reads of
     * sessionManager.deviceId see the same value.
     */
    private fun getDeviceIdShort(): String {
        val deviceId = m3uRepo.getMacHeaderDeviceId()
        sessionManager.deviceId = deviceId
        return deviceId
    }

    private fun requestNotificationPermissionIfNeeded() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU); on older
        // versions this returns without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        if (!granted) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * The progress views appear only here, once startup access is VALID. The status text is set
     * just before each of the three category loads starts.
     */
    private fun startSync() {
        progressBarView?.visibility = View.VISIBLE
        syncStatusView?.visibility = View.VISIBLE
        val repo = IptvRepository(sessionManager)
        val deviceId = getDeviceIdShort()

        // The steps run one after another. A failure in any step, including the session sync,
        // skips the remaining steps but still opens home and closes the splash.
        lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    syncSplashSession(this@SplashActivity, deviceId)
                }
                syncStatusView?.text = getString(R.string.splash_sync_channels)
                withContext(Dispatchers.IO) { loadLiveCategories(repo) }
                syncStatusView?.text = getString(R.string.splash_sync_movies)
                withContext(Dispatchers.IO) { loadVodCategories(repo) }
                syncStatusView?.text = getString(R.string.splash_sync_series)
                withContext(Dispatchers.IO) { loadSeriesPreview(repo) }
                HomeFlowLog.step("splash sync ok → home")
                startActivity(HomeRouter.createHomeIntent(this@SplashActivity))
                finish()
            } catch (e: Throwable) {
                Log.w("SplashSync", "Falha na sync leve: ${e.message}")
                HomeFlowLog.warn("splash sync falhou, ainda abre home", e)
                // Mesmo sem sync, abre a home.
                startActivity(HomeRouter.createHomeIntent(this@SplashActivity))
                finish()
            }
        }
    }
}
