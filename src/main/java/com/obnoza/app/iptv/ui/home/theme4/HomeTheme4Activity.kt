/*
 * Builds the theme-4 home screen: onCreate inflates the binding, creates the session and
 * repository, wires each card to its destination, then hands the same card views to several
 * auto-refresh helpers that restyle them. Logo, background and banners are fetched on the IO
 * dispatcher inside lifecycleScope and applied back on the main thread, and the results are seeded
 * into the branding refresher, whose banner callback also goes through applyBanners. Banners
 * rotate via a main-looper Handler every 5 seconds; the pending task is removed before each
 * rebuild and in onDestroy. The license is checked again on every onStart.
 */
package com.obnoza.app.iptv.ui.home.theme4

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.R
import com.obnoza.app.databinding.ActivityHomeTheme4Binding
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
 * Tela inicial do tema 4.
 */
class HomeTheme4Activity : BaseActivity() {

    private lateinit var binding: ActivityHomeTheme4Binding
    private lateinit var renewalCoordinator: HomeRenewalCoordinator
    /**
     * Internal rather than private so other code in the module can reach it; like the other
     * lateinit fields it throws if read before onCreate assigns it.
     */
    internal lateinit var m3uRepo: M3UAppRepository
    private lateinit var sessionManager: SessionManager

    /**
     * Bound to the main looper, so the auto-scroll task touches bannerPager on the UI thread.
     */
    private val bannerHandler = Handler(Looper.getMainLooper())
    /**
     * The one pending auto-scroll task, kept so it can be removed; stays null until a list of two
     * or more banners is shown.
     */
    private var bannerRunnable: Runnable? = null
    private var brandingRefresh: HomeBrandingAutoRefresh? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeTheme4Binding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)
        m3uRepo = M3UAppRepository(this)

        // Attached before loadBranding and loadBanners so their coroutines find it non-null when
        // seeding; a later banner change arrives through the same applyBanners path as the first
        // load.
        brandingRefresh = HomeBrandingAutoRefresh.attach(
            activity = this,
            repo = m3uRepo,
            logoView = binding.ivLogo,
            backgroundView = binding.ivBackground,
            onBannersChanged = { urls -> applyBanners(urls) },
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
        // Must be assigned before onDestroy, which calls dismissDialog on it without a null check.
        renewalCoordinator = HomeRenewalCoordinator(this, sessionManager, m3uRepo, binding.itemRenew)
        renewalCoordinator.bind()
        HomeNoticeButtonBinder.bind(this, binding.btnNotifications, binding.tvNotifBadge)

        // Gives the live TV card the initial focus, so key navigation starts there.
        binding.cardLiveTv.requestFocus()
    }

    // ─── NAVEGAÇÃO ────────────────────────────────────────────────────────────

    private fun setupNavigation() {
        binding.cardLiveTv.setOnClickListener {
            startActivity(Intent(this, LiveChannelsActivity::class.java))
        }
        binding.cardMovies.setOnClickListener {
            startActivity(Intent(this, VodBrowserActivity::class.java))
        }
        binding.cardSeries.setOnClickListener {
            startActivity(Intent(this, SeriesBrowserActivity::class.java))
        }
        binding.cardTodos.setOnClickListener {
            HomeDestinations.openAll(this)
        }
        binding.cardAccount.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java).putExtra("open_account_tab", true))
        }
        binding.cardServerSwitch.setOnClickListener {
            startActivity(Intent(this, PlaylistSelectorActivity::class.java)
                .putExtra("from_home", true))
        }
        binding.cardGames.setOnClickListener {
            HomeDestinations.openGamesGuide(this)
        }
        binding.itemSettings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        // Restarts through the splash screen and finishes this one, so the old home is not left on
        // the back stack.
        binding.itemRefresh.setOnClickListener {
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
        }
        // Resets the renewal prompt gate before clearing the session, and finishAffinity closes
        // every activity in the task, so Back cannot return to home.
        binding.itemExit.setOnClickListener {
            RenewalPromptGate.resetForNewVisit()

            sessionManager.clearSession()
            startActivity(Intent(this, IboLoginActivity::class.java))
            finishAffinity()
        }
    }

    // ─── DADOS NA UI ──────────────────────────────────────────────────────────

    private fun loadExpiry() {
        // Any null in the chain returns early and leaves the text as it was. The value is taken as
        // seconds: 86400 becomes 86400000 ms.
        val exp = sessionManager.getAuthResponse()?.userInfo?.expDate ?: return
        try {
            val date = Date(exp.toLong() * 1000)
            // Fixed pt-BR locale and day-first pattern, whatever the device locale is.
            val fmt = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))
            binding.tvExpiry.text = getString(R.string.ibo_expires_on, fmt.format(date))
        } catch (_: Exception) {
            binding.tvExpiry.text = ""
        }
    }

    private fun loadBranding() {
        // Read once on the main thread before the coroutine starts. Unlike loadBanners, it does
        // not try the session device id first.
        val deviceId = m3uRepo.getMacHeaderDeviceId()
        lifecycleScope.launch {
            // The two fetches run one after the other, so the background request starts only when
            // the logo one returns.
            val logoBytes = withContext(Dispatchers.IO) {
                m3uRepo.getLogoBytes(deviceId)
            }
            val bgBytes = withContext(Dispatchers.IO) {
                m3uRepo.getBackgroundBytes(deviceId)
            }
            // After withContext the coroutine resumes on lifecycleScope's main dispatcher, so the
            // views can be set here.
            BrandingImages.loadLogo(this@HomeTheme4Activity, binding.ivLogo, logoBytes)
            BrandingImages.loadBackground(this@HomeTheme4Activity, binding.ivBackground, bgBytes)
            brandingRefresh?.seedLogo(logoBytes)
            brandingRefresh?.seedBackground(bgBytes)
        }
    }

    private fun loadHomeIcons() {
        HomeIconsAutoRefresh.attach(
            activity = this,
            sessionManager = sessionManager,
            repo = m3uRepo,
            targets = homeIconTargets(),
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
     * Builds a new map on each call; it is called once for icons and once for icon sizes, both
     * over the same views.
     */
    private fun homeIconTargets() = mapOf(
        HomeIconKey.LIVE to binding.cardLiveTv,
        HomeIconKey.MOVIES to binding.cardMovies,
        HomeIconKey.SERIES to binding.cardSeries,
        HomeIconKey.ALL to binding.cardTodos,
        HomeIconKey.ACCOUNT to binding.cardAccount,
        HomeIconKey.PLAYLIST_SWITCH to binding.cardServerSwitch,
        HomeIconKey.GAMES to binding.cardGames,
        HomeIconKey.RENEW to binding.itemRenew,
        HomeIconKey.SETTINGS to binding.itemSettings,
        HomeIconKey.REFRESH to binding.itemRefresh,
        HomeIconKey.EXIT to binding.itemExit,
        HomeIconKey.NOTIFICATIONS to binding.btnNotifications,
    )

    /**
     * Same cards as the icon map except btnNotifications, which gets no opacity change.
     */
    private fun loadButtonOpacity() {
        HomeButtonOpacityAutoRefresh.attach(
            activity = this,
            sessionManager = sessionManager,
            repo = m3uRepo,
            targets = listOf(
                binding.cardLiveTv, binding.cardMovies, binding.cardSeries,
                binding.cardTodos, binding.cardAccount, binding.cardServerSwitch, binding.cardGames,
                binding.itemRenew, binding.itemSettings, binding.itemRefresh, binding.itemExit,
            ),
        )
    }

    private fun loadGamesAccess() {
        // Only the games card is passed, so only it is affected.
        HomeGamesAccessAutoRefresh.attach(this, sessionManager, m3uRepo, listOf(binding.cardGames))
    }

    private fun loadHomeTitles() {
        HomeTitlesAutoRefresh.attach(
            activity = this,
            sessionManager = sessionManager,
            repo = m3uRepo,
            targets = listOf(
                binding.cardLiveTv, binding.cardMovies, binding.cardSeries, binding.cardTodos,
                binding.cardAccount, binding.cardServerSwitch, binding.cardGames,
                binding.itemRenew, binding.itemSettings, binding.itemRefresh, binding.itemExit,
            ),
        )
    }

    private fun loadBanners() {
        // Prefers the session device id; a blank one falls back to the MAC header id.
        val deviceId = sessionManager.deviceId.ifBlank { m3uRepo.getMacHeaderDeviceId() }
        lifecycleScope.launch {
            val serverBanners = withContext(Dispatchers.IO) {
                m3uRepo.getBannerUrls(deviceId)
            }
            // Seeded before the banners are applied, so the refresher holds the list that is on
            // screen.
            brandingRefresh?.seedBanners(serverBanners)
            applyBanners(serverBanners)
        }
    }

    private fun applyBanners(serverBanners: List<String>) {
        val deviceId = sessionManager.deviceId.ifBlank { m3uRepo.getMacHeaderDeviceId() }
        // Cancelled before the empty check, so an empty list also stops any running rotation.
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
        if (serverBanners.isEmpty()) {
            binding.bannerPager.visibility = View.GONE
            binding.bannerPlaceholder.visibility = View.VISIBLE
            binding.tvBannerPlaceholder.visibility = View.VISIBLE
            return
        }
        binding.bannerPlaceholder.visibility = View.GONE
        binding.tvBannerPlaceholder.visibility = View.GONE
        // A new adapter on each call replaces the old list completely.
        binding.bannerPager.adapter = BannerAdapter(serverBanners, deviceId)
        binding.bannerPager.visibility = View.VISIBLE
        startBannerAutoScroll(serverBanners.size)
    }

    private fun startBannerAutoScroll(count: Int) {
        // With 0 or 1 banners there is nothing to rotate, so no task is posted.
        if (count <= 1) return
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
        bannerRunnable = object : Runnable {
            override fun run() {
                val cur = binding.bannerPager.currentItem
                // Wraps around with modulo: with count 3 the pages go 0, 1, 2, 0.
                binding.bannerPager.setCurrentItem((cur + 1) % count, true)
                // Reposts itself, so the chain runs until removeCallbacks is called.
                bannerHandler.postDelayed(this, 5000)
            }
        }
        // The first move happens 5 seconds after the banners appear.
        bannerHandler.postDelayed(bannerRunnable!!, 5000)
    }

    override fun onDestroy() {
        // Cleanup runs before super.onDestroy: the renewal dialog is dismissed and the pending
        // scroll task is removed, so it cannot fire after the screen is gone.
        renewalCoordinator.dismissDialog()
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen becomes visible again, so the license is checked on
        // every return, not only once at creation.
        validateLicense()
    }

    /** Valida a licença ao iniciar a tela. */
    private fun validateLicense() {
        // lifecycleScope is passed in, so any work the guard launches is cancelled with this
        // activity.
        HomeLicenseGuard.validateOnStart(this, sessionManager, m3uRepo, lifecycleScope)
    }
}
