/*
 * Loads live channels, movies and series with their categories once, then filters them in memory
 * as the user types and shows up to three horizontal result rows. loadData fills the list,
 * category-name and adult-id fields, and showContent reads those fields and rebuilds the adapters
 * on every call. A tap on a result goes through an open function, which runs the parental check
 * and may ask for the PIN, and then a do function builds the intent for the next screen. The
 * mode_all extra decides whether an empty query shows everything or whether at least two
 * characters are needed.
 */
package com.obnoza.app.iptv.ui.search

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnoza.app.databinding.ActivitySearchBinding
import com.obnoza.app.iptv.data.IptvRepository
import com.obnoza.app.iptv.data.ParentalManager
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.model.LiveStream
import com.obnoza.app.iptv.model.SeriesItem
import com.obnoza.app.iptv.model.VodStream
import com.obnoza.app.iptv.ui.BaseActivity
import com.obnoza.app.iptv.ui.home.adapter.ChannelAdapter
import com.obnoza.app.iptv.ui.home.adapter.ContentAdapter
import com.obnoza.app.iptv.ui.home.adapter.SeriesAdapter
import com.obnoza.app.iptv.ui.live.ChannelGrouping
import com.obnoza.app.iptv.ui.live.LivePlayerActivity
import com.obnoza.app.iptv.ui.passwords.ParentalControlDialog
import com.obnoza.app.iptv.ui.vod.EpisodeActivity
import com.obnoza.app.iptv.ui.vod.VodDetailsActivity
import com.obnoza.app.iptv.util.SoftKeyboard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchActivity : BaseActivity() {

    private lateinit var binding: ActivitySearchBinding
    /**
     * Created in onCreate. Every fetch in loadData and the stream URL in doOpenChannel go through
     * this instance.
     */
    lateinit var repository: IptvRepository
    private lateinit var parentalManager: ParentalManager

    /**
     * These stay empty until loadData finishes, so a search made before then finds nothing and
     * hides the results container.
     */
    private var allChannels: List<LiveStream> = emptyList()
    private var allMovies: List<VodStream> = emptyList()
    private var allSeries: List<SeriesItem> = emptyList()

    // Category names and adult category IDs for the parental checks
    private var liveCategoryNames: Map<String, String> = emptyMap()
    /**
     * Maps category id to category name. A null id or name becomes "", so all categories without
     * an id share the key "" and the last one wins.
     */
    private var vodCategoryNames: Map<String, String> = emptyMap()
    private var seriesCategoryNames: Map<String, String> = emptyMap()
    /**
     * Holds the ids of categories whose name ParentalManager flags as adult. Categories with a
     * null id are dropped by mapNotNull.
     */
    private var adultLiveCategoryIds: Set<String> = emptySet()
    private var adultVodCategoryIds: Set<String> = emptySet()
    private var adultSeriesCategoryIds: Set<String> = emptySet()

    // modeAll = true → show all content right away; typing filters it.
    private var modeAll = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Read before setupSearch, because setupSearch uses modeAll to decide whether to focus the
        // field and open the keyboard.
        modeAll = intent.getBooleanExtra(EXTRA_MODE_ALL, false)

        val sessionManager = SessionManager(this)
        repository = IptvRepository(sessionManager)
        parentalManager = ParentalManager(this)

        setupRecyclerViews()
        setupSearch()

        binding.btnBack.setOnClickListener { finish() }

        // In modeAll, the search hint shows the all-content subtitle.
        if (modeAll) {
            binding.etSearch.hint = getString(com.obnoza.app.R.string.ibo_all_content_subtitle)
        }

        // Called last, so the text watcher and key listener already exist when the data arrives.
        loadData()
    }

    private fun setupRecyclerViews() {
        binding.rvChannels.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvMovies.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvSeries.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    private fun setupSearch() {
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs after every edit, using the trimmed text. In normal mode "a" hides the whole
            // results container but leaves the old adapters attached, while "ab" filters. In
            // modeAll, clearing the field brings back all content.
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString()?.trim() ?: ""
                if (modeAll) {
                    // Show everything (filtered by query). Empty query = all content.
                    showContent(query)
                } else {
                    if (query.length >= 2) {
                        showContent(query)
                    } else {
                        binding.resultsContainer.visibility = View.GONE
                    }
                }
            }
        })

        // Tapping the search field opens the softkeyboard. D-pad DOWN dismisses the
        // keyboard and moves focus to the results.
        binding.etSearch.setOnClickListener {
            SoftKeyboard.show(binding.etSearch)
        }
        SoftKeyboard.suppressOnFocusForTv(binding.etSearch)

        binding.etSearch.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    SoftKeyboard.hide(binding.etSearch)
                    // Returning true consumes DOWN, so the EditText's own focus search does not
                    // also move focus.
                    binding.resultsContainer.requestFocus()
                    true
                }
                // Consumed here, so Back while the field has focus only moves focus to btnBack.
                // Leaving the screen then needs btnBack or a Back press outside the field.
                KeyEvent.KEYCODE_BACK -> {
                    SoftKeyboard.hide(binding.etSearch)
                    binding.etSearch.clearFocus()
                    binding.btnBack.requestFocus()
                    true
                }
                else -> {
                    // Other keys return false so ordinary typing still reaches the field.
                    if (SoftKeyboard.isConfirmKey(keyCode)) {
                        SoftKeyboard.show(binding.etSearch)
                        true
                    } else false
                }
            }
        }

        // In modeAll the field is not focused. loadData later puts focus on the first channel
        // instead.
        if (!modeAll) {
            binding.etSearch.requestFocus()
            // Auto-open the softkeyboard on entry so the user can type immediately.
            binding.etSearch.post { SoftKeyboard.show(binding.etSearch) }
        }
    }

    private fun loadData() {
        // The coroutine is tied to the activity lifecycle and is cancelled when the activity is
        // destroyed. The six fetches run one after another, each on the IO dispatcher. A failing
        // fetch becomes an empty list, so only its own section or its parental data ends up empty
        // and the rest still loads.
        lifecycleScope.launch {
            try {
                val channels = withContext(Dispatchers.IO) {
                    runCatching { repository.getLiveStreams() }.getOrDefault(emptyList())
                }
                val movies = withContext(Dispatchers.IO) {
                    runCatching { repository.getVodStreams() }.getOrDefault(emptyList())
                }
                val series = withContext(Dispatchers.IO) {
                    runCatching { repository.getSeries() }.getOrDefault(emptyList())
                }

                // Also load the categories for the parental checks
                val liveCategories = withContext(Dispatchers.IO) {
                    runCatching { repository.getLiveCategories() }.getOrDefault(emptyList())
                }
                val vodCategories = withContext(Dispatchers.IO) {
                    runCatching { repository.getVodCategories() }.getOrDefault(emptyList())
                }
                val seriesCategories = withContext(Dispatchers.IO) {
                    runCatching { repository.getSeriesCategories() }.getOrDefault(emptyList())
                }

                // Build category name maps
                liveCategoryNames = liveCategories.associate { (it.categoryId ?: "") to (it.categoryName ?: "") }
                vodCategoryNames = vodCategories.associate { (it.categoryId ?: "") to (it.categoryName ?: "") }
                seriesCategoryNames = seriesCategories.associate { (it.categoryId ?: "") to (it.categoryName ?: "") }

                // Build adult category ID sets
                adultLiveCategoryIds = liveCategories
                    .filter { parentalManager.containsAdultKeyword(it.categoryName) }
                    .mapNotNull { it.categoryId }.toSet()
                adultVodCategoryIds = vodCategories
                    .filter { parentalManager.containsAdultKeyword(it.categoryName) }
                    .mapNotNull { it.categoryId }.toSet()
                adultSeriesCategoryIds = seriesCategories
                    .filter { parentalManager.containsAdultKeyword(it.categoryName) }
                    .mapNotNull { it.categoryId }.toSet()

                allChannels = channels
                allMovies = movies
                allSeries = series

                // Apply whatever query was typed while loading.
                val query = binding.etSearch.text?.toString()?.trim() ?: ""
                // In modeAll, show everything matching the query (capped per category) immediately.
                if (modeAll) {
                    showContent(query)
                    // Put focus on the first channel, or on the back button if there is none.
                    binding.rvChannels.post {
                        val firstHolder = binding.rvChannels.findViewHolderForAdapterPosition(0)
                        firstHolder?.itemView?.requestFocus()
                            ?: binding.btnBack.requestFocus()
                    }
                } else if (query.length >= 2) {
                    showContent(query)
                }
            } catch (_: Exception) {
                // keep empty
            }
        }
    }

    private fun showContent(query: String) {
        val q = query.lowercase()
        // An empty query in modeAll shows up to 40 per row. Any typed query, in either mode, caps
        // each row at 20.
        val maxPerRow = if (modeAll && q.isEmpty()) 40 else 20

        val rawFilteredChannels = if (q.isBlank()) allChannels
        else allChannels.filter {
            // A channel matches on its full name or on its grouped base name. A null name never
            // matches the first test.
            it.name?.lowercase()?.contains(q) == true ||
                ChannelGrouping.baseName(it.name).lowercase().contains(q)
        }
        // Collapse quality variants into a single preferred entry per base channel name.
        val filteredChannels = ChannelGrouping.group(rawFilteredChannels)
            .take(maxPerRow)
            .map { it.preferred }
        // Movies and series match on name only, and an entry with a null name is never a match.
        val filteredMovies = (if (q.isBlank()) allMovies
        else allMovies.filter { it.name?.lowercase()?.contains(q) == true })
            .take(maxPerRow)
        val filteredSeries = (if (q.isBlank()) allSeries
        else allSeries.filter { it.name?.lowercase()?.contains(q) == true })
            .take(maxPerRow)

        // Channels
        if (filteredChannels.isNotEmpty()) {
            binding.sectionChannels.visibility = View.VISIBLE
            // The count is the number shown after the cap, not the total number of matches. With
            // 57 matching movies the movie count reads 20.
            binding.tvChannelsCount.text = filteredChannels.size.toString()
            // A new adapter is created on every call, and taps are routed to openChannel.
            binding.rvChannels.adapter = ChannelAdapter(filteredChannels) {
                openChannel(it)
            }
        } else {
            binding.sectionChannels.visibility = View.GONE
        }

        // Movies
        if (filteredMovies.isNotEmpty()) {
            binding.sectionMovies.visibility = View.VISIBLE
            binding.tvMoviesCount.text = filteredMovies.size.toString()
            binding.rvMovies.adapter = ContentAdapter(filteredMovies) {
                openMovieDetails(it)
            }
        } else {
            binding.sectionMovies.visibility = View.GONE
        }

        // Series
        if (filteredSeries.isNotEmpty()) {
            binding.sectionSeries.visibility = View.VISIBLE
            binding.tvSeriesCount.text = filteredSeries.size.toString()
            binding.rvSeries.adapter = SeriesAdapter(filteredSeries) {
                openSeriesDetails(it)
            }
        } else {
            binding.sectionSeries.visibility = View.GONE
        }

        // The container is shown only when at least one of the three rows has items.
        val hasResults = filteredChannels.isNotEmpty() || filteredMovies.isNotEmpty() || filteredSeries.isNotEmpty()
        binding.resultsContainer.visibility = if (hasResults) View.VISIBLE else View.GONE
    }

    /**
     * Adult detection: by adult category ID first, then by name and category name.
     * Only applies when the parental PIN is enabled.
     */
    private fun isAdultLiveChannel(channel: LiveStream): Boolean {
        if (!parentalManager.isPinEnabled()) return false
        // A blank or missing id skips the set lookup and falls through to the name check.
        val categoryId = channel.categoryId
        if (!categoryId.isNullOrBlank() && adultLiveCategoryIds.contains(categoryId)) return true
        // The category name is null when the id is null or not in the map. The stream name and
        // this category name are then passed to ParentalManager.
        val categoryName = categoryId?.let { liveCategoryNames[it] }
        return parentalManager.isAdultChannel(channel.name, categoryName)
    }

    private fun isAdultMovie(movie: VodStream): Boolean {
        if (!parentalManager.isPinEnabled()) return false
        val categoryId = movie.categoryId
        if (!categoryId.isNullOrBlank() && adultVodCategoryIds.contains(categoryId)) return true
        // Uses the same two-step check as live channels, but against the VOD category set and
        // names.
        val categoryName = categoryId?.let { vodCategoryNames[it] }
        return parentalManager.isAdultChannel(movie.name, categoryName)
    }

    private fun isAdultSeriesItem(series: SeriesItem): Boolean {
        if (!parentalManager.isPinEnabled()) return false
        val categoryId = series.categoryId
        if (!categoryId.isNullOrBlank() && adultSeriesCategoryIds.contains(categoryId)) return true
        // Same as the VOD check, but using the series category id set and names.
        val categoryName = categoryId?.let { seriesCategoryNames[it] }
        return parentalManager.isAdultChannel(series.name, categoryName)
    }

    /**
     * Asks for the parental PIN before running onSuccess.
     */
    private fun showPinCheck(onSuccess: () -> Unit) {
        // A new dialog is built for each check. onSuccess is handed to showVerifyDialog, so the
        // open only happens if that dialog calls it.
        val dialog = ParentalControlDialog(this, parentalManager)
        dialog.showVerifyDialog(onSuccess)
    }

    // ─── CHANNEL ────────────────────────────────────────────────────────

    private fun openChannel(channel: LiveStream) {
        // For an adult channel this returns right after showing the dialog, and the player is
        // started only from the dialog's callback.
        if (isAdultLiveChannel(channel)) {
            showPinCheck {
                doOpenChannel(channel)
            }
            return
        }
        doOpenChannel(channel)
    }

    private fun doOpenChannel(channel: LiveStream) {
        // A channel without a streamId does nothing when tapped.
        val id = channel.streamId ?: return

        val streamUrl = repository.buildStreamUrl(id)

        // Find the quality variants of this channel for the player.
        val grouped = ChannelGrouping.group(allChannels)
            .firstOrNull { g -> g.variants.any { it.streamId == channel.streamId } }
        val variants = grouped?.let { ChannelGrouping.expandVariants(it, allChannels) } ?: listOf(channel)

        val intent = Intent(this, LivePlayerActivity::class.java).apply {
            putExtra("stream_id", id)
            putExtra("stream_name", channel.name)
            putExtra("base_name", ChannelGrouping.baseName(channel.name))
            putExtra("stream_icon", channel.streamIcon)
            // A missing channel number is sent as an empty string.
            putExtra("stream_num", channel.num?.toString() ?: "")
            putExtra("stream_url", streamUrl)
            putExtra("variant_ids", variants.mapNotNull { it.streamId }.toIntArray())
            putExtra("variant_names", variants.map { it.name ?: "" }.toTypedArray())
            putExtra("variant_icons", variants.map { it.streamIcon ?: "" }.toTypedArray())
            putExtra("variant_nums", variants.map { it.num?.toString() ?: "" }.toTypedArray())
        }
        startActivity(intent)
    }

    // ─── MOVIE ──────────────────────────────────────────────────────────

    private fun openMovieDetails(movie: VodStream) {
        if (isAdultMovie(movie)) {
            showPinCheck {
                doOpenMovieDetails(movie)
            }
            return
        }
        doOpenMovieDetails(movie)
    }

    private fun doOpenMovieDetails(movie: VodStream) {
        val intent = Intent(this, VodDetailsActivity::class.java).apply {
            // Missing values fall back to 0 for the id, "" for the text fields and "mp4" for the
            // container extension.
            putExtra("stream_id", movie.streamId ?: 0)
            putExtra("stream_name", movie.name ?: "")
            putExtra("stream_icon", movie.streamIcon ?: "")
            putExtra("stream_rating", movie.rating ?: "")
            putExtra("container_extension", movie.containerExtension ?: "mp4")
        }
        startActivity(intent)
    }

    // ─── SERIES ─────────────────────────────────────────────────────────

    private fun openSeriesDetails(series: SeriesItem) {
        if (isAdultSeriesItem(series)) {
            showPinCheck {
                doOpenSeriesDetails(series)
            }
            return
        }
        doOpenSeriesDetails(series)
    }

    private fun doOpenSeriesDetails(series: SeriesItem) {
        val intent = Intent(this, EpisodeActivity::class.java).apply {
            // A missing series id is sent as 0 and missing text fields as "".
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
        /**
         * Intent extra key. Callers set it to true to open the screen in all-content mode.
         */
        const val EXTRA_MODE_ALL = "mode_all"
    }
}
