/*
 * Builds a home screen from one view binding: tile clicks go to HomeDestinations, branding images
 * and banner URLs load off the main thread, and a set of auto-refresh helpers attach to the same
 * tile views to apply icons, sizes, opacity, titles and games access. Two main-thread handlers
 * drive repeating work: one rewrites the clock every 30 seconds while the activity is started, the
 * other rotates the banner pager every 5 seconds. The binding, sessionManager, m3uRepo and
 * brandingRefresh are assigned first in onCreate because every later load step reads them. onStart
 * restarts the clock and validates the license, onStop pauses the clock, and onDestroy dismisses
 * the renewal dialog and cancels both handlers' pending callbacks.
 */
package com.obnoza.app.iptv.ui.home.theme7

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.BuildConfig
import com.obnoza.app.R
import com.obnoza.app.databinding.ActivityHomeTheme7Binding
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class HomeTheme7Activity : BaseActivity() {
    private lateinit var binding: ActivityHomeTheme7Binding
    internal lateinit var sessionManager: SessionManager
    internal lateinit var m3uRepo: M3UAppRepository
    /**
     * Nullable; loadBranding and loadBanners pass it their first results through its seed calls,
     * and its banner callback reuses applyBanners so later lists take the same path.
     */
    private var brandingRefresh: HomeBrandingAutoRefresh? = null
    private val clockHandler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself 30,000 ms after each update, so the chain keeps running until a
     * removeCallbacks call in onStart, onStop or onDestroy drops it.
     */
    private val clockRunnable = object : Runnable {
        override fun run() {
            updateClock()
            clockHandler.postDelayed(this, 30_000)
        }
    }
    private val bannerHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the active rotation task so it can be cancelled before a new banner list is applied;
     * it stays null until a list with two or more URLs arrives.
     */
    private var bannerRunnable: Runnable? = null

    private lateinit var renewalCoordinator: HomeRenewalCoordinator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeTheme7Binding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)
        m3uRepo = M3UAppRepository(this)
        // Attached before loadBranding and loadBanners run, because they reach brandingRefresh
        // through ?. and would skip seeding if it were still null.
        brandingRefresh = HomeBrandingAutoRefresh.attach(
            this,
            m3uRepo,
            binding.ivLogo,
            binding.ivBackground,
            { urls -> applyBanners(urls) },
        )

        setupNavigation()
        loadBranding()
        loadHomeIcons()
        loadHomeIconSize()
        loadButtonOpacity()
        loadHomeTitles()
        loadGamesAccess()
        loadBanners()
        loadFooter()
        updateClock()

        // renewalCoordinator is lateinit and onDestroy calls dismissDialog on it, so it must be
        // assigned here; sideRenew is passed as an extra renewal button alongside orbRenew.
        renewalCoordinator = HomeRenewalCoordinator(
            activity = this,
            sessionManager = sessionManager,
            m3uRepo = m3uRepo,
            renewalButton = binding.orbRenew,
            showExpiryPrompt = true,
            extraRenewalButtons = listOf(binding.sideRenew),
        )
        renewalCoordinator.bind()
        HomeNoticeButtonBinder.bind(this, binding.btnNotifications, binding.tvNotifBadge)

        binding.tileLiveTv.requestFocus()
    }

    private fun setupNavigation() {
        binding.tileLiveTv.setOnClickListener {
            HomeDestinations.openLiveTv(this)
        }
        binding.tileMovies.setOnClickListener {
            HomeDestinations.openMovies(this)
        }
        binding.tileSeries.setOnClickListener {
            HomeDestinations.openSeries(this)
        }
        binding.tileGames.setOnClickListener {
            HomeDestinations.openGamesGuide(this)
        }
        binding.tileTodos.setOnClickListener {
            HomeDestinations.openAll(this)
        }
        binding.tileLists.setOnClickListener {
            HomeDestinations.openPlaylistSwitch(this)
        }
        binding.tileAccount.setOnClickListener {
            HomeDestinations.openAccount(this)
        }
        binding.sideSettings.setOnClickListener {
            HomeDestinations.openSettings(this)
        }
        binding.orbRefresh.setOnClickListener {
            HomeDestinations.refreshApp(this)
        }
        binding.orbExit.setOnClickListener {
            // The gate is reset before leaving; clearing the session is handed to exitToLogin as a
            // lambda, so HomeDestinations decides when it runs.
            RenewalPromptGate.resetForNewVisit()
            HomeDestinations.exitToLogin(this) {
                sessionManager.clearSession()
            }
        }
    }

    private fun loadBranding() {
        // Branding is keyed by the MAC header device id, unlike the banner lookup, which prefers
        // the session device id.
        val key = m3uRepo.getMacHeaderDeviceId()
        lifecycleScope.launch {
            // Both reads run one after the other on the IO dispatcher; the view updates that
            // follow resume on the main thread inside lifecycleScope, which stops with the
            // activity.
            val logo = withContext(Dispatchers.IO) { m3uRepo.getLogoBytes(key) }
            val bg = withContext(Dispatchers.IO) { m3uRepo.getBackgroundBytes(key) }
            BrandingImages.loadLogo(this@HomeTheme7Activity, binding.ivLogo, logo)
            BrandingImages.loadBackground(this@HomeTheme7Activity, binding.ivBackground, bg)
            brandingRefresh?.seedLogo(logo)
            brandingRefresh?.seedBackground(bg)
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
     * A new map is built on each call, and both icon helpers call it; it has 12 entries, including
     * btnNotifications, which the opacity and title lists leave out, while those lists include
     * orbRenew, which this map does not.
     */
    private fun homeIconTargets(): Map<HomeIconKey, ViewGroup> = mapOf(
        HomeIconKey.LIVE to binding.tileLiveTv,
        HomeIconKey.MOVIES to binding.tileMovies,
        HomeIconKey.SERIES to binding.tileSeries,
        HomeIconKey.GAMES to binding.tileGames,
        HomeIconKey.ALL to binding.tileTodos,
        HomeIconKey.PLAYLIST_SWITCH to binding.tileLists,
        HomeIconKey.ACCOUNT to binding.tileAccount,
        HomeIconKey.SETTINGS to binding.sideSettings,
        HomeIconKey.RENEW to binding.sideRenew,
        HomeIconKey.REFRESH to binding.orbRefresh,
        HomeIconKey.EXIT to binding.orbExit,
        HomeIconKey.NOTIFICATIONS to binding.btnNotifications,
    )

    private fun loadButtonOpacity() {
        // The same 12 views, in the same order, as the list in loadHomeTitles.
        val groups = listOf<ViewGroup>(
            binding.tileLiveTv,
            binding.tileMovies,
            binding.tileSeries,
            binding.tileGames,
            binding.tileTodos,
            binding.tileLists,
            binding.tileAccount,
            binding.sideRenew,
            binding.sideSettings,
            binding.orbRenew,
            binding.orbRefresh,
            binding.orbExit,
        )
        HomeButtonOpacityAutoRefresh.attach(
            activity = this,
            sessionManager = sessionManager,
            repo = m3uRepo,
            targets = groups,
        )
    }

    private fun loadGamesAccess() {
        HomeGamesAccessAutoRefresh.attach(
            activity = this,
            sessionManager = sessionManager,
            repo = m3uRepo,
            targets = listOf(binding.tileGames),
        )
    }

    private fun loadHomeTitles() {
        val buttons = listOf<ViewGroup>(
            binding.tileLiveTv,
            binding.tileMovies,
            binding.tileSeries,
            binding.tileGames,
            binding.tileTodos,
            binding.tileLists,
            binding.tileAccount,
            binding.sideRenew,
            binding.sideSettings,
            binding.orbRenew,
            binding.orbRefresh,
            binding.orbExit,
        )
        HomeTitlesAutoRefresh.attach(
            activity = this,
            sessionManager = sessionManager,
            repo = m3uRepo,
            targets = buttons,
        )
    }

    private fun loadBanners() {
        // Uses the session device id unless it is blank (empty or whitespace only), in which case
        // it falls back to the MAC header id.
        val key = sessionManager.deviceId.ifBlank { m3uRepo.getMacHeaderDeviceId() }
        lifecycleScope.launch {
            val urls = withContext(Dispatchers.IO) { m3uRepo.getBannerUrls(key) }
            brandingRefresh?.seedBanners(urls)
            applyBanners(urls)
        }
    }

    /**
     * Called both from loadBanners and from the brandingRefresh callback, so it recomputes the key
     * each time and cancels any pending rotation first, keeping an old task from advancing a pager
     * that has a different banner count.
     */
    private fun applyBanners(urls: kotlin.collections.List<String>) {
        val key = sessionManager.deviceId.ifBlank { m3uRepo.getMacHeaderDeviceId() }
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
        // An empty list hides the pager and shows the placeholder and its text; rotation stays
        // cancelled.
        if (urls.isEmpty()) {
            binding.bannerPager.visibility = View.GONE
            binding.bannerPlaceholder.visibility = View.VISIBLE
            binding.tvBannerPlaceholder.visibility = View.VISIBLE
            return
        }
        binding.bannerPlaceholder.visibility = View.GONE
        binding.tvBannerPlaceholder.visibility = View.GONE
        binding.bannerPager.adapter = BannerAdapter(urls, key)
        binding.bannerPager.visibility = View.VISIBLE
        startBannerAutoScroll(urls.size)
    }

    private fun startBannerAutoScroll(count: Int) {
        // With 0 or 1 banners there is nothing to rotate, so no task is scheduled.
        if (count <= 1) return
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
        bannerRunnable = object : Runnable {
            override fun run() {
                // Wraps to the first page: with count 3 and current item 2, the next item is (2 +
                // 1) % 3 = 0.
                val nextItem = (binding.bannerPager.currentItem + 1) % count
                binding.bannerPager.setCurrentItem(nextItem, true)
                bannerHandler.postDelayed(this, 5000)
            }
        }
        // The first advance happens 5000 ms after the list is applied; each run then reposts
        // itself with the same delay.
        bannerHandler.postDelayed(bannerRunnable!!, 5000)
    }

    private fun loadFooter() {
        val activeProfile = com.obnoza.app.iptv.data.ProfileManager(this).getActiveProfile()
        // A blank playlist name becomes "—", which then also feeds initialsOf.
        val listName = sessionManager.displayPlaylistName(activeProfile?.name).ifBlank { "—" }
        binding.tvPlaylistName.text = getString(R.string.ibo_theme7_current_list, listName)
        binding.tvAvatar.text = initialsOf(listName)
        binding.tvVersion.text = getString(R.string.ibo_theme7_version, BuildConfig.VERSION_NAME)

        val response = sessionManager.getAuthResponse()
        // expDate is read as seconds since the epoch and multiplied by 1000 for Date; a null or
        // blank value, or a non-numeric one such as "abc" that makes toLong throw, shows the
        // unlimited text instead.
        val exp = response?.userInfo?.expDate
        binding.tvExpiry.text = if (exp.isNullOrBlank()) {
            getString(R.string.ibo_theme7_validity, getString(R.string.ibo_theme7_validity_unlimited))
        } else {
            try {
                val date = java.util.Date(exp.toLong() * 1000)
                val sdf = java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale("pt", "BR"))
                getString(R.string.ibo_theme7_validity, sdf.format(date))
            } catch (_: Exception) {
                getString(R.string.ibo_theme7_validity, getString(R.string.ibo_theme7_validity_unlimited))
            }
        }
    }

    private fun updateClock() {
        val now = Calendar.getInstance()
        // The time uses the device locale; the date uses a pt-BR long format whose first character
        // is title-cased only if it is lowercase.
        binding.tvClock.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(now.time)
        binding.tvDate.text = SimpleDateFormat("EEEE, d 'de' MMMM 'de' yyyy", Locale("pt", "BR"))
            .format(now.time)
            .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale("pt", "BR")) else it.toString() }
    }

    /**
     * Splits on runs of whitespace: "  my list " gives "ML", a single word "news" gives "NE", a
     * one-letter word gives one letter, and a blank string yields no parts and returns "IB".
     */
    private fun initialsOf(name: String): String {
        val parts = name.trim().split(Regex("\\s+")).filter { it.isNotBlank() }
        return when {
            parts.isEmpty() -> "IB"
            parts.size == 1 -> parts[0].take(2).uppercase(Locale.getDefault())
            else -> "${parts[0].first()}${parts[1].first()}".uppercase(Locale.getDefault())
        }
    }

    override fun onStart() {
        super.onStart()
        // Removing first keeps repeated onStart calls from stacking a second chain; post runs at
        // once, updating the clock and scheduling the next run.
        clockHandler.removeCallbacks(clockRunnable)
        clockHandler.post(clockRunnable)
        // Runs on every start, not only the first, and is handed lifecycleScope to run its work
        // in.
        HomeLicenseGuard.validateOnStart(this, sessionManager, m3uRepo, lifecycleScope)
    }

    override fun onStop() {
        // Only the clock pauses here; banner rotation keeps its pending callback until a new list
        // is applied or onDestroy runs.
        clockHandler.removeCallbacks(clockRunnable)
        super.onStop()
    }

    override fun onDestroy() {
        renewalCoordinator.dismissDialog()
        clockHandler.removeCallbacks(clockRunnable)
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
        super.onDestroy()
    }
}
