/*
 * Hosts a theme-three home screen: a sidebar of navigation tiles, a branding logo and background,
 * a banner carousel and an expiry label. onCreate inflates the layout and creates the session
 * manager and repository, then hands them to a set of auto-refresh helpers that keep icons, sizes,
 * opacity, titles and games access up to date. Branding bytes and banner URLs are fetched on the
 * IO dispatcher and applied on the main thread. The banner carousel advances through a main-looper
 * Handler that must be cancelled whenever banners are replaced and when the activity is destroyed.
 * License validation runs on every onStart.
 */
package com.obnoza.app.iptv.ui.home.theme3

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.lifecycleScope

import com.obnoza.app.R
import com.obnoza.app.databinding.ActivityHomeTheme3Binding
import com.obnoza.app.iptv.data.HomeIconKey
import com.obnoza.app.iptv.data.M3UAppRepository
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
import com.obnoza.app.iptv.ui.home.adapter.BannerAdapter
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
 * Every setup step in onCreate depends on binding, sessionManager and m3uRepo, so those three are
 * assigned first.
 */
class HomeTheme3Activity : BaseActivity() {

    private lateinit var binding: ActivityHomeTheme3Binding
    private lateinit var sessionManager: SessionManager
    /**
     * Unlike the other fields this one is not private, yet it is still only assigned in onCreate.
     */
    lateinit var m3uRepo: M3UAppRepository
    private lateinit var renewalCoordinator: HomeRenewalCoordinator
    /**
     * Stays null until attach returns; the seed calls use safe calls, so they are simply skipped
     * while it is null.
     */
    private var brandingRefresh: HomeBrandingAutoRefresh? = null

    // ── Banner auto-scroll ────────────────────────────────────────────────────
    private val bannerHandler  = Handler(Looper.getMainLooper())
    /**
     * Holds the single active auto-scroll loop so it can be cancelled before a new one starts or
     * when the activity is destroyed.
     */
    private var   bannerRunnable: Runnable? = null

    // ── lifecycle ─────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeTheme3Binding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)
        m3uRepo        = M3UAppRepository(this)

        // Attached before loadBranding and loadBanners so their coroutines can seed it with the
        // first values; it receives applyBanners as a callback for banner lists.
        brandingRefresh = HomeBrandingAutoRefresh.attach(
            activity = this,
            repo = m3uRepo,
            logoView = binding.ivSidebarLogo,
            backgroundView = binding.ivBackground,
            onBannersChanged = { applyBanners(it) },
        )

        setupNavigation()
        loadBranding()
        loadHomeIcons()
        loadHomeIconSize()
        loadButtonOpacity()
        loadHomeTitles()
        loadGamesAccess()
        loadBanners()
        loadExpiry()
        // Created after the loaders but before onCreate returns, since onDestroy calls it
        // unconditionally and a lateinit read before assignment would throw.
        renewalCoordinator = HomeRenewalCoordinator(
            activity = this,
            sessionManager = sessionManager,
            m3uRepo = m3uRepo,
            renewalButton = binding.itemRenew,
        )
        renewalCoordinator.bind()
        HomeNoticeButtonBinder.bind(this, binding.btnNotifications, binding.tvNotifBadge)
        // Gives the Live TV tile initial focus so directional navigation starts there.
        binding.itemLiveTv.requestFocus()
    }

    // ── navigation ────────────────────────────────────────────────────────────

    private fun setupNavigation() {
        binding.itemLiveTv.setOnClickListener {
            startActivity(Intent(this, LiveChannelsActivity::class.java))
        }
        binding.itemMovies.setOnClickListener {
            startActivity(Intent(this, VodBrowserActivity::class.java))
        }
        binding.itemSeries.setOnClickListener {
            startActivity(Intent(this, SeriesBrowserActivity::class.java))
        }
        binding.itemGames.setOnClickListener {
            HomeDestinations.openGamesGuide(this)
        }
        binding.itemTodos.setOnClickListener {
            HomeDestinations.openAll(this)
        }
        binding.itemAccount.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java).putExtra("open_account_tab", true))
        }
        binding.itemServerSwitch.setOnClickListener {
            startActivity(Intent(this, PlaylistSelectorActivity::class.java).putExtra("from_home", true))
        }
        binding.itemSettings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        binding.itemRefresh.setOnClickListener {
            // Reinicia o splash.
            startActivity(Intent(this, SplashActivity::class.java))
            // The splash is started and this screen finished, so the whole load sequence runs
            // again from scratch.
            finish()
        }
        binding.itemExit.setOnClickListener {
            // Resets the renewal prompt gate and clears the session before the login screen opens,
            // so the next visit starts fresh.
            RenewalPromptGate.resetForNewVisit()
            sessionManager.clearSession()
            startActivity(Intent(this, IboLoginActivity::class.java))
            // finishAffinity closes every activity in this task, leaving only the login screen
            // reachable.
            finishAffinity()
        }
    }

    // ── data loading ──────────────────────────────────────────────────────────

    private fun loadExpiry() {
        // When the session has no expiry value the label is left exactly as the layout set it.
        val exp = sessionManager.getAuthResponse()?.userInfo?.expDate
        if (exp != null) {
            try {
                // The value is read as seconds since the epoch; for example "90" becomes 90000 ms.
                // A non-numeric string throws here and the catch blanks the label.
                val ms      = exp.toLong() * 1000L
                val date    = Date(ms)
                val fmt     = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))
                val dateStr = fmt.format(date)
                binding.tvExpiry.text = getString(R.string.ibo_expires_on, dateStr)
            } catch (e: Exception) {
                binding.tvExpiry.text = ""
            }
        }
    }

    private fun loadBranding() {
        // Branding is always keyed by the MAC header device id, unlike banners, which prefer the
        // session device id.
        val deviceId = m3uRepo.getMacHeaderDeviceId()
        lifecycleScope.launch {
            // Logo and background are fetched one after the other, then both are applied together
            // back on the main thread.
            val logo = withContext(Dispatchers.IO) { m3uRepo.getLogoBytes(deviceId) }
            val bg   = withContext(Dispatchers.IO) { m3uRepo.getBackgroundBytes(deviceId) }
            BrandingImages.loadLogo(this@HomeTheme3Activity, binding.ivSidebarLogo,  logo)
            BrandingImages.loadBackground(this@HomeTheme3Activity, binding.ivBackground, bg)
            // The refresh helper is seeded with the bytes already shown, so it has the initial
            // state as its starting point.
            brandingRefresh?.seedLogo(logo)
            brandingRefresh?.seedBackground(bg)
        }
    }

    private fun loadHomeIcons() {
        HomeIconsAutoRefresh.attach(
            this,
            sessionManager,
            m3uRepo,
            homeIconTargets(),
        )
    }

    private fun loadHomeIconSize() {
        HomeIconSizeAutoRefresh.attach(
            activity = this,
            sessionManager = sessionManager,
            repo = m3uRepo,
            targets = HomeIconsAutoRefresh.iconViewsFrom(homeIconTargets()),
        )
    }

    /**
     * Builds a fresh map on every call; it is used both for icons and, through iconViewsFrom, for
     * icon sizing. Unlike the opacity and title lists, it also includes the notifications button.
     */
    private fun homeIconTargets(): Map<HomeIconKey, LinearLayout> =
        mapOf(
            HomeIconKey.LIVE to binding.itemLiveTv,
            HomeIconKey.MOVIES to binding.itemMovies,
            HomeIconKey.SERIES to binding.itemSeries,
            HomeIconKey.GAMES to binding.itemGames,
            HomeIconKey.ALL to binding.itemTodos,
            HomeIconKey.ACCOUNT to binding.itemAccount,
            HomeIconKey.PLAYLIST_SWITCH to binding.itemServerSwitch,
            HomeIconKey.RENEW to binding.itemRenew,
            HomeIconKey.SETTINGS to binding.itemSettings,
            HomeIconKey.REFRESH to binding.itemRefresh,
            HomeIconKey.EXIT to binding.itemExit,
            HomeIconKey.NOTIFICATIONS to binding.btnNotifications,
        )

    private fun loadButtonOpacity() {
        HomeButtonOpacityAutoRefresh.attach(
            this,
            sessionManager,
            m3uRepo,
            listOf(
                binding.itemLiveTv,
                binding.itemMovies,
                binding.itemSeries,
                binding.itemGames,
                binding.itemTodos,
                binding.itemAccount,
                binding.itemServerSwitch,
                binding.itemRenew,
                binding.itemSettings,
                binding.itemRefresh,
                binding.itemExit,
            ),
        )
    }

    private fun loadGamesAccess() {
        // Only the games tile is passed, wrapped in a one-element list.
        HomeGamesAccessAutoRefresh.attach(
            activity = this,
            sessionManager = sessionManager,
            repo = m3uRepo,
            targets = listOf(binding.itemGames),
        )
    }

    private fun loadHomeTitles() {
        HomeTitlesAutoRefresh.attach(
            activity = this,
            sessionManager = sessionManager,
            repo = m3uRepo,
            targets = listOf(
                binding.itemLiveTv,
                binding.itemMovies,
                binding.itemSeries,
                binding.itemGames,
                binding.itemTodos,
                binding.itemAccount,
                binding.itemServerSwitch,
                binding.itemRenew,
                binding.itemSettings,
                binding.itemRefresh,
                binding.itemExit,
            ),
        )
    }

    private fun loadBanners() {
        // Uses the session device id when it is not blank, and otherwise falls back to the MAC
        // header id.
        val deviceId = sessionManager.deviceId.takeIf { it.isNotBlank() }
            ?: m3uRepo.getMacHeaderDeviceId()
        lifecycleScope.launch {
            val urls = withContext(Dispatchers.IO) { m3uRepo.getBannerUrls(deviceId) }
            // Seeds the refresh helper before applying, so it starts from the list that is being
            // shown.
            brandingRefresh?.seedBanners(urls)
            applyBanners(urls)
        }
    }

    private fun applyBanners(urls: List<String>) {
        val deviceId = sessionManager.deviceId.takeIf { it.isNotBlank() }
            ?: m3uRepo.getMacHeaderDeviceId()
        // Any running scroll loop is cancelled first so that repeated calls, for example from the
        // refresh helper, never stack several loops.
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
        // With an empty list the pager is hidden and the placeholder is shown; no new loop starts,
        // so the cancelled one stays stopped.
        if (urls.isEmpty()) {
            binding.bannerPager.visibility              = View.GONE
            binding.bannerPlaceholder.visibility        = View.VISIBLE
            binding.tvBannerPlaceholder.visibility      = View.VISIBLE
            return
        }
        binding.bannerPlaceholder.visibility        = View.GONE
        binding.tvBannerPlaceholder.visibility      = View.GONE
        binding.bannerPager.adapter                 = BannerAdapter(urls, deviceId)
        binding.bannerPager.visibility              = View.VISIBLE
        // Auto-scroll 5s
        startBannerAutoScroll(urls.size)
    }

    private fun startBannerAutoScroll(count: Int) {
        // A single banner, or none, has nothing to rotate, so no loop is scheduled.
        if (count <= 1) return
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
        bannerRunnable = object : Runnable {
            override fun run() {
                // Wraps around at the end: with count 3 and current item 2, next is (2 + 1) % 3 =
                // 0, the first banner.
                val next = (binding.bannerPager.currentItem + 1) % count
                binding.bannerPager.setCurrentItem(next, true)
                // The runnable reposts itself, so it keeps advancing every 5 seconds until
                // removeCallbacks is called.
                bannerHandler.postDelayed(this, 5_000)
            }
        }
        // The first advance waits a full 5 seconds, so the first banner is shown for the normal
        // interval.
        bannerHandler.postDelayed(bannerRunnable!!, 5_000)
    }

    override fun onDestroy() {
        renewalCoordinator.dismissDialog()
        // The handler uses the main looper, so a pending post would still run after destroy and
        // touch the destroyed views unless it is removed here.
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, including returns from other screens, not only on first
        // creation.
        validateLicense()
    }

    private fun validateLicense() {
        // Passing lifecycleScope ties any coroutine the guard launches to this activity's
        // lifecycle.
        HomeLicenseGuard.validateOnStart(this, sessionManager, m3uRepo, lifecycleScope)
    }
}
