/*
 * Runs the home screen: each time it starts, it checks whether the current session may still be
 * used, and on failure clears the session and the active profile and returns to the login screen
 * in a fresh task. Direct logins are matched against the stored P2P or credential config and a
 * playlist expiry check; other logins need an active license fetched for a device id. The first
 * successful check loads live, movie and series lists with their categories on IO threads. It then
 * fills three rows of up to 20 items, a random featured movie and a banner slider that advances
 * every 4000 ms. Opening any item first asks the parental manager, and items judged adult need a
 * PIN dialog before the detail or player screen opens. A sidebar animates its width between 56 and
 * 160 dp.
 */
package com.obnoza.app.iptv.ui.home

import android.animation.ValueAnimator
import android.app.UiModeManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.obnoza.app.R
import com.obnoza.app.databinding.ActivityHomeBinding
import com.obnoza.app.iptv.api.StudioLib
import com.obnoza.app.iptv.data.CredentialsConfig
import com.obnoza.app.iptv.data.IptvRepository
import com.obnoza.app.iptv.data.LicenseStatus
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.P2pConfig
import com.obnoza.app.iptv.data.ParentalManager
import com.obnoza.app.iptv.data.PlaylistExpiryChecker
import com.obnoza.app.iptv.data.ProfileManager
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.model.LiveStream
import com.obnoza.app.iptv.model.SeriesItem
import com.obnoza.app.iptv.model.VodStream
import com.obnoza.app.iptv.ui.BaseActivity
import com.obnoza.app.iptv.ui.home.adapter.BannerAdapter
import com.obnoza.app.iptv.ui.home.adapter.ChannelAdapter
import com.obnoza.app.iptv.ui.home.adapter.ContentAdapter
import com.obnoza.app.iptv.ui.home.adapter.SeriesAdapter
import com.obnoza.app.iptv.ui.home.theme8.SeriesLastModifiedComparator
import com.obnoza.app.iptv.ui.home.theme8.VodStreamAddedComparator
import com.obnoza.app.iptv.ui.live.ChannelGrouping
import com.obnoza.app.iptv.ui.live.LiveChannelsActivity
import com.obnoza.app.iptv.ui.live.LivePlayerActivity
import com.obnoza.app.iptv.ui.login.LoginActivity
import com.obnoza.app.iptv.ui.passwords.ParentalControlDialog
import com.obnoza.app.iptv.ui.profile.ProfileSelectorActivity
import com.obnoza.app.iptv.ui.search.SearchActivity
import com.obnoza.app.iptv.ui.settings.SettingsActivity
import com.obnoza.app.iptv.ui.vod.EpisodeActivity
import com.obnoza.app.iptv.ui.vod.SeriesBrowserActivity
import com.obnoza.app.iptv.ui.vod.VodBrowserActivity
import com.obnoza.app.iptv.ui.vod.VodDetailsActivity
import com.obnoza.app.iptv.utils.ScreenKeepAliveManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeActivity : BaseActivity() {

    /**
     * These are created in onCreate; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var binding: ActivityHomeBinding
    internal lateinit var repository: IptvRepository
    internal lateinit var m3uRepo: M3UAppRepository
    private lateinit var sessionManager: SessionManager
    private lateinit var parentalManager: ParentalManager

    /**
     * sidebarExpanded turns repeated expand or collapse calls into no-ops. hasLoadedHomeData keeps
     * the content and banner load to one per activity instance, though validation runs on every
     * onStart. isAccessValidationRunning drops a new validation while one is still pending.
     */
    private var sidebarExpanded = false
    private var hasLoadedHomeData = false
    private var isAccessValidationRunning = false

    /**
     * loadContent fills these and they start empty, so nothing is featured and the rows stay
     * unfilled until loading succeeds.
     */
    private var allChannels: List<LiveStream> = emptyList()
    private var allMovies: List<VodStream> = emptyList()
    private var allSeries: List<SeriesItem> = emptyList()

    /**
     * These map category id to name, with a null id or name stored as "". A duplicate id keeps the
     * last pair, because associate overwrites earlier keys.
     */
    private var liveCategoryNames: Map<String, String> = emptyMap()
    private var vodCategoryNames: Map<String, String> = emptyMap()
    private var seriesCategoryNames: Map<String, String> = emptyMap()

    /**
     * These hold the ids of categories whose names the parental manager flags as adult. Categories
     * with a null id are left out.
     */
    private var adultLiveCategoryIds: Set<String> = emptySet()
    private var adultVodCategoryIds: Set<String> = emptySet()
    private var adultSeriesCategoryIds: Set<String> = emptySet()

    /**
     * The handler posts to the main looper, so the banner runnable can move the ViewPager2
     * directly. The runnable is kept so onDestroy can remove it.
     */
    private val bannerHandler = Handler(Looper.getMainLooper())
    private var bannerRunnable: Runnable? = null

    /**
     * The widths are in dp and are scaled by display density, so density 2.0 gives 112 px
     * collapsed and 320 px expanded. The current animator is kept so that a new animation can
     * cancel it.
     */
    private val collapsedWidthDp = 56
    private val expandedWidthDp = 160
    private var sidebarAnimator: ValueAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setup stops here if the activity is already finishing once the base class has run.
        if (isFinishing) return

        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)
        repository = IptvRepository(sessionManager)
        m3uRepo = M3UAppRepository(this)
        parentalManager = ParentalManager(this)

        // When the integrity check fails, the method returns before the name, rows, navigation and
        // sidebar are set up.
        if (!StudioLib.checkIntegrity()) return

        // The displayed name comes from the session, given the active profile's name, which may be
        // null. A blank result shows "Owner".
        val playlistName = sessionManager.displayPlaylistName(ProfileManager(this).getActiveProfile()?.name)
        binding.tvUserName.text = playlistName.ifBlank { "Owner" }

        setupRecyclerViews()
        setupNavigation()
        setupSidebar()

        // Na TV: pede para ignorar otimização de bateria
        val uiModeManager = getSystemService(UiModeManager::class.java)
        // If the UiModeManager is null, the ?. call yields null and the comparison is false, so
        // the exemption request is skipped.
        if (uiModeManager?.currentModeType == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION) {
            ScreenKeepAliveManager.requestBatteryOptimizationExemption(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // Validation runs on every start, so coming back from any opened screen checks access
        // again.
        validateAccessAndGuard()
    }

    /**
     * The device id saved in the session is used first. Only a blank one falls back to the id
     * derived by m3uRepo.
     */
    private fun getStartupDeviceIdShort(): String {
        val cached = sessionManager.deviceId
        if (cached.isNotBlank()) return cached
        return m3uRepo.getMacHeaderDeviceId()
    }

    /**
     * The coroutine runs on the main dispatcher of lifecycleScope, so its flags and view changes
     * happen on the UI thread. Only the license fetch moves to IO.
     */
    private fun validateAccessAndGuard() {
        if (isAccessValidationRunning) return
        isAccessValidationRunning = true
        lifecycleScope.launch {
            // Any exception thrown while checking, including one from fetchLicense, makes allowed
            // false and therefore logs the user out.
            val allowed = try {
                if (sessionManager.isDirectLogin) {
                    // A direct login passes only if its stored config matches, P2P or plain
                    // credentials depending on the session, and the saved auth response is not
                    // expired.
                    val credentialsOk = if (sessionManager.isP2pLogin) {
                        P2pConfig.matches(sessionManager)
                    } else {
                        CredentialsConfig.matches(sessionManager)
                    }
                    credentialsOk &&
                        !PlaylistExpiryChecker.isExpired(sessionManager.getAuthResponse())
                } else {
                    val resolvedDeviceId = getStartupDeviceIdShort()
                    val info: LicenseStatus = withContext(Dispatchers.IO) {
                        fetchLicense(resolvedDeviceId)
                    }
                    // For device-based logins, only the license's isActive flag decides access.
                    info.isActive
                }
            } catch (_: Exception) {
                false
            }

            // The flag is cleared before branching, so a later onStart can validate again whatever
            // the outcome.
            isAccessValidationRunning = false

            if (!allowed) {
                // The session and the active profile are cleared first. Login then starts with
                // NEW_TASK and CLEAR_TASK, so the old back stack is removed, and this activity
                // finishes.
                sessionManager.clearSession()
                ProfileManager(this@HomeActivity).setActiveProfileId(null)
                val intent = Intent(this@HomeActivity, LoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
                return@launch
            }

            // The content and banners load only after the first successful validation of this
            // instance. Later starts only re-check access.
            if (!hasLoadedHomeData) {
                hasLoadedHomeData = true
                loadContent()
                loadBanners()
            }
        }
    }

    /**
     * All three rows use BoundedLayoutManager. Only the series row passes blockDown = true, and
     * the other two pass false.
     */
    private fun setupRecyclerViews() {
        binding.rvTopChannels.layoutManager = BoundedLayoutManager(this, false)
        binding.rvRecentMovies.layoutManager = BoundedLayoutManager(this, false)
        // Em Séries, o foco não desce para fora da lista
        binding.rvRecentSeries.layoutManager = BoundedLayoutManager(this, blockDown = true)
    }

    /**
     * Each item starts its screen without finishing home, so pressing back returns here and
     * triggers onStart validation again.
     */
    private fun setupNavigation() {
        binding.navChannels.setOnClickListener {
            startActivity(Intent(this, LiveChannelsActivity::class.java))
        }
        binding.navMovies.setOnClickListener {
            startActivity(Intent(this, VodBrowserActivity::class.java))
        }
        binding.navSeries.setOnClickListener {
            startActivity(Intent(this, SeriesBrowserActivity::class.java))
        }
        binding.navSearch.setOnClickListener {
            startActivity(Intent(this, SearchActivity::class.java))
        }
        binding.navSettings.setOnClickListener {
            startActivity(Intent(this, SettingsActivity::class.java))
        }
        binding.navUserProfile.setOnClickListener {
            val intent = Intent(this, ProfileSelectorActivity::class.java)
            // The profile selector gets from_home = true, so it can tell where it was opened from.
            intent.putExtra("from_home", true)
            startActivity(intent)
        }
    }

    private fun setupSidebar() {
        binding.sidebarHeader.setOnClickListener { toggleSidebar() }
        // Focus entering the sidebar only expands it. Losing focus does not collapse it, but a
        // header click toggles it.
        binding.sidebar.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && !sidebarExpanded) expandSidebar()
        }
        loadSidebarLogo()
    }

    /**
     * The logo bytes are fetched on IO for the derived device id. Null bytes leave the inflated
     * image in place, and bytes Glide cannot load show ic_app_logo. Exceptions are only logged
     * under the tag "BGLoad".
     */
    private fun loadSidebarLogo() {
        lifecycleScope.launch {
            try {
                val deviceIdShort = m3uRepo.getMacHeaderDeviceId()
                val bytes: ByteArray? = withContext(Dispatchers.IO) {
                    loadLogoBytes(deviceIdShort)
                }
                if (bytes != null) {
                    Glide.with(this@HomeActivity).load(bytes)
                        .error(R.drawable.ic_app_logo)
                        .into(binding.ivSidebarLogo)
                }
            } catch (e: Exception) {
                Log.e("BGLoad", "Home loadSidebarLogo: ${e.message}")
            }
        }
    }

    private fun toggleSidebar() {
        if (sidebarExpanded) collapseSidebar() else expandSidebar()
    }

    private fun expandSidebar() {
        if (sidebarExpanded) return
        // The flag is set before animating, so a second call during the animation returns early.
        sidebarExpanded = true
        val density = resources.displayMetrics.density
        val fromWidth = (collapsedWidthDp * density).toInt()
        val toWidth = (expandedWidthDp * density).toInt()

        // Cancelling the previous animator stops two animators from writing the width on alternate
        // frames.
        sidebarAnimator?.cancel()
        sidebarAnimator = ValueAnimator.ofInt(fromWidth, toWidth).apply {
            duration = 250
            interpolator = DecelerateInterpolator()
            // Reassigning layoutParams, not just mutating the width, makes the view request a new
            // layout on each frame.
            addUpdateListener { a ->
                binding.sidebar.layoutParams =
                    binding.sidebar.layoutParams.also { it.width = a.animatedValue as Int }
            }
            start()
        }

        // Each label in navLabelIds is shown at alpha 0 and fades in over 200 ms after a 100 ms
        // delay, so the text appears while the width is still growing. Ids with no view are
        // skipped.
        navLabelIds.forEach { id ->
            findViewById<android.view.View>(id)?.apply {
                visibility = android.view.View.VISIBLE
                alpha = 0f
                animate().alpha(1f).setDuration(200).setStartDelay(100).start()
            }
        }
        binding.userInfoTexts.apply {
            visibility = android.view.View.VISIBLE
            alpha = 0f
            animate().alpha(1f).setDuration(200).setStartDelay(100).start()
        }
    }

    private fun collapseSidebar() {
        if (!sidebarExpanded) return
        sidebarExpanded = false
        val density = resources.displayMetrics.density
        val fromWidth = (expandedWidthDp * density).toInt()
        val toWidth = (collapsedWidthDp * density).toInt()

        // Labels and user info are hidden at once, before the 200 ms shrink begins, instead of
        // fading out.
        navLabelIds.forEach { findViewById<android.view.View>(it)?.visibility = android.view.View.GONE }
        binding.userInfoTexts.visibility = android.view.View.GONE

        sidebarAnimator?.cancel()
        sidebarAnimator = ValueAnimator.ofInt(fromWidth, toWidth).apply {
            duration = 200
            interpolator = DecelerateInterpolator()
            addUpdateListener { a ->
                binding.sidebar.layoutParams =
                    binding.sidebar.layoutParams.also { it.width = a.animatedValue as Int }
            }
            start()
        }
    }

    private fun loadContent() {
        // The overlay stays visible until the whole load sequence finishes or fails.
        binding.loadingOverlay.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                // The IO loads run one after another in this order. If any step throws, the fields
                // assigned so far keep their new values, updateUI is skipped and only a toast is
                // shown.
                allChannels = withContext(Dispatchers.IO) { loadLiveStreams(this@HomeActivity) }
                val liveCats = withContext(Dispatchers.IO) { loadLiveCategories(this@HomeActivity) }
                val vodCats = withContext(Dispatchers.IO) { loadVodCategories(this@HomeActivity) }
                val seriesCats = withContext(Dispatchers.IO) { loadSeriesCategories(this@HomeActivity) }
                // For example, categories ("5", "Kids") and (null, "News") give {"5": "Kids", "":
                // "News"}.
                liveCategoryNames = liveCats.associate { (it.categoryId ?: "") to (it.categoryName ?: "") }
                vodCategoryNames = vodCats.associate { (it.categoryId ?: "") to (it.categoryName ?: "") }
                seriesCategoryNames = seriesCats.associate { (it.categoryId ?: "") to (it.categoryName ?: "") }
                // The keyword check runs on the main thread over already loaded category lists.
                adultLiveCategoryIds = liveCats
                    .filter { parentalManager.containsAdultKeyword(it.categoryName) }
                    .mapNotNull { it.categoryId }
                    .toSet()
                adultVodCategoryIds = vodCats
                    .filter { parentalManager.containsAdultKeyword(it.categoryName) }
                    .mapNotNull { it.categoryId }
                    .toSet()
                adultSeriesCategoryIds = seriesCats
                    .filter { parentalManager.containsAdultKeyword(it.categoryName) }
                    .mapNotNull { it.categoryId }
                    .toSet()
                allMovies = withContext(Dispatchers.IO) { loadVodStreams(this@HomeActivity) }
                allSeries = withContext(Dispatchers.IO) { loadSeriesStreams(this@HomeActivity) }
                updateUI()
                binding.loadingOverlay.visibility = View.GONE
            } catch (e: Exception) {
                binding.loadingOverlay.visibility = View.GONE
                Toast.makeText(this@HomeActivity, "Erro ao carregar conteúdo", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun updateUI() {
        // A random movie that has a non-blank icon becomes featured. If none qualifies, the
        // featured area is left unchanged.
        allMovies.filter { !it.streamIcon.isNullOrBlank() }.randomOrNull()?.let { setupFeaturedContent(it) }

        // Channels keep their loaded order. Movies and series are sorted by their comparators
        // first, and each row shows at most 20 items.
        binding.rvTopChannels.adapter = ChannelAdapter(
            allChannels.take(20)
        ) { channel -> openChannel(channel) }

        binding.rvRecentMovies.adapter = ContentAdapter(
            allMovies.sortedWith(VodStreamAddedComparator()).take(20)
        ) { movie -> openMovieDetails(movie) }

        binding.rvRecentSeries.adapter = SeriesAdapter(
            allSeries.sortedWith(SeriesLastModifiedComparator()).take(20)
        ) { series -> openSeriesDetails(series) }
    }

    private fun setupFeaturedContent(movie: VodStream) {
        binding.tvFeaturedTitle.text = movie.name ?: ""
        binding.tvFeaturedRating.text = movie.rating ?: "N/A"
        // The year is the first four-digit number in parentheses in the name. "Film (1999) (2020)"
        // shows "1999", and a name without one shows "".
        binding.tvFeaturedYear.text = Regex("\\((\\d{4})\\)").find(movie.name ?: "")?.groupValues?.get(1) ?: ""
        binding.tvFeaturedBadge.text = getString(R.string.label_movie)

        movie.streamIcon?.takeIf { it.isNotBlank() }?.let { url ->
            Glide.with(this).load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.ivFeaturedBackdrop)
        }

        // Both buttons go through openMovieDetails, so the featured movie also gets the parental
        // check.
        binding.btnPlay.setOnClickListener { openMovieDetails(movie) }
        binding.btnInfo.setOnClickListener { openMovieDetails(movie) }
    }

    /**
     * With the PIN off, nothing counts as adult. Otherwise a non-blank category id in the adult
     * set decides at once. If not, the parental manager judges the name and the mapped category
     * name, which is null when the id is null or unmapped.
     */
    private fun isAdultLiveChannel(channel: LiveStream): Boolean {
        if (!parentalManager.isPinEnabled()) return false
        val catId = channel.categoryId
        if (!catId.isNullOrBlank() && adultLiveCategoryIds.contains(catId)) return true
        return parentalManager.isAdultChannel(channel.name, catId?.let { liveCategoryNames[it] })
    }

    private fun isAdultMovie(movie: VodStream): Boolean {
        if (!parentalManager.isPinEnabled()) return false
        val catId = movie.categoryId
        if (!catId.isNullOrBlank() && adultVodCategoryIds.contains(catId)) return true
        return parentalManager.isAdultChannel(movie.name, catId?.let { vodCategoryNames[it] })
    }

    private fun isAdultSeriesItem(series: SeriesItem): Boolean {
        if (!parentalManager.isPinEnabled()) return false
        val catId = series.categoryId
        if (!catId.isNullOrBlank() && adultSeriesCategoryIds.contains(catId)) return true
        return parentalManager.isAdultChannel(series.name, catId?.let { seriesCategoryNames[it] })
    }

    /**
     * The open action runs only through the callback passed to the verify dialog, never directly
     * from here.
     */
    private fun showPinCheck(onSuccess: () -> Unit) {
        ParentalControlDialog(this, parentalManager).showVerifyDialog(onSuccess)
    }

    private fun openMovieDetails(movie: VodStream) {
        if (isAdultMovie(movie)) {
            showPinCheck { doOpenMovieDetails(movie) }
        } else {
            doOpenMovieDetails(movie)
        }
    }

    private fun doOpenMovieDetails(movie: VodStream) {
        val intent = Intent(this, VodDetailsActivity::class.java)
        // A null id is sent as 0 and null text as "". The container extension defaults to "mp4".
        intent.putExtra("stream_id", movie.streamId ?: 0)
        intent.putExtra("stream_name", movie.name ?: "")
        intent.putExtra("stream_icon", movie.streamIcon ?: "")
        intent.putExtra("stream_rating", movie.rating ?: "")
        intent.putExtra("container_extension", movie.containerExtension ?: "mp4")
        startActivity(intent)
    }

    private fun openSeriesDetails(series: SeriesItem) {
        if (isAdultSeriesItem(series)) {
            showPinCheck { doOpenSeriesDetails(series) }
        } else {
            doOpenSeriesDetails(series)
        }
    }

    private fun doOpenSeriesDetails(series: SeriesItem) {
        val intent = Intent(this, EpisodeActivity::class.java)
        // A null series id is sent as 0 and every null text field as "".
        intent.putExtra("series_id", series.seriesId ?: 0)
        intent.putExtra("series_name", series.name ?: "")
        intent.putExtra("series_cover", series.cover ?: "")
        intent.putExtra("series_plot", series.plot ?: "")
        intent.putExtra("series_cast", series.cast ?: "")
        intent.putExtra("series_genre", series.genre ?: "")
        intent.putExtra("series_rating", series.rating ?: "")
        startActivity(intent)
    }

    private fun openChannel(channel: LiveStream) {
        if (isAdultLiveChannel(channel)) {
            showPinCheck { doOpenChannel(channel) }
        } else {
            doOpenChannel(channel)
        }
    }

    private fun doOpenChannel(channel: LiveStream) {
        // A channel without a stream id opens nothing. Its name and icon are passed even when
        // null, and the number is sent as text or "".
        val streamId = channel.streamId ?: return
        val url = repository.buildStreamUrl(streamId)
        val intent = Intent(this, LivePlayerActivity::class.java)
        intent.putExtra("stream_id", streamId)
        intent.putExtra("stream_name", channel.name)
        intent.putExtra("base_name", ChannelGrouping.baseName(channel.name))
        intent.putExtra("stream_icon", channel.streamIcon)
        intent.putExtra("stream_num", channel.num?.toString() ?: "")
        intent.putExtra("stream_url", url)
        startActivity(intent)
    }

    private fun loadBanners() {
        // Prioriza o deviceId salvo na sessão
        val deviceIdShort = sessionManager.deviceId.takeIf { it.isNotBlank() } ?: m3uRepo.getMacHeaderDeviceId()
        android.util.Log.d("BannerDebug", "Carregando banners com deviceIdShort=$deviceIdShort")
        lifecycleScope.launch {
            val urls: List<String> = withContext(Dispatchers.IO) {
                loadBannerUrls(this@HomeActivity, deviceIdShort)
            }
            android.util.Log.d("BannerDebug", "URLs encontradas: ${urls.size} -> $urls")
            // With no URLs, the banner container keeps its inflated visibility and no timer is
            // posted.
            if (urls.isNotEmpty()) setupBannerSlider(urls, deviceIdShort)
        }
    }

    /**
     * This is reached once per instance, because loadBanners runs only under hasLoadedHomeData.
     * Each call adds a page callback and replaces bannerRunnable.
     */
    private fun setupBannerSlider(urls: List<String>, deviceIdShort: String) {
        val vp = binding.vpBanners
        binding.bannerContainer.visibility = View.VISIBLE

        vp.adapter = BannerAdapter(urls, deviceIdShort)
        vp.clipToPadding = false
        vp.clipChildren = false

        val density = resources.displayMetrics.density
        val dotSizePx = (8 * density).toInt()
        val dotMarginPx = (4 * density).toInt()

        binding.dotsContainer.removeAllViews()
        // One 8 dp dot with 4 dp side margins is added per URL, so dot index matches page index.
        repeat(urls.size) {
            val dot = ImageView(this)
            dot.setImageResource(R.drawable.dot_inactive)
            val lp = LinearLayout.LayoutParams(dotSizePx, dotSizePx)
            lp.setMargins(dotMarginPx, 0, dotMarginPx, 0)
            dot.layoutParams = lp
            binding.dotsContainer.addView(dot)
        }
        updateDots(0)

        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateDots(position)
            }
        })

        bannerRunnable = object : Runnable {
            override fun run() {
                // The modulo wraps past the last page. With 3 URLs and current item 2, the next
                // item is 3 % 3 = 0.
                val next = (vp.currentItem + 1) % urls.size
                vp.setCurrentItem(next, true)
                // The runnable reposts itself, so it keeps advancing every 4000 ms until it is
                // removed.
                bannerHandler.postDelayed(this, 4000)
            }
        }
        bannerHandler.postDelayed(bannerRunnable!!, 4000)
    }

    private fun updateDots(selected: Int) {
        for (i in 0 until binding.dotsContainer.childCount) {
            // The cast relies on dotsContainer holding only the ImageView dots added in
            // setupBannerSlider.
            val dot = binding.dotsContainer.getChildAt(i) as ImageView
            dot.setImageResource(if (i == selected) R.drawable.dot_active else R.drawable.dot_inactive)
        }
    }

    override fun onDestroy() {
        // The runnable is removed before destruction. The main-looper handler outlives the
        // activity, so otherwise the runnable would keep reposting and touching destroyed views.
        bannerRunnable?.let { bannerHandler.removeCallbacks(it) }
        super.onDestroy()
    }

}
