/*
 * Runs a TV-style home screen with a sidebar of navigation items that widens while it holds focus,
 * a hero banner, a row of streaming platforms, and two horizontal rows of recent movies and
 * series. onCreate builds the binding, repositories and sidebar focus handling, wires each nav
 * item, and attaches the branding, icon, size, opacity, title and games helpers before binding the
 * renewal coordinator. The first onStart loads categories and streams off the main thread, then
 * fills both rows and picks the newest title for the hero. Opening a row item first checks whether
 * it counts as adult, and may ask for the PIN before starting the details screen. The sidebar code
 * shares sidebarExpanded and navLabels, so every label must be registered by a configure call
 * before expandSidebar can show it.
 */
package com.obnoza.app.iptv.ui.home.theme8

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.obnoza.app.R
import com.obnoza.app.databinding.ActivityHomeTheme8Binding
import com.obnoza.app.databinding.ItemTheme8NavBinding
import com.obnoza.app.iptv.data.HomeIconKey
import com.obnoza.app.iptv.data.HomeTitlesStore
import com.obnoza.app.iptv.data.IptvRepository
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.ParentalManager
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.model.SeriesItem
import com.obnoza.app.iptv.model.VodStream
import com.obnoza.app.iptv.model.tmdb.TmdbCastMember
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
import com.obnoza.app.iptv.ui.notice.NoticeListActivity
import com.obnoza.app.iptv.ui.passwords.ParentalControlDialog
import com.obnoza.app.iptv.ui.vod.EpisodeActivity
import com.obnoza.app.iptv.ui.vod.VodDetailsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeTheme8Activity : BaseActivity() {

    internal lateinit var binding: ActivityHomeTheme8Binding
    private lateinit var sessionManager: SessionManager
    private lateinit var repository: IptvRepository
    internal lateinit var m3uRepo: M3UAppRepository
    private lateinit var parentalManager: ParentalManager
    private var brandingRefresh: HomeBrandingAutoRefresh? = null
    /**
     * Set before loadContent is launched, so a failed load is not retried on later starts.
     */
    private var hasLoadedHomeData = false
    private lateinit var renewalCoordinator: HomeRenewalCoordinator
    /**
     * Holds the target state, not the on-screen state: it flips as soon as an animation starts,
     * before the width has finished changing.
     */
    private var sidebarExpanded = false

    /**
     * These six fields stay empty until loadContent succeeds. Until then the rows have no adapters
     * and the adult checks only see the name.
     */
    private var allMovies: List<VodStream> = emptyList()
    private var allSeries: List<SeriesItem> = emptyList()
    private var vodCategoryNames: Map<String, String> = emptyMap()
    private var seriesCategoryNames: Map<String, String> = emptyMap()
    private var adultVodCategoryIds: Set<String> = emptySet()
    private var adultSeriesCategoryIds: Set<String> = emptySet()
    /**
     * Filled by configureNavItem and configureFixedKidsNavItem, then shown or hidden as a group
     * when the sidebar expands or collapses.
     */
    private val navLabels = mutableListOf<TextView>()
    /**
     * One shared instance, so removeCallbacks can cancel a collapse already posted when focus
     * comes back into the sidebar.
     */
    private val collapseSidebarRunnable = Runnable { collapseSidebar() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeTheme8Binding.inflate(layoutInflater)
        setContentView(binding.root)

        // The repositories must exist before the helpers below take them, and binding must be set
        // before any setup call reads views.
        sessionManager = SessionManager(this)
        repository = IptvRepository(sessionManager)
        m3uRepo = M3UAppRepository(this)
        parentalManager = ParentalManager(this)
        brandingRefresh = HomeBrandingAutoRefresh.attach(this, m3uRepo, binding.ivSidebarLogo, binding.ivBackground, null)

        setupSidebar()
        setupHeroImage()
        setupNavigation()
        setupRecyclerViews()
        loadBranding()
        loadHomeIcons()
        loadHomeIconSize()
        loadButtonOpacity()
        loadHomeTitles()
        loadGamesAccess()
        renewalCoordinator = HomeRenewalCoordinator(
            activity = this,
            sessionManager = sessionManager,
            m3uRepo = m3uRepo,
            renewalButton = binding.navRenew.root,
            alwaysShowRenewalButton = true,
        )
        renewalCoordinator.bind()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, so the license is checked again each time the
        // screen returns.
        HomeLicenseGuard.validateOnStart(this, sessionManager, m3uRepo, lifecycleScope)
        if (!hasLoadedHomeData) {
            hasLoadedHomeData = true
            loadContent()
        }
    }

    override fun onDestroy() {
        // renewalCoordinator is assigned in onCreate, so it is initialized by the time the
        // activity is destroyed after a normal create.
        renewalCoordinator.dismissDialog()
        super.onDestroy()
    }

    private fun setupSidebar() {
        binding.sidebarHeader.isClickable = false
        binding.sidebarHeader.isFocusable = false
        binding.sidebarHeader.isFocusableInTouchMode = false
        binding.ivSidebarLogo.isClickable = false
        binding.ivSidebarLogo.isFocusable = false

        // The home item needs a unique id so it can act as its own focus-up target
        if (binding.navHome.root.id == View.NO_ID || binding.navHome.root.id == R.id.navItemRoot) {
            binding.navHome.root.id = View.generateViewId()
        }
        // Pointing up-focus at itself keeps D-pad Up on the top item from leaving the sidebar.
        binding.navHome.root.nextFocusUpId = binding.navHome.root.id

        // When focus moves between two sidebar items, the first branch matches, cancels any posted
        // collapse and keeps the sidebar open. When focus leaves for the content, the second
        // branch posts a collapse after 120 ms. If focus comes back within that window, the
        // collapse is cancelled.
        binding.sidebar.viewTreeObserver.addOnGlobalFocusChangeListener { oldFocus, newFocus ->
            when {
                newFocus != null && isDescendantOf(newFocus, binding.sidebar) -> {
                    binding.sidebar.removeCallbacks(collapseSidebarRunnable)
                    expandSidebar()
                }
                oldFocus != null && isDescendantOf(oldFocus, binding.sidebar) -> {
                    binding.sidebar.postDelayed(collapseSidebarRunnable, 120)
                }
            }
        }
        // sidebarExpanded starts false, so only immediate=true gets past the early return. The
        // width is then set directly, with no animation, and the labels are hidden.
        collapseSidebar(immediate = true)
    }

    private fun setupHeroImage() {
        binding.heroImageFrame.clipToOutline = true
        binding.ivHeroImage.clipToOutline = true
    }

    /**
     * Walks up the parent chain comparing by identity, and stops when a parent is not a View, such
     * as the root of the view hierarchy.
     */
    private fun isDescendantOf(view: View, ancestor: View): Boolean {
        var current: View? = view
        while (current != null) {
            if (current === ancestor) return true
            current = current.parent as? View
        }
        return false
    }

    /**
     * Reads the store on each expand, so a changed title setting takes effect the next time the
     * sidebar opens.
     */
    private fun shouldShowNavLabels(): Boolean =
        HomeTitlesStore(this).load().showHomeTitles

    private fun collapsedSidebarWidthPx(): Int =
        resources.getDimensionPixelSize(R.dimen.theme8_sidebar_collapsed)

    private fun expandedSidebarWidthPx(): Int =
        resources.getDimensionPixelSize(R.dimen.theme8_sidebar_expanded)

    private fun expandSidebar() {
        // Without this guard, each focus move inside the sidebar would restart the width
        // animation.
        if (sidebarExpanded) return
        sidebarExpanded = true
        // Always animates from the collapsed width, whatever width the sidebar has at that moment.
        ValueAnimator.ofInt(collapsedSidebarWidthPx(), expandedSidebarWidthPx()).apply {
            duration = 220
            interpolator = DecelerateInterpolator()
            addUpdateListener { anim ->
                val width = anim.animatedValue as Int
                // Reassigning layoutParams on every frame forces a relayout, which the width
                // change needs before it shows.
                binding.sidebar.layoutParams = binding.sidebar.layoutParams.apply { this.width = width }
            }
            start()
        }
        // When home titles are off, the labels stay GONE and the sidebar only widens.
        if (shouldShowNavLabels()) {
            navLabels.forEach { label ->
                label.visibility = View.VISIBLE
                // Labels start invisible and fade in after 80 ms, so the text appears once the
                // width has begun to grow.
                label.alpha = 0f
                label.animate().alpha(1f).setDuration(180).setStartDelay(80).start()
            }
        }
    }

    private fun collapseSidebar(immediate: Boolean = false) {
        if (!sidebarExpanded && !immediate) return
        sidebarExpanded = false
        // Labels are hidden at once, before the width shrinks, so the text never wraps in a
        // narrowing column.
        navLabels.forEach { label ->
            label.visibility = View.GONE
        }
        // Starts from the live width, so a collapse that begins partway through an expand shrinks
        // smoothly from wherever it is.
        val currentWidth = binding.sidebar.layoutParams.width
        val targetWidth = collapsedSidebarWidthPx()
        if (immediate) {
            binding.sidebar.layoutParams = binding.sidebar.layoutParams.apply { width = targetWidth }
            return
        }
        ValueAnimator.ofInt(currentWidth, targetWidth).apply {
            duration = 180
            interpolator = DecelerateInterpolator()
            addUpdateListener { anim ->
                val width = anim.animatedValue as Int
                binding.sidebar.layoutParams = binding.sidebar.layoutParams.apply { this.width = width }
            }
            start()
        }
    }

    private fun setupNavigation() {
        configureNavItem(
            binding.navHome,
            R.drawable.ic_theme8_home,
            getString(R.string.ibo_theme8_nav_home),
        ) {
            // The home item does not start another screen. It scrolls the content back to the top.
            binding.scrollContent.smoothScrollTo(0, 0)
        }
        configureNavItem(
            binding.navChannels,
            R.drawable.ic_theme8_channels,
            getString(R.string.ibo_theme8_nav_channels),
        ) {
            HomeDestinations.openLiveTv(this)
        }
        configureNavItem(
            binding.navMovies,
            R.drawable.ic_theme8_movies,
            getString(R.string.ibo_theme8_nav_movies),
        ) {
            HomeDestinations.openMovies(this)
        }
        configureNavItem(
            binding.navSeries,
            R.drawable.ic_theme8_series,
            getString(R.string.ibo_theme8_nav_series),
        ) {
            HomeDestinations.openSeries(this)
        }
        // Kids has its own setup with a fixed icon. It is absent from homeIconTargets, so icon
        // overrides never replace its drawable, but it still receives style and title updates
        // through homeStyleTargets.
        configureFixedKidsNavItem()

        configureNavItem(binding.navGames, R.drawable.ic_games_guide, getString(R.string.ibo_theme8_nav_games)) {
            HomeDestinations.openGamesGuide(this)
        }
        configureNavItem(binding.navNotifications, R.drawable.ic_notification, getString(R.string.notice_default_title)) {
            NoticeListActivity.start(this)
        }
        // The badge view is found by id inside the notification item, so the item layout must
        // contain tvNavBadge.
        HomeNoticeButtonBinder.bindBadgeOnly(this, binding.navNotifications.root.findViewById(R.id.tvNavBadge))

        configureNavItem(
            binding.navSettings,
            R.drawable.ic_settings,
            getString(R.string.nav_settings),
        ) {
            HomeDestinations.openSettings(this)
        }

        configureNavItem(
            binding.navPlaylist,
            R.drawable.ic_playlist_switch,
            getString(R.string.ibo_server_switch),
            onClick = { HomeDestinations.openPlaylistSwitch(this) },
        )
        // The same view is passed to HomeRenewalCoordinator as its renewal button in onCreate,
        // after this listener is set.
        configureNavItem(
            binding.navRenew,
            R.drawable.ic_renew,
            getString(R.string.ibo_renew),
            onClick = NoOpNavigationCallback,
        )
    }

    private fun configureFixedKidsNavItem() {
        binding.navKids.ivNavIcon.setImageResource(R.drawable.ic_theme8_kids)
        binding.navKids.tvNavLabel.text = getString(R.string.ibo_theme8_nav_kids)
        navLabels.add(binding.navKids.tvNavLabel)
        binding.navKids.root.setOnClickListener { HomeDestinations.openKids(this) }
    }

    /**
     * Each call adds the label to navLabels, so configuring the same item twice would register its
     * label twice.
     */
    private fun configureNavItem(item: ItemTheme8NavBinding, iconRes: Int, label: String, onClick: () -> Unit) {
        item.ivNavIcon.setImageResource(iconRes)
        item.tvNavLabel.text = label
        navLabels.add(item.tvNavLabel)
        item.root.setOnClickListener { onClick() }
    }

    private fun setupRecyclerViews() {
        binding.rvPlatforms.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // A platform click passes only the platform id to the destination.
        binding.rvPlatforms.adapter = Theme8PlatformAdapter(StreamingPlatform.DEFAULT) { platform ->
            HomeDestinations.openPlatform(this, platform.id)
        }

        // Both rows send D-pad Left from their first item to the home nav item.
        binding.rvTopMovies.layoutManager = createBoundedLayoutManager(binding.navHome.root)
        binding.rvTopSeries.layoutManager = createBoundedLayoutManager(binding.navHome.root)
    }

    private fun createBoundedLayoutManager(leftFocusTarget: View): LinearLayoutManager {
        return object : LinearLayoutManager(this, HORIZONTAL, false) {
            /**
             * Example: with item 0 focused, LEFT returns navHome. With item 3 focused, LEFT falls
             * through to the default search and moves to item 2.
             */
            override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
                // This applies only when item 0 has focus. In RTL layouts the default focus search
                // is used.
                if (!isLayoutRTL && direction == View.FOCUS_LEFT &&
                    findContainingItemView(focused)?.let { getPosition(it) } == 0
                ) {
                    return leftFocusTarget
                }
                return super.onInterceptFocusSearch(focused, direction)
            }
        }
    }

    /**
     * Maps icon keys to nav roots. Home and Kids are not included, so remote icon overrides never
     * touch them.
     */
    private fun homeIconTargets() = mapOf(
        HomeIconKey.LIVE to binding.navChannels.root,
        HomeIconKey.MOVIES to binding.navMovies.root,
        HomeIconKey.SERIES to binding.navSeries.root,
        HomeIconKey.GAMES to binding.navGames.root,
        HomeIconKey.SETTINGS to binding.navSettings.root,
        HomeIconKey.PLAYLIST_SWITCH to binding.navPlaylist.root,
        HomeIconKey.RENEW to binding.navRenew.root,
        HomeIconKey.NOTIFICATIONS to binding.navNotifications.root,
    )

    /**
     * Lists all ten nav roots, including Home and Kids, for opacity and title styling.
     */
    private fun homeStyleTargets() = listOf<LinearLayout>(
        binding.navHome.root,
        binding.navChannels.root,
        binding.navMovies.root,
        binding.navSeries.root,
        binding.navKids.root,
        binding.navGames.root,
        binding.navNotifications.root,
        binding.navSettings.root,
        binding.navPlaylist.root,
        binding.navRenew.root,
    )

    private fun loadBranding() {
        // The device id is read on the main thread before the coroutine starts, and the same value
        // is used for both loads.
        val macDeviceId = m3uRepo.getMacHeaderDeviceId()
        lifecycleScope.launch {
            // Logo and background load one after the other on IO, so the background waits until
            // the logo bytes are back.
            val logo = withContext(Dispatchers.IO) { loadLogoBytes(macDeviceId) }
            val background = withContext(Dispatchers.IO) { loadBackgroundBytes(macDeviceId) }
            BrandingImages.loadLogo(this@HomeTheme8Activity, binding.ivSidebarLogo, logo)
            BrandingImages.loadBackground(this@HomeTheme8Activity, binding.ivBackground, background)
            // The helper is seeded with the bytes just displayed, after the images are set.
            brandingRefresh?.seedLogo(logo)
            brandingRefresh?.seedBackground(background)
        }
    }

    private fun loadHomeIcons() {
        HomeIconsAutoRefresh.attach(
            activity = this,
            sessionManager = sessionManager,
            repo = m3uRepo,
            targets = homeIconTargets(),
            defaultOverrides = mapOf(
                HomeIconKey.LIVE to R.drawable.ic_theme8_channels,
                HomeIconKey.MOVIES to R.drawable.ic_theme8_movies,
                HomeIconKey.SERIES to R.drawable.ic_theme8_series,
            ),
        )
    }

    private fun loadHomeIconSize() {
        // The home icon is added by hand because homeIconTargets leaves it out. Only this helper
        // resizes it, and icon overrides do not apply to it.
        val iconViews = HomeIconsAutoRefresh.iconViewsFrom(homeIconTargets())
        HomeIconSizeAutoRefresh.attach(
            activity = this,
            sessionManager = sessionManager,
            repo = m3uRepo,
            targets = iconViews + binding.navHome.ivNavIcon,
        )
    }

    private fun loadButtonOpacity() {
        HomeButtonOpacityAutoRefresh.attach(
            this,
            sessionManager,
            m3uRepo,
            homeStyleTargets(),
            true,
            binding.overlayColor,
        )
    }

    private fun loadGamesAccess() {
        HomeGamesAccessAutoRefresh.attach(
            activity = this,
            sessionManager = sessionManager,
            repo = m3uRepo,
            targets = listOf(binding.navGames.root),
        )
    }

    private fun loadHomeTitles() {
        HomeTitlesAutoRefresh.attach(
            activity = this,
            sessionManager = sessionManager,
            repo = m3uRepo,
            targets = homeStyleTargets(),
        )
    }

    private fun loadContent() {
        lifecycleScope.launch {
            try {
                // Every fetch runs in sequence. An exception at any step skips the rest, leaves
                // the rows without adapters and is only logged.
                val catsVod = withContext(Dispatchers.IO) {
                    repository.getVodCategories()
                }
                val catsSeries = withContext(Dispatchers.IO) {
                    repository.getSeriesCategories()
                }
                // A null id or name becomes "". With duplicate ids, associate keeps the last
                // entry.
                vodCategoryNames = catsVod.associate { (it.categoryId ?: "") to (it.categoryName ?: "") }
                seriesCategoryNames = catsSeries.associate { (it.categoryId ?: "") to (it.categoryName ?: "") }
                // Only the category name decides adult status. Categories with a null id are
                // dropped from the set.
                adultVodCategoryIds = catsVod.filter { parentalManager.containsAdultKeyword(it.categoryName) }
                    .mapNotNull { it.categoryId }.toSet()
                adultSeriesCategoryIds = catsSeries.filter { parentalManager.containsAdultKeyword(it.categoryName) }
                    .mapNotNull { it.categoryId }.toSet()

                allMovies = withContext(Dispatchers.IO) {
                    repository.getVodStreams(forceRefresh = false)
                }
                allSeries = withContext(Dispatchers.IO) {
                    repository.getSeries(forceRefresh = false)
                }
                // The rows are filled before the hero is chosen, and both read the same allMovies
                // and allSeries.
                updateUi()
                loadHeroFromTmdb()
            } catch (e: Exception) {
                Log.e(TAG, "loadContent: ${e.message}", e)
            }
        }
    }

    private fun updateUi() {
        // Sorts a copy with the comparator and keeps the first ten, or fewer if the list is
        // shorter.
        val topMovies = allMovies
            .sortedWith(VodStreamAddedComparator())
            .take(10)
        // Each call replaces the whole adapter rather than updating the existing one.
        binding.rvTopMovies.adapter = Theme8RankedMovieAdapter(topMovies) { movie -> openMovieDetails(movie) }
        val topSeries = allSeries
            .sortedWith(SeriesLastModifiedComparator())
            .take(10)
        binding.rvTopSeries.adapter = Theme8RankedSeriesAdapter(topSeries) { series -> openSeriesDetails(series) }
    }

    private fun loadHeroFromTmdb() {
        // Timestamps are parsed as Long. A missing or non-numeric value counts as 0.
        val latestMovie = allMovies.maxByOrNull { it.added?.toLongOrNull() ?: 0L }
        val latestSeries = allSeries.maxByOrNull { it.lastModified?.toLongOrNull() ?: 0L }
        val movieTs = latestMovie?.added?.toLongOrNull() ?: 0L
        val seriesTs = latestSeries?.lastModified?.toLongOrNull() ?: 0L
        if (latestMovie == null && latestSeries == null) return

        // A series wins only when it is strictly newer. Example: a movie with added "1700000000"
        // and a series with lastModified "1690000000" gives the movie hero. Equal values also give
        // the movie. When there are no movies, the last branch shows the series.
        if (seriesTs > movieTs && latestSeries != null) {
            loadSeriesHero(latestSeries)
        } else if (latestMovie != null) {
            loadMovieHero(latestMovie)
        } else if (latestSeries != null) {
            loadSeriesHero(latestSeries)
        }
    }

    private fun loadMovieHero(movie: VodStream) {
        // The title and fallback image are set before the coroutine starts, so the hero already
        // has content while the launched work runs.
        val name = movie.name ?: ""
        binding.tvHeroTitle.text = name
        applyFallbackHeroImage(movie.streamIcon)

        lifecycleScope.launch { loadMovieHero(name, movie) }
    }

    private fun loadSeriesHero(series: SeriesItem) {
        val name = series.name ?: ""
        binding.tvHeroTitle.text = name
        applyFallbackHeroImage(series.cover)

        lifecycleScope.launch { loadSeriesHero(name, series) }
    }

    /**
     * Keeps the first five non-null names joined with ", ". A null or empty cast gives an em dash.
     */
    fun formatCast(cast: List<TmdbCastMember>?): String {
        val names = cast?.mapNotNull { it.name }?.take(5).orEmpty()
        return if (names.isEmpty()) "\u2014" else names.joinToString(", ")
    }

    fun applyFallbackHeroImage(url: String?) {
        // A null or blank URL leaves the current hero image unchanged.
        if (url.isNullOrBlank()) return
        val radius = resources.getDimensionPixelSize(R.dimen.theme8_hero_image_radius)
        // The image is center-cropped before the corners are rounded, so the rounding is applied
        // to the already cropped bitmap.
        Glide.with(this)
            .load(url)
            .transform(CenterCrop(), RoundedCorners(radius))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.ivHeroImage)
    }

    private fun isAdultMovie(movie: VodStream): Boolean {
        // With the PIN disabled, nothing is treated as adult and no dialog appears.
        if (!parentalManager.isPinEnabled()) return false
        val catId = movie.categoryId
        // A matching category id decides the case first. Otherwise the movie name and its category
        // name go to isAdultChannel.
        if (!catId.isNullOrBlank() && adultVodCategoryIds.contains(catId)) return true
        // catName is null when the category id is null or not found in vodCategoryNames.
        val catName = catId?.let { vodCategoryNames[it] }
        return parentalManager.isAdultChannel(movie.name, catName)
    }

    private fun isAdultSeriesItem(series: SeriesItem): Boolean {
        if (!parentalManager.isPinEnabled()) return false
        val catId = series.categoryId
        // Same check as for movies, but against the series category set and names.
        if (!catId.isNullOrBlank() && adultSeriesCategoryIds.contains(catId)) return true
        val catName = catId?.let { seriesCategoryNames[it] }
        return parentalManager.isAdultChannel(series.name, catName)
    }

    private fun showPinCheck(onSuccess: () -> Unit) {
        // The details screen opens only through the onSuccess callback given to the verify dialog.
        ParentalControlDialog(this, parentalManager).showVerifyDialog(onSuccess)
    }

    private fun openMovieDetails(movie: VodStream) {
        if (isAdultMovie(movie)) {
            showPinCheck { doOpenMovieDetails(movie) }
            return
        }
        doOpenMovieDetails(movie)
    }

    private fun doOpenMovieDetails(movie: VodStream) {
        // Null fields are sent as defaults: id 0, empty strings, and "mp4" as the container
        // extension.
        val intent = Intent(this, VodDetailsActivity::class.java).apply {
            putExtra("stream_id", movie.streamId ?: 0)
            putExtra("stream_name", movie.name ?: "")
            putExtra("stream_icon", movie.streamIcon ?: "")
            putExtra("stream_rating", movie.rating ?: "")
            putExtra("container_extension", movie.containerExtension ?: "mp4")
        }
        startActivity(intent)
    }

    private fun openSeriesDetails(series: SeriesItem) {
        if (isAdultSeriesItem(series)) {
            showPinCheck { doOpenSeriesDetails(series) }
            return
        }
        doOpenSeriesDetails(series)
    }

    private fun doOpenSeriesDetails(series: SeriesItem) {
        // The extra keys must match what EpisodeActivity reads. Null fields are sent as 0 or an
        // empty string.
        val intent = Intent(this, EpisodeActivity::class.java).apply {
            putExtra("series_id", series.seriesId ?: 0)
            putExtra("series_name", series.name ?: "")
            putExtra("series_cover", series.cover ?: "")
            putExtra("series_plot", series.plot ?: "")
            putExtra("series_cast", series.cast ?: "")
            putExtra("series_genre", series.genre ?: "")
            putExtra("series_rating", series.rating ?: "")
        }
        startActivity(intent)
    }

    companion object {
        private const val TAG = "HomeTheme8"
    }
}
