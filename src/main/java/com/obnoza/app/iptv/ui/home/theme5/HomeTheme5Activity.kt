/*
 * Runs a home screen of seven focusable portal tiles and four orb buttons, each of which opens
 * another screen or ends the session. When a portal gains focus, the other portals dim and that
 * portal's glow view pulses, while a looping color animator tints a veil over the background.
 * onCreate creates the session manager and repository first, then fills the portal and glow lists
 * that the focus wiring relies on, then attaches helpers that load and keep refreshing branding
 * images, icons, icon size, opacity, titles and games access. The animators kept in fields are
 * cancelled in onDestroy, and the license is checked again on every onStart.
 */
package com.obnoza.app.iptv.ui.home.theme5

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.R
import com.obnoza.app.databinding.ActivityHomeTheme5Binding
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

class HomeTheme5Activity : BaseActivity() {

    private lateinit var binding: ActivityHomeTheme5Binding
    private lateinit var sessionManager: SessionManager
    /**
     * Assigned in onCreate before it is passed to brandingRefresh and to every attach helper
     * below.
     */
    lateinit var m3uRepo: M3UAppRepository
    private lateinit var renewalCoordinator: HomeRenewalCoordinator
    /**
     * Nullable and reached only through safe calls, so loadBranding's coroutine seeds it only if
     * attach returned an instance.
     */
    private var brandingRefresh: HomeBrandingAutoRefresh? = null

    private var auroraAnimator: ValueAnimator? = null
    /**
     * At most one glow pulses at a time; activeGlow records which view glowAnimator is driving, so
     * stopGlowPulse can tell whether it owns the running animator.
     */
    private var glowAnimator: ObjectAnimator? = null
    private var activeGlow: View? = null

    /**
     * Both lists must keep the same length and order, because setupSpotlight pairs them with zip,
     * which silently drops any unmatched extra entries.
     */
    private val portals = mutableListOf<View>()
    private val portalGlows = mutableListOf<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeTheme5Binding.inflate(layoutInflater)
        setContentView(binding.root)
        sessionManager = SessionManager(this)
        m3uRepo = M3UAppRepository(this)

        // Attached before loadBranding runs, so its coroutine can pass the first fetched bytes to
        // this instance.
        brandingRefresh = HomeBrandingAutoRefresh.attach(
            this,
            m3uRepo,
            binding.ivLogo,
            binding.ivBackground
        )

        // Must run before setupSpotlight, which would otherwise zip two empty lists and attach no
        // focus listeners.
        collectPortals()
        setupNavigation()
        setupSpotlight()
        startAurora()
        loadGreeting()
        loadBranding()
        loadHomeIcons()
        loadHomeIconSize()
        loadButtonOpacity()
        loadHomeTitles()
        loadGamesAccess()
        loadExpiry()

        // Created after the load calls; onDestroy calls dismissDialog on it, so it must be set by
        // the end of onCreate.
        renewalCoordinator = HomeRenewalCoordinator(this, sessionManager, m3uRepo, binding.orbRenew)
        renewalCoordinator.bind()

        HomeNoticeButtonBinder.bind(this, binding.btnNotifications, binding.tvNotifBadge)

        // Puts the initial focus on Live TV; once that focus change reaches its listener, the
        // other portals dim and the Live TV glow starts pulsing.
        binding.portalLiveTv.requestFocus()
    }

    private fun collectPortals() {
        // Clearing first means a repeat call rebuilds the lists instead of adding the views a
        // second time.
        portals.clear()
        portalGlows.clear()
        portals.addAll(
            listOf(
                binding.portalLiveTv,
                binding.portalMovies,
                binding.portalSeries,
                binding.portalTodos,
                binding.portalAccount,
                binding.portalServer,
                binding.portalGames
            )
        )
        // Same order as portals, so index 0 pairs glowLiveTv with portalLiveTv, and so on down to
        // glowGames.
        portalGlows.addAll(
            listOf(
                binding.glowLiveTv,
                binding.glowMovies,
                binding.glowSeries,
                binding.glowTodos,
                binding.glowAccount,
                binding.glowServer,
                binding.glowGames
            )
        )
    }

    private fun setupNavigation() {
        binding.portalLiveTv.setOnClickListener {
            startActivity(Intent(this, LiveChannelsActivity::class.java))
        }
        binding.portalMovies.setOnClickListener {
            startActivity(Intent(this, VodBrowserActivity::class.java))
        }
        binding.portalSeries.setOnClickListener {
            startActivity(Intent(this, SeriesBrowserActivity::class.java))
        }
        // This tile maps to HomeIconKey.ALL in homeIconTargets and opens through HomeDestinations
        // instead of a direct Intent.
        binding.portalTodos.setOnClickListener {
            HomeDestinations.openAll(this)
        }
        binding.portalAccount.setOnClickListener {
            startActivity(
                Intent(this, SettingsActivity::class.java)
                    .putExtra("open_account_tab", true)
            )
        }
        binding.portalServer.setOnClickListener {
            startActivity(
                Intent(this, PlaylistSelectorActivity::class.java)
                    .putExtra("from_home", true)
            )
        }
        binding.portalGames.setOnClickListener {
            HomeDestinations.openGamesGuide(this)
        }
        binding.orbSettings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        binding.orbRefresh.setOnClickListener {
            // Restarts the flow from SplashActivity and finishes this screen, so Back does not
            // return to the old home screen.
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
        }
        binding.orbExit.setOnClickListener {
            // Resets the renewal prompt gate and clears the session before opening login;
            // finishAffinity then closes this task's activities so Back cannot reach a logged-out
            // home screen.
            RenewalPromptGate.resetForNewVisit()
            sessionManager.clearSession()
            startActivity(Intent(this, IboLoginActivity::class.java))
            finishAffinity()
        }
    }

    // Each portal is paired with its glow view by position.
    private fun setupSpotlight() {
        portals.zip(portalGlows).forEach { (portal, glow) ->
            portal.setOnFocusChangeListener { focused, hasFocus ->
                updateSpotlight(if (hasFocus) focused else null)
                // This runs on both gain and loss; a loss passes null so every portal returns to
                // full alpha. A later gain on another portal recomputes the dimming.
                if (hasFocus) startGlowPulse(glow) else stopGlowPulse(glow)
            }
        }
    }

    /**
     * With null, every portal goes back to alpha 1; otherwise each portal except the focused one
     * fades to 0.48. For example, focusing Movies leaves Movies at 1 and the other six at 0.48.
     */
    private fun updateSpotlight(focused: View?) {
        portals.forEach { portal ->
            val dim = focused != null && portal != focused
            // Cancelling any running fade first keeps quick focus moves from leaving tiles stuck
            // at an alpha between the two levels.
            portal.animate().cancel()
            portal.animate()
                .alpha(if (dim) 0.48f else 1f)
                .setDuration(220)
                .start()
        }
    }

    private fun startGlowPulse(glow: View) {
        // Ignores a repeat gain on the portal that is already pulsing, so its pulse does not
        // restart.
        if (activeGlow == glow && glowAnimator?.isRunning == true) return
        // Fades out whichever glow was active before; if activeGlow is null, stopGlowPulse returns
        // at once.
        stopGlowPulse(activeGlow)
        activeGlow = glow
        glow.alpha = 0.4f
        // Each pass runs from 0.35 to 0.92 over 1400 ms and then reverses, so one full
        // bright-and-dim cycle lasts 2800 ms and repeats until cancelled.
        glowAnimator = ObjectAnimator.ofFloat(glow, View.ALPHA, 0.35f, 0.92f).apply {
            duration = 1400L
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    private fun stopGlowPulse(glow: View?) {
        if (glow == null) return
        // Focus events may arrive gain-first: if B gains before A loses, startGlowPulse has
        // already made B active, so A's later loss only fades A and leaves B's animator running.
        if (activeGlow === glow) {
            glowAnimator?.cancel()
            glowAnimator = null
            activeGlow = null
        }
        // Every glow passed in fades to 0 over 180 ms, whether or not it owned the animator.
        glow.animate().alpha(0f).setDuration(180).start()
    }

    private fun startAurora() {
        // ArgbEvaluator blends across these five values, which gives four color-to-color segments
        // in each 12-second cycle; the interpolator eases progress over the whole cycle, not over
        // each segment.
        val colors = intArrayOf(
            ContextCompat.getColor(this, R.color.theme5_aurora_1),
            ContextCompat.getColor(this, R.color.theme5_aurora_2),
            ContextCompat.getColor(this, R.color.theme5_aurora_3),
            ContextCompat.getColor(this, R.color.theme5_aurora_4),
            ContextCompat.getColor(this, R.color.theme5_aurora_2)
        )
        // Cancels any earlier animator so a repeat call does not leave two animators writing to
        // the veil.
        auroraAnimator?.cancel()
        // toTypedArray boxes the ints for the vararg of ofObject, which is why the update listener
        // casts animatedValue back to Int.
        auroraAnimator = ValueAnimator.ofObject(ArgbEvaluator(), *colors.toTypedArray()).apply {
            duration = 12000L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { anim ->
                binding.auroraVeil.setBackgroundColor(anim.animatedValue as Int)
            }
            start()
        }
        // The veil's alpha stays fixed at 0.82; only its background color animates.
        binding.auroraVeil.alpha = 0.82f
    }

    private fun loadGreeting() {
        val profile = ProfileManager(this).getActiveProfile()
        // The active profile's name may be null; an empty result from displayPlaylistName selects
        // the default greeting, which has no name.
        val name = sessionManager.displayPlaylistName(profile?.name)
        binding.tvGreeting.text = if (name.isNotEmpty()) {
            getString(R.string.ibo_theme5_greeting, name)
        } else {
            getString(R.string.ibo_theme5_greeting_default)
        }
    }

    private fun loadExpiry() {
        val exp = sessionManager.getAuthResponse()?.userInfo?.expDate
        // When no expiry date is present, tvExpiry keeps whatever text the layout gave it.
        if (exp != null) {
            try {
                // Expiry is given in epoch seconds.
                val date = Date(exp.toLong() * 1000)
                val sdf = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))
                binding.tvExpiry.text = getString(R.string.ibo_expires_on, sdf.format(date))
            } catch (_: Exception) {
                binding.tvExpiry.text = ""
            }
        }
    }

    private fun loadBranding() {
        // The device id is read on the main thread before the coroutine starts, and both fetches
        // use that same id.
        val mac = m3uRepo.getMacHeaderDeviceId()
        lifecycleScope.launch {
            // The two IO fetches run one after the other, not in parallel; the images are applied
            // on the main thread only after both have returned.
            val logoBytes = withContext(Dispatchers.IO) { m3uRepo.getLogoBytes(mac) }
            val bgBytes = withContext(Dispatchers.IO) { m3uRepo.getBackgroundBytes(mac) }
            BrandingImages.loadLogo(this@HomeTheme5Activity, binding.ivLogo, logoBytes)
            BrandingImages.loadBackground(this@HomeTheme5Activity, binding.ivBackground, bgBytes)
            // The bytes just shown are also handed to the auto-refresh helper through its seed
            // methods.
            brandingRefresh?.seedLogo(logoBytes)
            brandingRefresh?.seedBackground(bgBytes)
        }
    }

    private fun loadHomeIcons() {
        HomeIconsAutoRefresh.attach(
            this,
            sessionManager,
            m3uRepo,
            homeIconTargets()
        )
    }

    private fun loadHomeIconSize() {
        HomeIconSizeAutoRefresh.attach(
            this,
            sessionManager,
            m3uRepo,
            HomeIconsAutoRefresh.iconViewsFrom(homeIconTargets())
        )
    }

    /**
     * Builds a new map on each call; loadHomeIcons and loadHomeIconSize each call it. Unlike the
     * opacity and title lists, it also includes btnNotifications.
     */
    private fun homeIconTargets(): Map<HomeIconKey, android.widget.FrameLayout> = mapOf(
        HomeIconKey.LIVE to binding.portalLiveTv,
        HomeIconKey.MOVIES to binding.portalMovies,
        HomeIconKey.SERIES to binding.portalSeries,
        HomeIconKey.ALL to binding.portalTodos,
        HomeIconKey.ACCOUNT to binding.portalAccount,
        HomeIconKey.PLAYLIST_SWITCH to binding.portalServer,
        HomeIconKey.GAMES to binding.portalGames,
        HomeIconKey.RENEW to binding.orbRenew,
        HomeIconKey.SETTINGS to binding.orbSettings,
        HomeIconKey.REFRESH to binding.orbRefresh,
        HomeIconKey.EXIT to binding.orbExit,
        HomeIconKey.NOTIFICATIONS to binding.btnNotifications
    )

    private fun loadButtonOpacity() {
        // Covers the seven portals and the four orbs, but not the notifications button.
        HomeButtonOpacityAutoRefresh.attach(
            this,
            sessionManager,
            m3uRepo,
            listOf(
                binding.portalLiveTv,
                binding.portalMovies,
                binding.portalSeries,
                binding.portalTodos,
                binding.portalAccount,
                binding.portalServer,
                binding.portalGames,
                binding.orbRenew,
                binding.orbSettings,
                binding.orbRefresh,
                binding.orbExit
            )
        )
    }

    private fun loadGamesAccess() {
        HomeGamesAccessAutoRefresh.attach(
            this,
            sessionManager,
            m3uRepo,
            listOf(binding.portalGames)
        )
    }

    private fun loadHomeTitles() {
        HomeTitlesAutoRefresh.attach(
            this,
            sessionManager,
            m3uRepo,
            listOf(
                binding.portalLiveTv,
                binding.portalMovies,
                binding.portalSeries,
                binding.portalTodos,
                binding.portalAccount,
                binding.portalServer,
                binding.portalGames,
                binding.orbRenew,
                binding.orbSettings,
                binding.orbRefresh,
                binding.orbExit
            )
        )
    }

    override fun onDestroy() {
        // The aurora update listener writes to binding.auroraVeil, so both animators are cancelled
        // here, before super.onDestroy, and stop touching views on a destroyed screen.
        renewalCoordinator.dismissDialog()
        auroraAnimator?.cancel()
        glowAnimator?.cancel()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, so coming back from another screen checks the
        // license again.
        validateLicense()
    }

    private fun validateLicense() {
        HomeLicenseGuard.validateOnStart(this, sessionManager, m3uRepo, lifecycleScope)
    }
}
