/*
 * Builds a home screen where one tile at a time holds the spotlight: the focused tile stays fully
 * opaque, the rest fade, and its matching glow view pulses. onCreate fills two parallel lists of
 * tiles and glows, then wires the focus listeners, which share the activeGlow and glowAnimator
 * pair so only one glow pulses at a time. Two endless background animations run from creation
 * until onDestroy cancels them. Shared helpers attach branding, icons, titles, opacity, games
 * access, renewal and notice behaviour to the views, and the license is checked again on every
 * onStart.
 */
package com.obnoza.app.iptv.ui.home.theme6

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.R
import com.obnoza.app.databinding.ActivityHomeTheme6Binding
import com.obnoza.app.iptv.data.HomeIconKey
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.ProfileManager
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.ui.BaseActivity
import com.obnoza.app.iptv.ui.BrandingImages
import com.obnoza.app.iptv.ui.home.HomeBrandingAutoRefresh
import com.obnoza.app.iptv.ui.home.HomeButtonOpacityAutoRefresh
import com.obnoza.app.iptv.ui.home.HomeDestinations
import com.obnoza.app.iptv.ui.home.HomeGamesAccessAutoRefresh
import com.obnoza.app.iptv.ui.home.HomeIconSizeAutoRefresh
import com.obnoza.app.iptv.ui.home.HomeIconsAutoRefresh
import com.obnoza.app.iptv.ui.home.HomeLicenseGuard
import com.obnoza.app.iptv.ui.home.HomeNoticeButtonBinder
import com.obnoza.app.iptv.ui.home.HomeRenewalCoordinator
import com.obnoza.app.iptv.ui.home.HomeTitlesAutoRefresh
import com.obnoza.app.iptv.ui.home.RenewalPromptGate
import com.obnoza.app.iptv.ui.live.LiveChannelsActivity
import com.obnoza.app.iptv.ui.login.IboLoginActivity
import com.obnoza.app.iptv.ui.playlist.PlaylistSelectorActivity
import com.obnoza.app.iptv.ui.settings.SettingsActivity
import com.obnoza.app.iptv.ui.splash.SplashActivity
import com.obnoza.app.iptv.ui.vod.SeriesBrowserActivity
import com.obnoza.app.iptv.ui.vod.VodBrowserActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Home theme 6.
 *
 * Focused tile stays bright while the others dim (spotlight); its glow pulses.
 * A beam scans down the screen and the wire grid pulses in the background.
 */
class HomeTheme6Activity : BaseActivity() {

    private lateinit var binding: ActivityHomeTheme6Binding
    private lateinit var sessionManager: SessionManager
    private lateinit var m3uRepo: M3UAppRepository
    private var brandingRefresh: HomeBrandingAutoRefresh? = null
    private lateinit var renewalCoordinator: HomeRenewalCoordinator

    /**
     * Tiles and tileGlows are paired by index (the tile at position i owns the glow at position
     * i), so both lists must be filled in the same order.
     */
    private val tiles = mutableListOf<View>()
    private val tileGlows = mutableListOf<View>()
    private var scanAnimator: ObjectAnimator? = null
    private var gridPulseAnimator: ObjectAnimator? = null
    /**
     * Holds the pulse of activeGlow only; the two are set and cleared together.
     */
    private var glowAnimator: ObjectAnimator? = null
    private var activeGlow: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeTheme6Binding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)
        m3uRepo = M3UAppRepository(this)
        brandingRefresh = HomeBrandingAutoRefresh.attach(this, m3uRepo, binding.ivLogo, binding.ivBackground)

        // collectTiles must run before setupSpotlight, because the spotlight zips these lists and
        // would attach no listeners to empty ones.
        collectTiles()
        setupNavigation()
        setupSpotlight()
        startScanBeam()
        startGridPulse()
        loadGreeting()
        loadBranding()
        loadHomeIcons()
        loadHomeIconSize()
        loadButtonOpacity()
        loadHomeTitles()
        loadGamesAccess()
        loadExpiry()
        renewalCoordinator = HomeRenewalCoordinator(this, sessionManager, m3uRepo, binding.utilRenew)
        renewalCoordinator.bind()
        HomeNoticeButtonBinder.bind(this, binding.btnNotifications, binding.tvNotifBadge)
        // Focus is requested last, after the focus listeners exist, so the first tile starts out
        // spotlighted and pulsing.
        binding.tileLiveTv.requestFocus()
    }

    private fun collectTiles() {
        tiles.clear()
        tileGlows.clear()
        tiles.addAll(
            listOf(
                binding.tileLiveTv,
                binding.tileMovies,
                binding.tileSeries,
                binding.tileTodos,
                binding.tileAccount,
                binding.tileServer,
                binding.tileGames,
            )
        )
        tileGlows.addAll(
            listOf(
                binding.glowLiveTv,
                binding.glowMovies,
                binding.glowSeries,
                binding.glowTodos,
                binding.glowAccount,
                binding.glowServer,
                binding.glowGames,
            )
        )
    }

    private fun setupNavigation() {
        binding.tileLiveTv.setOnClickListener {
            startActivity(Intent(this, LiveChannelsActivity::class.java))
        }
        binding.tileMovies.setOnClickListener {
            startActivity(Intent(this, VodBrowserActivity::class.java))
        }
        binding.tileSeries.setOnClickListener {
            startActivity(Intent(this, SeriesBrowserActivity::class.java))
        }
        binding.tileTodos.setOnClickListener {
            HomeDestinations.openAll(this)
        }
        binding.tileAccount.setOnClickListener {
            startActivity(
                Intent(this, SettingsActivity::class.java).putExtra("open_account_tab", true),
            )
        }
        binding.tileServer.setOnClickListener {
            startActivity(Intent(this, PlaylistSelectorActivity::class.java).putExtra("from_home", true))
        }
        binding.tileGames.setOnClickListener {
            HomeDestinations.openGamesGuide(this)
        }

        binding.utilSettings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        binding.utilRefresh.setOnClickListener {
            startActivity(Intent(this, SplashActivity::class.java))
            // Finishing this activity means the splash screen replaces it instead of stacking on
            // top.
            finish()
        }
        binding.utilExit.setOnClickListener {
            RenewalPromptGate.resetForNewVisit()
            sessionManager.clearSession()
            startActivity(Intent(this, IboLoginActivity::class.java))
            // finishAffinity closes this activity and the ones below it in the task, so Back after
            // logout cannot return to a signed-in screen.
            finishAffinity()
        }
    }

    private fun setupSpotlight() {
        // zip pairs tiles with glows by position and stops at the shorter list, so a tile without
        // a glow gets no listener.
        tiles.zip(tileGlows).forEach { (tile, glow) ->
            tile.setOnFocusChangeListener { focusedTile, hasFocus ->
                updateSpotlight(focusedTile)
                if (hasFocus) {
                    startNeonPulse(glow)
                } else {
                    stopNeonPulse(glow)
                }
            }
        }
    }

    private fun updateSpotlight(focused: View?) {
        tiles.forEach { tile ->
            val dim = focused != null && tile != focused
            // Cancelling first stops a fade that is still running from overriding the new target
            // alpha.
            tile.animate().cancel()
            tile.animate()
                .alpha(if (dim) 0.42f else 1f)
                .setDuration(200)
                .start()
        }
    }

    private fun startNeonPulse(glow: View) {
        // Regaining focus on the tile that is already pulsing leaves its animator running, so the
        // pulse does not restart.
        if (activeGlow === glow && glowAnimator?.isRunning == true) return
        stopNeonPulse(activeGlow)
        activeGlow = glow
        // The alpha is set before the animator starts, and the animator then jumps to 0.30. With
        // REVERSE and 900 ms, one bright-to-dim cycle lasts 1800 ms.
        glow.alpha = 0.5f
        glowAnimator = ObjectAnimator.ofFloat(glow, View.ALPHA, 0.30f, 0.95f).apply {
            duration = 900
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    private fun stopNeonPulse(glow: View?) {
        if (glow == null) return
        // Only the active glow owns glowAnimator, so a stale glow is faded without cancelling the
        // current pulse.
        if (activeGlow === glow) {
            glowAnimator?.cancel()
            glowAnimator = null
            activeGlow = null
        }
        // Every glow passed here fades to invisible, whether or not it was pulsing.
        glow.animate().alpha(0f).setDuration(160).start()
    }

    private fun startScanBeam() {
        // Posting waits until layout has run, so the beam and parent heights are measured values
        // rather than 0.
        binding.scanBeam.post {
            val parentH = (binding.scanBeam.parent as View).height.toFloat()
            scanAnimator?.cancel()
            // Starting at minus its own height puts the beam just above the top edge. It then
            // travels to the parent's height, fully below the bottom, so each pass enters and
            // leaves off-screen.
            binding.scanBeam.translationY = -binding.scanBeam.height.toFloat()
            scanAnimator = ObjectAnimator.ofFloat(
                binding.scanBeam,
                View.TRANSLATION_Y,
                -binding.scanBeam.height.toFloat(),
                parentH
            ).apply {
                // Without a repeat mode, each 5500 ms pass restarts from the top. The linear
                // interpolator keeps the speed constant.
                duration = 5500
                repeatCount = ObjectAnimator.INFINITE
                interpolator = LinearInterpolator()
                start()
            }
        }
    }

    private fun startGridPulse() {
        gridPulseAnimator?.cancel()
        // Alpha swings between 0.20 and 0.50, taking 3000 ms each way.
        gridPulseAnimator = ObjectAnimator.ofFloat(binding.ivWireGrid, View.ALPHA, 0.20f, 0.50f).apply {
            duration = 3000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    private fun loadGreeting() {
        val activeProfile = ProfileManager(this).getActiveProfile()
        val name = sessionManager.displayPlaylistName(activeProfile?.name)
        // An empty display name falls back to the plain welcome string.
        binding.tvGreeting.text = if (name.isNotEmpty()) {
            getString(R.string.ibo_theme5_greeting, name)
        } else {
            getString(R.string.ibo_welcome)
        }
    }

    private fun loadExpiry() {
        val expDate = sessionManager.getAuthResponse()?.userInfo?.expDate
        if (expDate != null) {
            try {
                // expDate is treated as seconds and multiplied by 1000 to get the milliseconds
                // that Date expects.
                val expMs = expDate.toLong() * 1000
                val date = Date(expMs)
                val sdf = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))
                binding.tvExpiry.text = getString(R.string.ibo_expires_on, sdf.format(date))
            } catch (e: Exception) {
                binding.tvExpiry.text = ""
            }
        }
    }

    private fun loadBranding() {
        // The device id is read on the main thread before launching, and both downloads use it.
        val mac = m3uRepo.getMacHeaderDeviceId()
        lifecycleScope.launch {
            val logo = withContext(Dispatchers.IO) {
                // runCatching turns any failure into null, so a missing logo or background does
                // not stop the other from loading.
                runCatching { m3uRepo.getLogoBytes(mac) }.getOrNull()
            }
            val bg = withContext(Dispatchers.IO) {
                runCatching { m3uRepo.getBackgroundBytes(mac) }.getOrNull()
            }
            // The activity can finish while the IO calls run; this check avoids touching views of
            // a dead screen.
            if (isFinishing || isDestroyed) return@launch
            BrandingImages.loadLogo(this@HomeTheme6Activity, binding.ivLogo, logo)
            BrandingImages.loadBackground(this@HomeTheme6Activity, binding.ivBackground, bg)
            // The auto-refresh helper was attached in onCreate before this launch, so it receives
            // the bytes that were just shown.
            brandingRefresh?.seedLogo(logo)
            brandingRefresh?.seedBackground(bg)
        }
    }

    private fun loadHomeIcons() {
        HomeIconsAutoRefresh.attach(this, sessionManager, m3uRepo, homeIconTargets())
    }

    private fun loadHomeIconSize() {
        HomeIconSizeAutoRefresh.attach(
            this,
            sessionManager,
            m3uRepo,
            HomeIconsAutoRefresh.iconViewsFrom(homeIconTargets()),
        )
    }

    /**
     * A new map is built on each call. It has twelve entries: the seven tiles, the four utility
     * buttons and the notification button.
     */
    private fun homeIconTargets(): Map<HomeIconKey, FrameLayout> = mapOf(
        HomeIconKey.LIVE to binding.tileLiveTv,
        HomeIconKey.MOVIES to binding.tileMovies,
        HomeIconKey.SERIES to binding.tileSeries,
        HomeIconKey.ALL to binding.tileTodos,
        HomeIconKey.ACCOUNT to binding.tileAccount,
        HomeIconKey.PLAYLIST_SWITCH to binding.tileServer,
        HomeIconKey.GAMES to binding.tileGames,
        HomeIconKey.RENEW to binding.utilRenew,
        HomeIconKey.SETTINGS to binding.utilSettings,
        HomeIconKey.REFRESH to binding.utilRefresh,
        HomeIconKey.EXIT to binding.utilExit,
        HomeIconKey.NOTIFICATIONS to binding.btnNotifications,
    )

    private fun loadButtonOpacity() {
        HomeButtonOpacityAutoRefresh.attach(
            this,
            sessionManager,
            m3uRepo,
            listOf(
                binding.tileLiveTv,
                binding.tileMovies,
                binding.tileSeries,
                binding.tileTodos,
                binding.tileAccount,
                binding.tileServer,
                binding.tileGames,
                binding.utilRenew,
                binding.utilSettings,
                binding.utilRefresh,
                binding.utilExit,
            ),
        )
    }

    private fun loadGamesAccess() {
        // Only the games tile is passed to the games-access helper.
        HomeGamesAccessAutoRefresh.attach(this, sessionManager, m3uRepo, listOf(binding.tileGames))
    }

    private fun loadHomeTitles() {
        HomeTitlesAutoRefresh.attach(
            this,
            sessionManager,
            m3uRepo,
            listOf(
                binding.tileLiveTv,
                binding.tileMovies,
                binding.tileSeries,
                binding.tileTodos,
                binding.tileAccount,
                binding.tileServer,
                binding.tileGames,
                binding.utilRenew,
                binding.utilSettings,
                binding.utilRefresh,
                binding.utilExit,
            ),
        )
    }

    override fun onDestroy() {
        // renewalCoordinator is assigned in onCreate, so it is initialised here. The animators
        // repeat forever and would keep running on their views unless cancelled.
        renewalCoordinator.dismissDialog()
        scanAnimator?.cancel()
        gridPulseAnimator?.cancel()
        glowAnimator?.cancel()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, including returns from screens opened by the tiles, not only
        // on first creation.
        validateLicense()
    }

    private fun validateLicense() {
        HomeLicenseGuard.validateOnStart(this, sessionManager, m3uRepo, lifecycleScope)
    }
}
