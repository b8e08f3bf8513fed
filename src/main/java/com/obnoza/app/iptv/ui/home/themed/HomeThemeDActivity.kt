/*
 * Builds one themed home screen: it inflates the layout, wires the cards and top buttons to other
 * screens, and hands groups of views to shared helper objects along with the session and
 * repository. Branding images and banner URLs are fetched on the IO dispatcher inside the
 * lifecycle scope. They are then drawn on the main thread and passed to the branding refresh
 * object as seed values. The first banner load and the refresh listener both go through
 * applyBanners, which cancels any pending auto-scroll before deciding what to show. A main-thread
 * Handler advances the banner pager every five seconds and is cleared on destroy, and the license
 * check runs on every start.
 */
package com.obnoza.app.iptv.ui.home.themed

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.databinding.ActivityHomeThemeDBinding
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
import com.obnoza.app.iptv.ui.vod.SeriesBrowserActivity
import com.obnoza.app.iptv.ui.vod.VodBrowserActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeThemeDActivity : BaseActivity() {

    private lateinit var binding: ActivityHomeThemeDBinding
    private lateinit var sessionManager: SessionManager
    private lateinit var renewalCoordinator: HomeRenewalCoordinator
    private var brandingRefresh: HomeBrandingAutoRefresh? = null
    /**
     * Posts to the main looper so the runnable can move the pager; bannerRunnable holds the one
     * pending auto-scroll task so it can be removed before a new one is set or when the screen is
     * destroyed.
     */
    private val bannerHandler = Handler(Looper.getMainLooper())
    private var bannerRunnable: Runnable? = null

    /**
     * Internal rather than private, so code in the same module can reach it; it is assigned in
     * onCreate before any helper receives it.
     */
    internal lateinit var m3uRepo: M3UAppRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeThemeDBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)
        m3uRepo = M3UAppRepository(this)

        // Attached before loadBranding and loadBanners run, because their coroutines seed it with
        // the first fetched values; the lambda sends refreshed banner lists through the same
        // applyBanners path as the first load.
        brandingRefresh = HomeBrandingAutoRefresh.attach(
            this,
            m3uRepo,
            binding.ivLogo,
            binding.ivBackground,
            { urls -> applyBanners(urls) }
        )

        // Only loadBranding and loadBanners fetch data, and both do it in coroutines, so onCreate
        // does not wait on the repository.
        setupFocusCards()
        loadBranding()
        loadHomeIcons()
        loadHomeIconSize()
        loadButtonOpacity()
        loadHomeTitles()
        loadGamesAccess()
        loadBanners()
        loadExpiry()

        // Must be assigned here because onDestroy calls dismissDialog on it without a check;
        // btnRenew is also listed among the home icon targets.
        renewalCoordinator = HomeRenewalCoordinator(this, sessionManager, m3uRepo, binding.btnRenew)
        renewalCoordinator.bind()
        HomeNoticeButtonBinder.bind(this, binding.btnNotifications, binding.tvNotifBadge)

        binding.btnSettings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        // Sends the user back through the splash screen and finishes this activity, so the home
        // screen is rebuilt rather than left in the back stack.
        binding.btnRefresh.setOnClickListener {
            startActivity(Intent(this, com.obnoza.app.iptv.ui.splash.SplashActivity::class.java))
            finish()
        }
        binding.btnExit.setOnClickListener {
            // The renewal prompt gate is reset and the session cleared before login opens;
            // finishAffinity closes every activity in this task, so Back cannot return to the home
            // screen.
            RenewalPromptGate.resetForNewVisit()
            sessionManager.clearSession()
            startActivity(Intent(this, IboLoginActivity::class.java))
            finishAffinity()
        }
    }

    private fun setupFocusCards() {
        binding.cardLiveTv.setOnClickListener {
            startActivity(Intent(this, LiveChannelsActivity::class.java))
        }
        binding.cardMovies.setOnClickListener {
            val intent = Intent(this, VodBrowserActivity::class.java)
            startActivity(intent)
        }
        binding.cardSeries.setOnClickListener {
            startActivity(Intent(this, SeriesBrowserActivity::class.java))
        }
        binding.cardTodos.setOnClickListener {
            HomeDestinations.openAll(this)
        }
        binding.cardAccount.setOnClickListener {
            // The boolean extras tell SettingsActivity and PlaylistSelectorActivity how they were
            // opened.
            startActivity(Intent(this, SettingsActivity::class.java)
                .putExtra("open_account_tab", true))
        }
        binding.cardServerSwitch.setOnClickListener {
            startActivity(Intent(this, PlaylistSelectorActivity::class.java)
                .putExtra("from_home", true))
        }
        binding.cardGames.setOnClickListener {
            HomeDestinations.openGamesGuide(this)
        }

        // Gives initial focus to the Live TV card so D-pad navigation starts there.
        binding.cardLiveTv.requestFocus()
    }

    private fun loadExpiry() {
        // If there is no auth response or no expiry value, the method returns and the label keeps
        // its layout text.
        val authResponse = sessionManager.getAuthResponse() ?: return
        val exp = authResponse.userInfo?.expDate ?: return
        try {
            // expDate is read as seconds and scaled to milliseconds, so 86400 becomes 86400000. A
            // non-numeric value makes toLong throw, and the catch then blanks the label.
            val expMs = exp.toLong() * 1000
            val date = java.util.Date(expMs)
            // Formats day first, as dd/MM/yyyy, with a pt-BR locale.
            val sdf = java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale("pt", "BR"))
            binding.tvExpiry.text = getString(com.obnoza.app.R.string.ibo_expires_on, sdf.format(date))
        } catch (_: Exception) {
            binding.tvExpiry.text = ""
        }
    }

    private fun loadBranding() {
        // Uses only the MAC header id, while the banner methods try the session deviceId first.
        val mac = m3uRepo.getMacHeaderDeviceId()
        lifecycleScope.launch {
            // The logo and background are fetched one after the other; once each withContext
            // returns, the code is back on the main thread, so the image views are set there.
            val logo = withContext(Dispatchers.IO) { m3uRepo.getLogoBytes(mac) }
            val bg = withContext(Dispatchers.IO) { m3uRepo.getBackgroundBytes(mac) }
            BrandingImages.loadLogo(this@HomeThemeDActivity, binding.ivLogo, logo)
            BrandingImages.loadBackground(this@HomeThemeDActivity, binding.ivBackground, bg)
            brandingRefresh?.seedLogo(logo)
            brandingRefresh?.seedBackground(bg)
        }
    }

    private fun loadHomeIcons() {
        HomeIconsAutoRefresh.attach(this, sessionManager, m3uRepo, homeIconTargets())
    }

    private fun loadHomeIconSize() {
        HomeIconSizeAutoRefresh.attach(this, sessionManager, m3uRepo,
            HomeIconsAutoRefresh.iconViewsFrom(homeIconTargets()))
    }

    /**
     * Builds a new map on each call, pairing every icon key with its view; the icon and icon-size
     * helpers both use it, and it includes the notifications button.
     */
    private fun homeIconTargets(): Map<com.obnoza.app.iptv.data.HomeIconKey, android.view.View> =
        mapOf(
            HomeIconKey.LIVE to binding.cardLiveTv,
            HomeIconKey.MOVIES to binding.cardMovies,
            HomeIconKey.SERIES to binding.cardSeries,
            HomeIconKey.ALL to binding.cardTodos,
            HomeIconKey.ACCOUNT to binding.cardAccount,
            HomeIconKey.PLAYLIST_SWITCH to binding.cardServerSwitch,
            HomeIconKey.GAMES to binding.cardGames,
            HomeIconKey.RENEW to binding.btnRenew,
            HomeIconKey.SETTINGS to binding.btnSettings,
            HomeIconKey.REFRESH to binding.btnRefresh,
            HomeIconKey.EXIT to binding.btnExit,
            HomeIconKey.NOTIFICATIONS to binding.btnNotifications
        )

    private fun loadButtonOpacity() {
        // Lists the same eleven views as loadHomeTitles and leaves out the notifications button.
        val views: List<View> = listOf(
            binding.cardLiveTv,
            binding.cardMovies,
            binding.cardSeries,
            binding.cardTodos,
            binding.cardAccount,
            binding.cardServerSwitch,
            binding.cardGames,
            binding.btnRenew,
            binding.btnSettings,
            binding.btnRefresh,
            binding.btnExit
        )
        HomeButtonOpacityAutoRefresh.attach(this, sessionManager, m3uRepo, views)
    }

    private fun loadGamesAccess() {
        HomeGamesAccessAutoRefresh.attach(this, sessionManager, m3uRepo, listOf(binding.cardGames))
    }

    private fun loadHomeTitles() {
        HomeTitlesAutoRefresh.attach(this, sessionManager, m3uRepo, listOf(
            binding.cardLiveTv, binding.cardMovies, binding.cardSeries,
            binding.cardTodos, binding.cardAccount,
            binding.cardServerSwitch, binding.cardGames,
            binding.btnRenew, binding.btnSettings, binding.btnRefresh, binding.btnExit
        ))
    }

    private fun loadBanners() {
        // Prefers the session deviceId and falls back to the MAC header id when that is blank.
        val mac = sessionManager.deviceId.ifBlank { m3uRepo.getMacHeaderDeviceId() }
        lifecycleScope.launch {
            val urls = withContext(Dispatchers.IO) { m3uRepo.getBannerUrls(mac) }
            brandingRefresh?.seedBanners(urls)
            applyBanners(urls)
        }
    }

    // Renders the banner pager; the branding refresh listener also calls it directly
    // with the updated list.
    private fun applyBanners(urls: List<String>) {
        // Computed again here because the refresh listener calls this method with only the URL
        // list.
        val mac = sessionManager.deviceId.ifBlank { m3uRepo.getMacHeaderDeviceId() }
        // The pending scroll is cancelled first, so neither an empty list nor a new adapter is
        // left with an old timer still moving the pager.
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
        if (urls.isEmpty()) {
            binding.bannerPager.visibility = View.GONE
            return
        }
        // Every call installs a new adapter, which replaces all pages from the previous list.
        val adapter = BannerAdapter(urls, mac)
        binding.bannerPager.adapter = adapter
        binding.bannerPager.visibility = View.VISIBLE
        startBannerAutoScroll(urls.size)
    }

    private fun startBannerAutoScroll(count: Int) {
        // With zero or one banner there is nothing to rotate, so no task is posted.
        if (count <= 1) return
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
        bannerRunnable = object : Runnable {
            override fun run() {
                val pager = binding.bannerPager
                // The modulo wraps the index; with three banners, item 2 moves to item 0.
                val next = (pager.currentItem + 1) % count
                pager.setCurrentItem(next, true)
                // The runnable posts itself again, so one posted task keeps the rotation going
                // until it is removed.
                bannerHandler.postDelayed(this, 5000L)
            }
        }
        bannerHandler.postDelayed(bannerRunnable!!, 5000L)
    }

    override fun onDestroy() {
        renewalCoordinator.dismissDialog()
        // Callbacks are removed before super, so no queued scroll reaches the binding after the
        // activity is destroyed.
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity becomes visible, so the license is checked again
        // when the user returns from other screens.
        validateLicense()
    }

    private fun validateLicense() {
        HomeLicenseGuard.validateOnStart(this, sessionManager, m3uRepo, lifecycleScope)
    }
}
