/*
 * Shows the series catalogue as a category list beside a responsive grid, with a text filter over
 * whatever the grid last loaded. onCreate builds the repositories, captures a pending
 * catalogue-refresh flag, wires the adapters, search box and back button, and then starts loading
 * categories. loadCategories puts three synthetic entries (favorites, history, all series) ahead
 * of the server categories and opens the first category not flagged as adult. A category click
 * goes to favorites, to history, to a PIN check for adult names, or straight to a server fetch.
 * Every completed load replaces allItems, and forceCatalogRefresh is shared by all loaders.
 */
package com.obnoza.app.iptv.ui.vod

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.obnoza.app.databinding.ActivityVodBrowserBinding
import com.obnoza.app.iptv.data.DisplayPreferences
import com.obnoza.app.iptv.data.FavoritesManager
import com.obnoza.app.iptv.data.IptvRepository
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.ParentalManager
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.model.Category
import com.obnoza.app.iptv.model.SeriesItem
import com.obnoza.app.iptv.ui.BaseActivity
import com.obnoza.app.iptv.ui.BrandingImages
import com.obnoza.app.iptv.ui.live.adapter.LiveCategoryAdapter
import com.obnoza.app.iptv.ui.passwords.ParentalControlDialog
import com.obnoza.app.iptv.ui.vod.adapter.SeriesGridAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SeriesBrowserActivity : BaseActivity() {

    private lateinit var binding: ActivityVodBrowserBinding
    private lateinit var repository: IptvRepository
    private lateinit var parentalManager: ParentalManager
    private lateinit var favoritesManager: FavoritesManager
    private lateinit var m3uRepo: M3UAppRepository
    private lateinit var categoryAdapter: LiveCategoryAdapter
    private lateinit var seriesAdapter: SeriesGridAdapter

    /**
     * Set before any fetch starts, so it always names the latest request; doLoadByCategory
     * compares against it, and onResume uses it to decide what to reload.
     */
    private var selectedCategory: Category? = null
    /**
     * Ids of server categories whose names parentalManager flags as adult, filled in
     * loadCategories and used to strip those series from the all-series entry.
     */
    private var adultCategoryIds: Set<String> = emptySet()
    /**
     * Unfiltered result of the last completed load; filterItems always filters this list rather
     * than the adapter's current list, so clearing the query restores every item.
     */
    private var allItems: List<SeriesItem> = emptyList()
    /**
     * Sentinel ids for the two synthetic categories; loadByCategory and onResume compare against
     * them to route to local lists instead of a server fetch.
     */
    private val FAVORITES_CATEGORY_ID = "__favorites__"
    private val HISTORY_CATEGORY_ID = "__history__"
    private var forceCatalogRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVodBrowserBinding.inflate(layoutInflater)
        setContentView(binding.root)

        repository      = IptvRepository(SessionManager(this))
        parentalManager = ParentalManager(this)
        favoritesManager = FavoritesManager(this)
        m3uRepo          = M3UAppRepository(this)
        // Captured once at creation; each loader passes it to the repository and resets it to
        // false after a fetch returns.
        forceCatalogRefresh = IptvRepository.consumeCatalogRefreshPending()

        loadBackground()
        binding.tvTitle.text = "SÉRIES"

        setupAdapters()
        setupSearch()
        setupListeners()
        loadCategories()
        refreshCardSettings()
    }

    /**
     * Fetches card settings on the IO dispatcher, recomputes the span from the grid's current
     * width and rebinds every card. If the grid is not laid out yet, the width is 0 and
     * calculateSpanCount falls back to the screen width.
     */
    private fun refreshCardSettings() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { m3uRepo.fetchCardSettings() }
            val glm = binding.rvContent.layoutManager as? GridLayoutManager ?: return@launch
            val newSpan = calculateSpanCount(binding.rvContent.width)
            if (glm.spanCount != newSpan) glm.spanCount = newSpan
            seriesAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Tapping a series opens EpisodeActivity with the series fields as extras, using 0 for a null
     * id and empty strings for other null fields.
     */
    private fun setupAdapters() {
        categoryAdapter = LiveCategoryAdapter(
            onCategoryClick = { category -> loadByCategory(category) },
            onNavigateRight = { VodBrowserNavigation.focusFirstContentItem(binding.rvContent)?.requestFocus() ?: binding.rvContent.requestFocus() }
        )

        // ── Grid responsivo: ~88dp por coluna, mínimo 4 ─────────────────────
        seriesAdapter = SeriesGridAdapter(
            favoritesManager = favoritesManager,
            onItemClick = { item ->
                val intent = Intent(this, EpisodeActivity::class.java)
                intent.putExtra("series_id", item.seriesId ?: 0)
                intent.putExtra("series_name", item.name ?: "")
                intent.putExtra("series_cover", item.cover ?: "")
                intent.putExtra("series_plot", item.plot ?: "")
                intent.putExtra("series_cast", item.cast ?: "")
                intent.putExtra("series_genre", item.genre ?: "")
                intent.putExtra("series_rating", item.rating ?: "")
                startActivity(intent)
            }
        )

        binding.rvCategories.apply {
            adapter = categoryAdapter
        }

        binding.rvContent.apply {
            // Starts at 4 columns; the layout listener below replaces this once the real width is
            // known.
            layoutManager = GridLayoutManager(this@SeriesBrowserActivity, 4)
            adapter = seriesAdapter
            setHasFixedSize(true)
            setItemViewCacheSize(20)

            // Runs on every layout of the grid, so a size change recomputes the columns; a zero
            // width is ignored.
            addOnLayoutChangeListener { _, l, _, r, _, _, _, _, _ ->
                val width = r - l
                if (width > 0) {
                    val glm = layoutManager as? GridLayoutManager ?: return@addOnLayoutChangeListener
                    val newSpan = calculateSpanCount(width)
                    if (glm.spanCount != newSpan) glm.spanCount = newSpan
                }
            }
        }

        VodBrowserNavigation.setup(this, binding, categoryAdapter, binding.rvContent)
    }

    /**
     * A nonzero seriesColumns preference is returned as is, with no clamping. Otherwise the width
     * in pixels becomes dp and is divided by 88dp per card, then clamped to 4..8. For example,
     * 1920px at density 2 gives 960dp, 960/88 = 10.9, so 10, which is clamped to 8. 600px at
     * density 2 gives 300dp, so 3, which is raised to 4.
     */
    private fun calculateSpanCount(contentWidthPx: Int = 0): Int {
        val forced = DisplayPreferences(this).seriesColumns
        if (forced != 0) return forced

        val density = resources.displayMetrics.density
        val availableDp = if (contentWidthPx > 0) {
            contentWidthPx / density
        } else {
            (resources.displayMetrics.widthPixels / density) - 180f
        }
        val cardDp = 88f

        return (availableDp / cardDp).toInt().coerceIn(4, 8)
    }

    private fun setupSearch() {
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                filterItems(s?.toString() ?: "")
            }
        })
    }

    private fun setupListeners() {
        binding.btnBack.setOnClickListener { finish() }
    }

    /**
     * Uses a case-insensitive substring match on the name. Items with a null name never match a
     * nonblank query, and a blank or whitespace-only query shows everything.
     */
    private fun filterItems(query: String) {
        val filtered = if (query.isBlank()) {
            allItems
        } else {
            allItems.filter { it.name?.contains(query, true) == true }
        }
        seriesAdapter.submitList(filtered)
        updateCount(filtered.size)
    }

    private fun updateCount(count: Int) {
        binding.tvCount.text = "$count Itens"
    }

    /**
     * The device id is read on the main thread and the bytes on IO. Any exception still loads the
     * background, passing null bytes.
     */
    private fun loadBackground() {
        lifecycleScope.launch {
            try {
                val deviceIdShort = m3uRepo.getMacHeaderDeviceId()
                val bytes = withContext(Dispatchers.IO) { m3uRepo.getBackgroundBytes(deviceIdShort) }
                BrandingImages.loadBackground(this@SeriesBrowserActivity, binding.ivBackground, bytes)
            } catch (e: Exception) {
                android.util.Log.e("BGLoad", "SeriesBrowser loadBackground: ${e.message}")
                BrandingImages.loadBackground(this@SeriesBrowserActivity, binding.ivBackground, null)
            }
        }
    }

    private fun loadCategories() {
        binding.progressLoading.visibility = View.VISIBLE
        lifecycleScope.launch {
            runCatching {
                val categories = withContext(Dispatchers.IO) { repository.getSeriesCategories() }
                val favoritesCat = Category(FAVORITES_CATEGORY_ID, "⭐ Favoritos", null)
                val historyCat = Category(HISTORY_CATEGORY_ID, "📺 Histórico", null)
                val allCat = Category(null, "SÉRIES", null)
                // The synthetic entries take positions 0, 1 and 2, so server categories start at
                // index 3.
                val fullList = listOf(favoritesCat, historyCat, allCat) + categories
                // Titles of adult categories stay out of SÉRIES; they show only behind their category's PIN.
                adultCategoryIds = categories.filter { parentalManager.isAdultCategory(it.categoryName) }
                    .mapNotNull { it.categoryId }.toSet()
                categoryAdapter.submitList(fullList)

                // Buscar categoria que não seja adulta para carregar inicialmente
                val firstNonAdult = categories.firstOrNull { !parentalManager.isAdultCategory(it.categoryName) }

                if (firstNonAdult != null) {
                    // firstNonAdult comes from categories, so its index in fullList is already 3
                    // or more; with the first server category non-adult, pos is 3.
                    val pos = fullList.indexOf(firstNonAdult).coerceAtLeast(3)
                    categoryAdapter.selectPosition(pos)
                    selectedCategory = firstNonAdult
                    doLoadByCategory(firstNonAdult)
                } else {
                    // Position 2 is the all-series entry, chosen when the server returns no
                    // categories or every one is flagged as adult.
                    categoryAdapter.selectPosition(2)
                    selectedCategory = allCat
                    doLoadByCategory(allCat)
                }
            }.onFailure { e ->
                binding.progressLoading.visibility = View.GONE
                // On failure the category list stays empty and the error is only logged. Nothing
                // retries the load.
                android.util.Log.w("SeriesBrowser", "Falha ao carregar categorias: ${e.message}")
            }
        }
    }

    /**
     * The selection is recorded before the PIN check, so a refused PIN leaves selectedCategory on
     * the adult category while the grid keeps its previous items.
     */
    private fun loadByCategory(category: Category) {
        selectedCategory = category
        if (category.categoryId == FAVORITES_CATEGORY_ID) {
            loadFavorites()
            return
        }
        if (category.categoryId == HISTORY_CATEGORY_ID) {
            loadHistory()
            return
        }
        if (parentalManager.isAdultCategory(category.categoryName)) {
            // The load runs only from the success callback; the failure callback does nothing.
            showPinCheck { doLoadByCategory(category) }
        } else {
            doLoadByCategory(category)
        }
    }

    private fun doLoadByCategory(category: Category) {
        binding.progressLoading.visibility = View.VISIBLE
        lifecycleScope.launch {
            runCatching {
                // The flag is cleared only after the fetch returns, so a failed fetch leaves the
                // refresh pending for the next load.
                val forceRefresh = forceCatalogRefresh
                val items = withContext(Dispatchers.IO) {
                    // A null id marks the all-series entry, which fetches the whole catalogue and
                    // then removes series whose categoryId is in adultCategoryIds.
                    if (category.categoryId == null) repository.getSeries(forceRefresh)
                        .filter { it.categoryId !in adultCategoryIds }
                    else repository.getSeriesByCategory(category.categoryId, forceRefresh)
                }
                forceCatalogRefresh = false
                // A newer selection owns the grid, so results for an older one are dropped.
                if (selectedCategory != category) return@runCatching
                allItems = items
                // Clearing the box fires afterTextChanged, which filters with a blank query;
                // allItems is assigned first, so that filter resubmits the new list.
                binding.etSearch.text?.clear()
                seriesAdapter.submitList(items)
                updateCount(items.size)
                binding.progressLoading.visibility = View.GONE
                binding.rvContent.scrollToPosition(0)
            }.onFailure { e ->
                binding.progressLoading.visibility = View.GONE
                android.util.Log.w("SeriesBrowser", "Falha ao carregar categoria: ${e.message}")
            }
        }
    }

    /**
     * Fetches the whole catalogue and keeps the series whose ids are in the favorites set, in
     * catalogue order. Unlike doLoadByCategory, it does not compare the result against
     * selectedCategory.
     */
    private fun loadFavorites() {
        binding.progressLoading.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val favoriteIds = favoritesManager.getFavoriteSeriesIds()
                val allSeries = withContext(Dispatchers.IO) { repository.getSeries(forceCatalogRefresh) }
                forceCatalogRefresh = false
                val filtered = allSeries.filter { favoriteIds.contains(it.seriesId) }
                allItems = filtered
                binding.etSearch.text?.clear()
                seriesAdapter.submitList(filtered)
                updateCount(filtered.size)
                binding.progressLoading.visibility = View.GONE
                binding.rvContent.scrollToPosition(0)
            } catch (e: Exception) {
                binding.progressLoading.visibility = View.GONE
                e.printStackTrace()
            }
        }
    }

    /**
     * Same flow as loadFavorites, filtered by the watched series ids instead.
     */
    private fun loadHistory() {
        binding.progressLoading.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val watchedIds = favoritesManager.getWatchedSeriesIds()
                val allSeries = withContext(Dispatchers.IO) { repository.getSeries(forceCatalogRefresh) }
                forceCatalogRefresh = false
                val filtered = allSeries.filter { watchedIds.contains(it.seriesId) }
                allItems = filtered
                binding.etSearch.text?.clear()
                seriesAdapter.submitList(filtered)
                updateCount(filtered.size)
                binding.progressLoading.visibility = View.GONE
                binding.rvContent.scrollToPosition(0)
            } catch (e: Exception) {
                binding.progressLoading.visibility = View.GONE
                e.printStackTrace()
            }
        }
    }

    /**
     * Favorites and history are rebuilt, because their membership is read from favoritesManager
     * only at load time. Other categories just rebind the current cards without refetching. On the
     * first resume selectedCategory is still null, since loadCategories has not finished, so
     * nothing runs.
     */
    override fun onResume() {
        super.onResume()
        if (selectedCategory?.categoryId == FAVORITES_CATEGORY_ID) {
            loadFavorites()
        } else if (selectedCategory?.categoryId == HISTORY_CATEGORY_ID) {
            loadHistory()
        } else if (selectedCategory != null) {
            seriesAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Opens the parental verification dialog and calls onSuccess only after the PIN is accepted.
     */
    private fun showPinCheck(onSuccess: () -> Unit) {
        ParentalControlDialog(this, parentalManager).showVerifyDialog(onSuccess, {})
    }
}
