/*
 * Shows a catalogue of movies and series for one streaming platform, or for kids content, with a
 * live name search. onCreate reads the keywords and title from the intent. loadData then fetches
 * the categories and the full stream lists off the main thread, and showFilteredContent narrows
 * them with Theme8ContentFilter into platformMovies and platformSeries. applySearch rebuilds both
 * horizontal rows from those subsets on each edit. Adult category ids are collected during
 * loading, and a tap on a flagged item goes through a PIN dialog before the details screen opens.
 */
package com.obnoza.app.iptv.ui.home.theme8

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnoza.app.R
import com.obnoza.app.databinding.ActivityPlatformContentBinding
import com.obnoza.app.iptv.data.IptvRepository
import com.obnoza.app.iptv.data.ParentalManager
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.model.SeriesItem
import com.obnoza.app.iptv.model.VodStream
import com.obnoza.app.iptv.ui.BaseActivity
import com.obnoza.app.iptv.ui.home.adapter.ContentAdapter
import com.obnoza.app.iptv.ui.home.adapter.SeriesAdapter
import com.obnoza.app.iptv.ui.passwords.ParentalControlDialog
import com.obnoza.app.iptv.ui.vod.EpisodeActivity
import com.obnoza.app.iptv.ui.vod.VodDetailsActivity
import com.obnoza.app.iptv.util.SoftKeyboard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Movies + series for one platform or for kids content, with search. */
class PlatformContentActivity : BaseActivity() {

    /**
     * Intent extra keys. When EXTRA_FILTER_MODE equals FILTER_KIDS, EXTRA_PLATFORM_ID is ignored.
     */
    companion object {
        const val EXTRA_PLATFORM_ID = "platform_id"
        const val EXTRA_FILTER_MODE = "filter_mode"
        const val FILTER_KIDS = "kids"
    }

    private lateinit var binding: ActivityPlatformContentBinding
    /**
     * Readable from outside but assigned only in onCreate, so reading it before onCreate throws
     * the lateinit exception.
     */
    lateinit var repository: IptvRepository
        private set
    private lateinit var parentalManager: ParentalManager

    /**
     * The fields from here to adultSeriesCategoryIds are filled by loadData and stay empty until
     * its coroutine reaches them.
     */
    private var allMovies: List<VodStream> = emptyList()
    private var allSeries: List<SeriesItem> = emptyList()
    /**
     * Category id to name. A null id or name becomes "", so several categories with a null id
     * collapse onto the "" key and the last one wins.
     */
    private var vodCategoryNames: Map<String, String> = emptyMap()
    private var seriesCategoryNames: Map<String, String> = emptyMap()
    /**
     * Ids of categories whose names contain an adult keyword, computed once per load and consulted
     * only while the PIN is enabled.
     */
    private var adultVodCategoryIds: Set<String> = emptySet()
    private var adultSeriesCategoryIds: Set<String> = emptySet()

    private var filterKeywords: List<String> = emptyList()
    private var screenTitle: String = ""
    /**
     * Platform subsets that the search filters. Only showFilteredContent recomputes them, so a
     * query never changes which items belong to the platform.
     */
    private var platformMovies: List<VodStream> = emptyList()
    private var platformSeries: List<SeriesItem> = emptyList()
    /**
     * Last raw, untrimmed query. showFilteredContent reapplies it, so text typed while loading
     * still filters the rows once the data arrives.
     */
    private var searchQuery: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlatformContentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val sessionManager = SessionManager(this)
        repository = IptvRepository(sessionManager)
        parentalManager = ParentalManager(this)

        // Must run before the title is set and before loadData, because the filtering reads
        // filterKeywords.
        resolveFilterFromIntent()
        binding.tvTitle.text = screenTitle
        binding.btnBack.setOnClickListener { finish() }

        setupRecyclerViews()
        setupSearch()
        loadData()
    }

    private fun resolveFilterFromIntent() {
        if (intent.getStringExtra(EXTRA_FILTER_MODE) == FILTER_KIDS) {
            filterKeywords = StreamingPlatform.KIDS_KEYWORDS
            screenTitle = getString(R.string.ibo_theme8_kids_title)
            return
        }

        val platformId = intent.getStringExtra(EXTRA_PLATFORM_ID).orEmpty()
        val platform = StreamingPlatform.find(platformId)
        // An unknown platform id is used as its own single keyword and as the title. A missing
        // extra gives an empty id and keyword.
        filterKeywords = platform?.keywords ?: listOf(platformId)
        screenTitle = platform?.displayName ?: platformId
    }

    private fun setupRecyclerViews() {
        binding.rvMovies.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvSeries.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }

    private fun setupSearch() {
        // The keyboard is opened explicitly, either by the click listener or by the confirm key
        // handled below.
        SoftKeyboard.suppressOnFocusForTv(binding.etSearch)
        binding.etSearch.setOnClickListener {
            SoftKeyboard.show(binding.etSearch)
        }
        // Returning true consumes the confirm key on ACTION_DOWN. Every other key, and the key
        // release, falls through to default handling.
        binding.etSearch.setOnKeyListener { view, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && SoftKeyboard.isConfirmKey(keyCode)) {
                SoftKeyboard.show(view)
                true
            } else {
                false
            }
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each edit refilters without requesting focus, so typing never moves focus away
                // from the search field.
                applySearch(s?.toString().orEmpty(), requestInitialFocus = false)
            }
        })
    }

    private fun loadData() {
        binding.loadingOverlay.visibility = View.VISIBLE
        // lifecycleScope cancels this work with the activity, and the finally block hides the
        // overlay even on cancellation or an uncaught error.
        lifecycleScope.launch {
            try {
                // Each fetch runs on IO in turn and catches its own exception, so a failed request
                // gives an empty list instead of aborting the others.
                val vodCategories = withContext(Dispatchers.IO) {
                    try {
                        repository.getVodCategories()
                    } catch (_: Exception) {
                        emptyList()
                    }
                }
                val seriesCategories = withContext(Dispatchers.IO) {
                    try {
                        repository.getSeriesCategories()
                    } catch (_: Exception) {
                        emptyList()
                    }
                }

                vodCategoryNames = vodCategories.associate {
                    (it.categoryId ?: "") to (it.categoryName ?: "")
                }
                seriesCategoryNames = seriesCategories.associate {
                    (it.categoryId ?: "") to (it.categoryName ?: "")
                }

                // Ids come from categories flagged by name. Categories with a null id are dropped
                // by mapNotNull.
                adultVodCategoryIds = vodCategories
                    .filter { parentalManager.containsAdultKeyword(it.categoryName) }
                    .mapNotNull { it.categoryId }
                    .toSet()
                adultSeriesCategoryIds = seriesCategories
                    .filter { parentalManager.containsAdultKeyword(it.categoryName) }
                    .mapNotNull { it.categoryId }
                    .toSet()

                allMovies = withContext(Dispatchers.IO) {
                    try {
                        repository.getVodStreams()
                    } catch (_: Exception) {
                        emptyList()
                    }
                }
                allSeries = withContext(Dispatchers.IO) {
                    try {
                        repository.getSeries()
                    } catch (_: Exception) {
                        emptyList()
                    }
                }

                // Runs back on the launching dispatcher after the IO blocks return, so the views
                // can be updated here.
                showFilteredContent()
            } finally {
                binding.loadingOverlay.visibility = View.GONE
            }
        }
    }

    private fun showFilteredContent() {
        platformMovies = Theme8ContentFilter.filterMovies(
            allMovies,
            vodCategoryNames,
            filterKeywords,
        )
        platformSeries = Theme8ContentFilter.filterSeries(
            allSeries,
            seriesCategoryNames,
            filterKeywords,
        )
        // This is the only caller passing true, so focus moves into the content once per load and
        // not on each keystroke.
        applySearch(searchQuery, requestInitialFocus = true)
    }

    private fun applySearch(query: String, requestInitialFocus: Boolean) {
        searchQuery = query
        // Matching uses the trimmed text. For example, "  " counts as blank and shows the first 40
        // items of each row.
        val q = query.trim()

        val moviesToShow = if (q.isBlank()) {
            // With no query each row is capped at 40 items, while a search scans the whole subset
            // with no cap.
            platformMovies.take(40)
        } else {
            // Items with a null name never match a non-blank query.
            platformMovies.filter { it.name?.contains(q, ignoreCase = true) == true }
        }
        val seriesToShow = if (q.isBlank()) {
            platformSeries.take(40)
        } else {
            platformSeries.filter { it.name?.contains(q, ignoreCase = true) == true }
        }

        val hasMovies = moviesToShow.isNotEmpty()
        val hasSeries = seriesToShow.isNotEmpty()

        binding.sectionMovies.visibility = if (hasMovies) View.VISIBLE else View.GONE
        binding.sectionSeries.visibility = if (hasSeries) View.VISIBLE else View.GONE

        val showEmpty = !hasMovies && !hasSeries
        binding.tvEmpty.visibility = if (showEmpty) View.VISIBLE else View.GONE
        // The message is chosen even while hidden, and it depends on whether a search is active.
        binding.tvEmpty.setText(
            if (q.isNotBlank()) R.string.ibo_theme8_platform_search_empty
            else R.string.ibo_theme8_platform_empty
        )
        binding.resultsContainer.visibility = View.VISIBLE

        if (hasMovies) {
            binding.tvMoviesCount.text = countLabel(
                filteredCount = moviesToShow.size,
                totalCount = platformMovies.size,
                isSearching = q.isNotBlank(),
            )
            // A new adapter is built on every call. When a section has no results it is hidden and
            // its previous adapter is left in place.
            binding.rvMovies.adapter = ContentAdapter(moviesToShow) { movie ->
                openMovieDetails(movie)
            }
        }
        if (hasSeries) {
            binding.tvSeriesCount.text = countLabel(
                filteredCount = seriesToShow.size,
                totalCount = platformSeries.size,
                isSearching = q.isNotBlank(),
            )
            binding.rvSeries.adapter = SeriesAdapter(seriesToShow) { series ->
                openSeriesDetails(series)
            }
        }

        if (requestInitialFocus) {
            if (hasMovies) {
                // post defers the lookup until after layout so the holder at position 0 can exist.
                // If it is still null, focus falls back to the search field.
                binding.rvMovies.post {
                    binding.rvMovies.findViewHolderForAdapterPosition(0)
                        ?.itemView?.requestFocus() ?: binding.etSearch.requestFocus()
                }
            } else if (hasSeries) {
                binding.rvSeries.post {
                    binding.rvSeries.findViewHolderForAdapterPosition(0)
                        ?.itemView?.requestFocus() ?: binding.etSearch.requestFocus()
                }
            } else {
                binding.etSearch.requestFocus()
            }
        }
    }

    /**
     * While searching only the match count is shown. Otherwise both numbers go into the format
     * string, e.g. 40 and 120 when 120 platform movies are capped to 40.
     */
    private fun countLabel(filteredCount: Int, totalCount: Int, isSearching: Boolean): String {
        return if (isSearching) {
            "$filteredCount"
        } else {
            getString(R.string.ibo_theme8_platform_count, filteredCount, totalCount)
        }
    }

    /**
     * Returns false whenever the PIN is disabled, so no dialog appears. Otherwise a flagged
     * category id decides first. Failing that, isAdultChannel checks the name with the category
     * name, which is null when the id is null or unknown.
     */
    private fun isAdultMovie(movie: VodStream): Boolean {
        if (!parentalManager.isPinEnabled()) return false
        val catId = movie.categoryId
        if (!catId.isNullOrBlank() && catId in adultVodCategoryIds) return true
        val catName = catId?.let { vodCategoryNames[it] }
        return parentalManager.isAdultChannel(movie.name, catName)
    }

    /**
     * Same rule as isAdultMovie, using the series category maps.
     */
    private fun isAdultSeriesItem(series: SeriesItem): Boolean {
        if (!parentalManager.isPinEnabled()) return false
        val catId = series.categoryId
        if (!catId.isNullOrBlank() && catId in adultSeriesCategoryIds) return true
        val catName = catId?.let { seriesCategoryNames[it] }
        return parentalManager.isAdultChannel(series.name, catName)
    }

    private fun showPinCheck(onSuccess: () -> Unit) {
        // The open action is handed to the verify dialog as its callback instead of being run
        // here.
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
        // Missing values are sent as 0 for the id, "" for text and "mp4" for the container
        // extension.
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
        // Missing values are sent as 0 for the series id and "" for each text field.
        intent.putExtra("series_id", series.seriesId ?: 0)
        intent.putExtra("series_name", series.name ?: "")
        intent.putExtra("series_cover", series.cover ?: "")
        intent.putExtra("series_plot", series.plot ?: "")
        intent.putExtra("series_cast", series.cast ?: "")
        intent.putExtra("series_genre", series.genre ?: "")
        intent.putExtra("series_rating", series.rating ?: "")
        startActivity(intent)
    }
}
