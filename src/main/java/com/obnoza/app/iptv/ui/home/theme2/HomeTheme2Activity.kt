/*
 * Builds the second home-screen theme: a grid of cards that open the live, movie, series, account,
 * playlist and games screens, plus a rotating banner pager, branding images and the subscription
 * expiry date. onCreate inflates the binding, creates the session and repository objects, then
 * hands the card views to the shared auto-refresh helpers, which update icons, sizes, opacity,
 * titles and games access. Logo, background and banner URLs are fetched on the IO dispatcher and
 * applied on the main thread. The banner pager advances through a self-reposting Runnable on a
 * main-thread Handler, which is cancelled on every banner change and in onDestroy.
 */
package com.obnoza.app.iptv.ui.home.theme2

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.R
import com.obnoza.app.databinding.ActivityHomeTheme2Binding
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
import com.obnoza.app.iptv.util.HomeFlowLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeTheme2Activity : BaseActivity() {

    private lateinit var binding: ActivityHomeTheme2Binding
    private lateinit var sessionManager: SessionManager
    lateinit var m3uRepo: M3UAppRepository
    private lateinit var renewalCoordinator: HomeRenewalCoordinator
    /**
     * Bound to the main looper, so every auto-scroll tick runs on the UI thread and may touch the
     * pager directly.
     */
    private val bannerHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the pending auto-scroll task so it can be removed before banners are replaced and when
     * the activity is destroyed.
     */
    private var bannerRunnable: Runnable? = null
    private var brandingRefresh: HomeBrandingAutoRefresh? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeTheme2Binding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)
        m3uRepo = M3UAppRepository(this)
        // Banner lists delivered later by the branding auto-refresh go through applyBanners, the
        // same path as the first load.
        brandingRefresh = HomeBrandingAutoRefresh.attach(
            this, m3uRepo, binding.ivLogo, binding.ivBackground
        ) { applyBanners(it) }

        // brandingRefresh is assigned above, so the seed calls inside loadBranding and loadBanners
        // reach a live object rather than being skipped by the safe calls.
        setupNavigation()
        HomeFlowLog.step("theme2 setupNavigation ok")
        loadBranding()
        HomeFlowLog.step("theme2 loadBranding started")
        loadHomeIcons()
        HomeFlowLog.step("theme2 loadHomeIcons attached")
        loadHomeIconSize()
        loadButtonOpacity()
        HomeFlowLog.step("theme2 loadButtonOpacity attached")
        loadHomeTitles()
        loadGamesAccess()
        HomeFlowLog.step("theme2 loadHomeTitles attached")
        loadBanners()
        loadExpiry()
        // Assigned after the other loaders; onDestroy reads this lateinit field to dismiss its
        // dialog.
        renewalCoordinator = HomeRenewalCoordinator(this, sessionManager, m3uRepo, binding.itemRenew)
        renewalCoordinator.bind()
        HomeNoticeButtonBinder.bind(this, binding.btnNotifications, binding.tvNotifBadge)
        HomeFlowLog.step("theme2 renewal bound, requesting focus")
        // Gives the live TV card initial focus so remote or D-pad navigation starts there.
        binding.cardLiveTv.requestFocus()
        HomeFlowLog.step("theme2 onCreate end")
    }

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
        binding.cardTodos.setOnClickListener { HomeDestinations.openAll(this) }
        binding.cardAccount.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java).putExtra("open_account_tab", true))
        }
        binding.cardServerSwitch.setOnClickListener {
            startActivity(Intent(this, PlaylistSelectorActivity::class.java).putExtra("from_home", true))
        }
        binding.cardGames.setOnClickListener { HomeDestinations.openGamesGuide(this) }
        binding.itemSettings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }

        // Restarts the app flow through the splash screen and finishes this activity, so home is
        // rebuilt from scratch.
        binding.itemRefresh.setOnClickListener {
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
        }

        // The renewal gate is reset and the session cleared before login starts; finishAffinity
        // then removes every activity in this task, so Back cannot return to home.
        binding.itemExit.setOnClickListener {
            RenewalPromptGate.resetForNewVisit()
            sessionManager.clearSession()
            startActivity(Intent(this, IboLoginActivity::class.java))
            finishAffinity()
        }
    }

    private fun loadExpiry() {
        // If the auth response, user info or expiry is null, the method returns and tvExpiry keeps
        // its layout text.
        val expDate = sessionManager.getAuthResponse()?.userInfo?.expDate ?: return
        try {
            // Expiry is stored as a Unix timestamp in seconds
            val timestamp = expDate.toLong() * 1000
            val date = Date(timestamp)
            // Formats the date as day/month/year using the pt-BR locale, then inserts it into the
            // ibo_expires_on string.
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR"))
            val formatted = sdf.format(date)
            binding.tvExpiry.text = getString(R.string.ibo_expires_on, formatted)
        } catch (_: Exception) {
            binding.tvExpiry.text = ""
        }
    }

    private fun loadBranding() {
        // The device id is read on the main thread before the coroutine starts and is used for
        // both downloads.
        val deviceId = m3uRepo.getMacHeaderDeviceId()
        lifecycleScope.launch {
            // The two fetches run one after the other on IO. Execution then returns to the main
            // dispatcher, where the image views are updated.
            val logoBytes = withContext(Dispatchers.IO) { m3uRepo.getLogoBytes(deviceId) }
            val backgroundBytes = withContext(Dispatchers.IO) { m3uRepo.getBackgroundBytes(deviceId) }
            BrandingImages.loadLogo(this@HomeTheme2Activity, binding.ivLogo, logoBytes)
            BrandingImages.loadBackground(this@HomeTheme2Activity, binding.ivBackground, backgroundBytes)
            // Passes the bytes just shown to the branding auto-refresh.
            brandingRefresh?.seedLogo(logoBytes)
            brandingRefresh?.seedBackground(backgroundBytes)
        }
    }

    private fun loadHomeIcons() {
        HomeIconsAutoRefresh.attach(
            this, sessionManager, m3uRepo, homeIconTargets()
        )
    }

    private fun loadHomeIconSize() {
        HomeIconSizeAutoRefresh.attach(
            this, sessionManager, m3uRepo, HomeIconsAutoRefresh.iconViewsFrom(homeIconTargets())
        )
    }

    /**
     * Builds a new map on each call; both the icon and icon-size helpers use it. Only this map
     * includes the notifications button.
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
        HomeIconKey.NOTIFICATIONS to binding.btnNotifications
    )

    /**
     * The same eleven views as in loadHomeTitles; the notifications button is left out here.
     */
    private fun loadButtonOpacity() {
        HomeButtonOpacityAutoRefresh.attach(
            this,
            sessionManager,
            m3uRepo,
            listOf(
                binding.cardLiveTv,
                binding.cardMovies,
                binding.cardSeries,
                binding.cardTodos,
                binding.cardAccount,
                binding.cardServerSwitch,
                binding.cardGames,
                binding.itemRenew,
                binding.itemSettings,
                binding.itemRefresh,
                binding.itemExit
            )
        )
    }

    /**
     * Only the games card is handed to the games-access helper.
     */
    private fun loadGamesAccess() {
        HomeGamesAccessAutoRefresh.attach(
            this,
            sessionManager,
            m3uRepo,
            listOf(binding.cardGames)
        )
    }

    private fun loadHomeTitles() {
        HomeTitlesAutoRefresh.attach(
            this,
            sessionManager,
            m3uRepo,
            listOf(
                binding.cardLiveTv,
                binding.cardMovies,
                binding.cardSeries,
                binding.cardTodos,
                binding.cardAccount,
                binding.cardServerSwitch,
                binding.cardGames,
                binding.itemRenew,
                binding.itemSettings,
                binding.itemRefresh,
                binding.itemExit
            )
        )
    }

    private fun loadBanners() {
        // Falls back to the MAC header device id when the session's device id is blank.
        val macId = sessionManager.deviceId.ifBlank { m3uRepo.getMacHeaderDeviceId() }
        lifecycleScope.launch {
            val urls = withContext(Dispatchers.IO) { m3uRepo.getBannerUrls(macId) }
            brandingRefresh?.seedBanners(urls)
            applyBanners(urls)
        }
    }

    private fun applyBanners(urls: List<String>) {
        val macId = sessionManager.deviceId.ifBlank { m3uRepo.getMacHeaderDeviceId() }
        // Cancels any running auto-scroll first, so a task built for the old banner count does not
        // keep paging the new adapter.
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }

        // With no URLs, the pager is hidden and the placeholder shown. Auto-scroll stays cancelled
        // because the method returns before startBannerAutoScroll.
        if (urls.isEmpty()) {
            binding.bannerPager.visibility = View.GONE
            binding.bannerPlaceholder.visibility = View.VISIBLE
            binding.tvBannerPlaceholder.visibility = View.VISIBLE
            return
        }

        binding.bannerPlaceholder.visibility = View.GONE
        binding.tvBannerPlaceholder.visibility = View.GONE
        // A new adapter is built on every call, including every refresh from brandingRefresh.
        binding.bannerPager.adapter = BannerAdapter(urls, macId)
        binding.bannerPager.visibility = View.VISIBLE
        startBannerAutoScroll(urls.size)
    }

    private fun startBannerAutoScroll(count: Int) {
        // Zero or one banner leaves nothing to rotate, so no task is scheduled.
        if (count <= 1) return
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
        bannerRunnable = object : Runnable {
            override fun run() {
                val current = binding.bannerPager.currentItem
                // Wraps around the end of the list; with count 3 the pages go 0, 1, 2, 0.
                val next = (current + 1) % count
                binding.bannerPager.setCurrentItem(next, true)
                // Re-posts itself every 5000 ms, so the loop runs until removeCallbacks is called
                // with this runnable.
                bannerHandler.postDelayed(this, 5000)
            }
        }
        // The first advance happens 5000 ms after the banners are applied, not immediately.
        bannerRunnable?.let { bannerHandler.postDelayed(it, 5000) }
    }

    override fun onDestroy() {
        renewalCoordinator.dismissDialog()
        // Removes the pending tick so the handler stops paging a pager that belongs to a destroyed
        // activity.
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
        super.onDestroy()
    }

    /**
     * Runs on every start, including when the user returns from a child screen, so the license
     * check repeats each time home becomes visible.
     */
    override fun onStart() {
        super.onStart()
        validateLicense()
    }

    private fun validateLicense() {
        HomeLicenseGuard.validateOnStart(this, sessionManager, m3uRepo, lifecycleScope)
    }
}
