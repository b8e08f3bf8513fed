/*
 * Shows live TV categories, the grouped channels of the chosen category, and a short programme
 * guide for the focused channel, with a background player that previews a channel in place.
 * Category data flows from IptvRepository fetches through presentChannels, which applies parental
 * filtering and grouping into allChannels, and then through filterChannels, which applies the
 * search text before the channel adapter gets the list. The first click on a channel starts the
 * background preview; a second click on the same channel opens LivePlayerActivity with all of its
 * variants, and onResume then restarts or resumes the preview from pendingBgUrl. While a parental
 * PIN is enabled, adult categories and streams are hidden unless their category was unlocked by
 * PIN during the life of this activity instance, and parentalFilterBypass carries that decision
 * from presentChannels to later searches.
 */
package com.obnoza.app.iptv.ui.live

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.obnoza.app.R
import com.obnoza.app.databinding.ActivityLiveChannelsBinding
import com.obnoza.app.iptv.data.FavoritesManager
import com.obnoza.app.iptv.data.IptvRepository
import com.obnoza.app.iptv.data.ParentalManager
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.model.Category
import com.obnoza.app.iptv.model.LiveStream
import com.obnoza.app.iptv.ui.BaseActivity
import com.obnoza.app.iptv.ui.live.adapter.EpgAdapter
import com.obnoza.app.iptv.ui.live.adapter.LiveCategoryAdapter
import com.obnoza.app.iptv.ui.live.adapter.LiveChannelAdapter
import com.obnoza.app.iptv.ui.passwords.ParentalControlDialog
import com.obnoza.app.iptv.util.DeviceUiUtils
import com.obnoza.app.iptv.util.SoftKeyboard
import com.obnoza.app.iptv.utils.LivePlaybackRecovery
import com.obnoza.app.iptv.utils.LiveStreamPlayback
import com.obnoza.app.iptv.utils.PipPlaybackGate
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All state below is read and written on the main thread: lifecycleScope coroutines start on the
 * main dispatcher, and only the fetch calls inside withContext(Dispatchers.IO) run elsewhere.
 */
class LiveChannelsActivity : BaseActivity() {

    /**
     * Main-thread handler passed to bgPlaybackRecovery for its scheduled work; onDestroy removes
     * every callback and message on it, so nothing posted there runs after the activity is gone.
     */
    private val bgHandler = Handler(Looper.getMainLooper())
    /**
     * Internal rather than private, so code in the same module outside this class can reach the
     * binding and repository.
     */
    internal lateinit var binding: ActivityLiveChannelsBinding
    internal lateinit var repository: IptvRepository
    private lateinit var parentalManager: ParentalManager
    private lateinit var favoritesManager: FavoritesManager
    private val bgPlaybackRecovery = LivePlaybackRecovery("LiveChannels", bgHandler)
    internal lateinit var categoryAdapter: LiveCategoryAdapter
    private lateinit var channelAdapter: LiveChannelAdapter
    private lateinit var epgAdapter: EpgAdapter
    /**
     * Null while no preview is playing; each startBgPlayback releases the previous instance before
     * building a new one.
     */
    private var exoPlayer: ExoPlayer? = null
    /**
     * URL the background player was built for. doPreviewChannel compares it to reuse the running
     * player, and onResume compares it with pendingBgUrl. stopBgPlayback resets it to null.
     */
    private var currentStreamUrl: String? = null

    /** Canais da categoria atual já agrupados pelo ChannelGrouping. */
    private var allChannels: List<GroupedLiveChannel> = emptyList()

    /** Catálogo completo de canais ao vivo. Usado para expandir um GroupedChannel
     *  nas variantes/servidores na hora de abrir o LivePlayerActivity. */
    private var allLiveCatalog: List<LiveStream> = emptyList()

    /**
     * Category whose channels are listed. A null categoryId means the all-channels entry, and the
     * two virtual ids route reloads in onResume and refreshForParentalSettings.
     */
    private var selectedCategory: Category? = null
    /**
     * Category id to name, with null ids and names stored as empty strings; isAdultStream uses it
     * to pass a stream's category name to the keyword check.
     */
    private var liveCategoryNames: Map<String, String> = emptyMap()
    /**
     * Ids of categories whose names match the adult keyword check; any stream in one of them
     * counts as adult while the PIN is enabled.
     */
    private var adultCategoryIds: Set<String> = emptySet()
    /**
     * Categories unlocked by a correct PIN in this activity instance. The set is not persisted and
     * is cleared only when onResume sees the PIN turned off.
     */
    private val unlockedAdultCategoryIds: MutableSet<String> = mutableSetOf()
    /**
     * Null until the first onResume, so the first resume never counts as a PIN state change.
     */
    private var lastPinEnabledState: Boolean? = null

    /** Restore state */
    private var lastCategoryId: String? = null
    /**
     * Stream id read from preferences; 0 means no saved channel, matching the 0 that
     * saveLastChannel writes for a missing id.
     */
    private var lastStreamId: Int = 0
    /** ID do canal pré-visualizado no player de fundo. */
    private var previewedStreamId: Int? = null
    /**
     * Together with lastEpgRequestAtMs, debounces repeated guide requests for the same stream in
     * loadEpg.
     */
    private var lastEpgStreamId: Int? = null
    private var lastEpgRequestAtMs: Long = 0L
    /**
     * Together with lastFavoriteToggleAtMs, ignores a repeated long press on the same stream
     * within FAVORITE_TOGGLE_DEBOUNCE_MS.
     */
    private var lastFavoriteToggleStreamId: Int? = null
    private var lastFavoriteToggleAtMs: Long = 0L
    /**
     * Set by restartBgSameUrl and cleared at the start of startBgPlayback, so it only blocks a
     * restart requested while another restart call is still running.
     */
    private var restartingBgPlayback = false
    /** URL a ser retomada no player de fundo ao voltar do LivePlayerActivity. */
    private var pendingBgUrl: String? = null
    /** Quando true, o catálogo exibido não aplica filtros de controle parental. */
    private var parentalFilterBypass: Boolean = false

    /**
     * The guide job for the most recently focused channel; a newer request cancels it.
     */
    private var epgJob: Job? = null
    /**
     * The running category load; loadChannelsByCategory and doLoadChannelsByCategory cancel it
     * before starting another.
     */
    private var channelsJob: Job? = null

    /**
     * The adapters must exist before loadCategories and refreshCardSettings, because their
     * coroutines submit to them. restoreLastChannel fills lastCategoryId and lastStreamId, which
     * loadCategories reads after its fetch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLiveChannelsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        repository = IptvRepository(SessionManager(this))
        parentalManager = ParentalManager(this)
        favoritesManager = FavoritesManager(this)

        setupAdapters()
        setupSearch()
        setupListeners()
        setupBackgroundPlayer()
        restoreLastChannel()
        loadCategories()
        refreshCardSettings()
    }

    /** Recarrega settings dos cards no IO thread e atualiza o estado de favoritos. */
    private fun refreshCardSettings() {
        // Card settings are applied off the main thread, and the favourite markers are redrawn
        // only after that work finishes.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { applyCardSettings(this@LiveChannelsActivity) }
            channelAdapter.refreshFavoritesState()
        }
    }

    private fun setupAdapters() {
        categoryAdapter = LiveCategoryAdapter(
            onCategoryClick = { category ->
                loadChannelsByCategory(category)
            },
            onNavigateRight = { focusFirstChannel() }
        )

        // Click goes through the preview/open logic, focus loads the guide, and a long press
        // toggles the favourite. A grouped channel shows as a favourite when any variant with a
        // non-null id is a favourite.
        channelAdapter = LiveChannelAdapter(
            onChannelClick = { channel ->
                handleChannelClick(channel)
            },
            onChannelFocus = { channel ->
                loadEpg(channel)
            },
            onChannelLongPress = { channel ->
                toggleFavoriteChannel(channel)
            },
            isFavoriteChannel = { channel ->
                channel.variants.any { stream ->
                    val id = stream.streamId ?: return@any false
                    favoritesManager.isLiveFavorite(id)
                }
            }
        )

        epgAdapter = EpgAdapter()

        // Channel rows and category rows use different custom layout managers; focusChannelAt
        // casts rvChannels' manager to LinearLayoutManager and does nothing if that cast fails.
        binding.rvCategories.layoutManager = ChannelListLayoutManager(this@LiveChannelsActivity)
        binding.rvCategories.adapter = categoryAdapter

        binding.rvChannels.layoutManager = CategoryListLayoutManager(this@LiveChannelsActivity)
        binding.rvChannels.adapter = channelAdapter

        binding.rvEpg.layoutManager = FocusEdgeLayoutManager(this@LiveChannelsActivity)
        binding.rvEpg.adapter = epgAdapter
    }

    /**
     * TV / D-pad: baixo na busca desce para a lista; não prende o foco.
     */
    private fun setupSearch() {
        // Explicit focus targets, so D-pad moves from the search box land on the channel list, the
        // category list or the back button.
        binding.etSearch.nextFocusDownId = binding.rvChannels.id
        binding.etSearch.nextFocusLeftId = binding.rvCategories.id
        binding.etSearch.nextFocusUpId = binding.btnBack.id

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every edit re-runs the filter on the current allChannels; a null Editable counts
                // as an empty query, which shows the whole source list.
                filterChannels(s?.toString() ?: "")
            }
        })

        // Off TV the keyboard opens 200 ms after focus arrives, and it is hidden whenever focus
        // leaves.
        binding.etSearch.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (!DeviceUiUtils.isTelevision(this@LiveChannelsActivity)) {
                    v.postDelayed({ SoftKeyboard.show(v) }, 200)
                }
            } else {
                SoftKeyboard.hide(v)
            }
        }

        SoftKeyboard.suppressOnFocusForTv(binding.etSearch)
        binding.etSearch.setOnClickListener {
            SoftKeyboard.show(binding.etSearch)
        }

        // Only ACTION_DOWN is handled; every other action returns false. Each D-pad direction
        // hides the keyboard and moves focus itself, consuming the key so it is not passed on.
        binding.etSearch.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    SoftKeyboard.hide(binding.etSearch)
                    focusFirstChannel()
                    true
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    SoftKeyboard.hide(binding.etSearch)
                    binding.rvCategories.requestFocus()
                    true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    SoftKeyboard.hide(binding.etSearch)
                    binding.rvEpg.requestFocus()
                    true
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    SoftKeyboard.hide(binding.etSearch)
                    binding.btnBack.requestFocus()
                    true
                }
                // Clearing the text fires afterTextChanged with an empty query, which restores the
                // unfiltered list before focus moves to the first channel.
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                    SoftKeyboard.hide(binding.etSearch)
                    binding.etSearch.clearFocus()
                    if (!binding.etSearch.text.isNullOrEmpty()) {
                        binding.etSearch.text?.clear()
                    }
                    focusFirstChannel()
                    true
                }
                else -> {
                    // A confirm key opens the keyboard; any other key returns false so typed
                    // characters still reach the EditText.
                    if (SoftKeyboard.isConfirmKey(keyCode)) {
                        SoftKeyboard.show(binding.etSearch)
                        true
                    } else {
                        false
                    }
                }
            }
        }
    }

    /**
     * With an empty list, focus goes to the RecyclerView itself. Otherwise the lookup is posted so
     * it runs after the pending layout; if row 0 has no view holder yet (for example, it is
     * scrolled off screen), the list scrolls to it and tries again on the next frame, falling back
     * to the RecyclerView.
     */
    private fun focusFirstChannel() {
        if (channelAdapter.itemCount <= 0) {
            binding.rvChannels.requestFocus()
            return
        }
        binding.rvChannels.post {
            val holder = binding.rvChannels.findViewHolderForAdapterPosition(0)
            if (holder != null) {
                holder.itemView.requestFocus()
                return@post
            }
            binding.rvChannels.scrollToPosition(0)
            binding.rvChannels.post {
                binding.rvChannels.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
                    ?: binding.rvChannels.requestFocus()
            }
        }
    }

    private fun setupListeners() {
        binding.btnBack.setOnClickListener { finish() }
    }

    private fun isAdultCategoryName(categoryName: String?): Boolean {
        return parentalManager.containsAdultKeyword(categoryName)
    }

    /**
     * True when the PIN is off, or when the category's id was unlocked by PIN. With the PIN on, a
     * null category or the all-channels entry (null id) returns false. Example: PIN on and "12"
     * unlocked gives true for id "12" and false for "13".
     */
    private fun shouldBypassParentalFilter(category: Category?): Boolean {
        if (!parentalManager.isPinEnabled()) return true
        val categoryId = category?.categoryId ?: return false
        return unlockedAdultCategoryIds.contains(categoryId)
    }

    /**
     * Only the selected category's unlock counts. While the all-channels entry (null id) is
     * selected this returns false, so adult channels there always ask for the PIN.
     */
    private fun isAdultPlaybackAllowedWithoutPin(): Boolean {
        val categoryId = selectedCategory?.categoryId ?: return false
        return unlockedAdultCategoryIds.contains(categoryId)
    }

    /**
     * The match is case-insensitive on the base name or on any variant name; for example, "sport"
     * keeps a group whose variant is named "Sports HD". allChannels itself is never changed, so
     * clearing the query restores the full list.
     */
    private fun filterChannels(query: String) {
        val source = if (parentalFilterBypass) {
            allChannels
        } else {
            // When not bypassed, adult groups are removed again at group level, which also catches
            // base names matching the keyword check after presentChannels filtered per stream.
            visibleGroupedChannels(allChannels)
        }
        if (query.isBlank()) {
            channelAdapter.submitList(source)
            return
        }
        val filtered = source.filter { ch ->
            ch.baseName.contains(query, ignoreCase = true) ||
            ch.variants.any { it.name?.contains(query, ignoreCase = true) == true }
        }
        channelAdapter.submitList(filtered)
    }

    private fun categoryNameFor(categoryId: String?): String? {
        // A null id gives null; an id missing from the map also gives null.
        return categoryId?.let { liveCategoryNames[it] }
    }

    /**
     * With the PIN on, a stream is adult if its non-blank category id is in adultCategoryIds;
     * otherwise ParentalManager judges its name together with its category name.
     */
    private fun isAdultStream(stream: LiveStream): Boolean {
        if (!parentalManager.isPinEnabled()) return false
        val categoryId = stream.categoryId
        if (!categoryId.isNullOrBlank() && categoryId in adultCategoryIds) return true
        return parentalManager.isAdultChannel(stream.name, categoryNameFor(stream.categoryId))
    }

    /**
     * The base name is checked first, then each variant through isAdultStream; with the PIN off
     * the answer is always false.
     */
    private fun isAdultChannelGroup(channel: GroupedLiveChannel): Boolean {
        if (!parentalManager.isPinEnabled()) return false
        if (parentalManager.isAdultChannel(channel.baseName)) return true
        return channel.variants.any { isAdultStream(it) }
    }

    private fun filterLiveStreams(channels: List<LiveStream>): List<LiveStream> {
        if (!parentalManager.isPinEnabled()) return channels
        return channels.filterNot { stream -> isAdultStream(stream) }
    }

    private fun visibleGroupedChannels(channels: List<GroupedLiveChannel>): List<GroupedLiveChannel> {
        if (!parentalManager.isPinEnabled() || parentalFilterBypass) return channels
        return channels.filterNot { isAdultChannelGroup(it) }
    }

    /**
     * The bypass flag is stored before the list is submitted, so a later filterChannels applies
     * the same parental decision. The search query is not applied here, and callers run
     * filterChannels afterwards when a query may be present.
     */
    private fun presentChannels(channels: List<LiveStream>, skipParentalFilter: Boolean = false) {
        parentalFilterBypass = skipParentalFilter
        val filtered = if (skipParentalFilter) channels else filterLiveStreams(channels)
        val grouped = ChannelGrouping.group(filtered)
        allChannels = grouped
        channelAdapter.submitList(grouped)
    }

    /**
     * Fetches categories off the main thread, derives the name map and the adult category ids,
     * then prepends three virtual entries at positions 0, 1 and 2. refreshForParentalSettings
     * relies on the all-channels entry being at index 2.
     */
    private fun loadCategories() {
        lifecycleScope.launch {
            try {
                val categories = withContext(Dispatchers.IO) { fetchLiveCategories() }
                liveCategoryNames = categories.associate { (it.categoryId ?: "") to (it.categoryName ?: "") }
                adultCategoryIds = categories
                    .filter { isAdultCategoryName(it.categoryName) }
                    .mapNotNull { it.categoryId }
                    .toSet()

                val favoritesCategory = Category(FAVORITES_CATEGORY_ID, "⭐ Favoritos", null)
                val historyCategory = Category(HISTORY_CATEGORY_ID, "🕘 Histórico", null)
                val allCategory = Category(null, "CANAIS", null)
                val fullList = listOf(favoritesCategory, historyCategory, allCategory) + categories
                categoryAdapter.submitList(fullList)

                // Restaura última categoria e canal se disponíveis
                val savedCatId = lastCategoryId
                // Restore path: a saved real category id is looked up in the list. With the PIN
                // on, the unlocked set is still empty at this point, so a restored adult category
                // shows its streams filtered, without a PIN prompt. allLiveCatalog is left empty
                // on this path and is filled later by ensureAllLiveCatalogLoaded.
                if (!savedCatId.isNullOrBlank()) {
                    val catIdx = fullList.indexOfFirst { it.categoryId == savedCatId }
                    if (catIdx >= 0) {
                        selectedCategory = fullList[catIdx]
                        categoryAdapter.selectPosition(catIdx)
                        binding.rvCategories.scrollToPosition(catIdx)
                        val channels = withContext(Dispatchers.IO) { fetchLiveStreamsByCategory(savedCatId) }
                        presentChannels(channels, skipParentalFilter = shouldBypassParentalFilter(fullList[catIdx]))
                        // Foca sem reproduzir no BG
                        val savedId = lastStreamId
                        // The restored channel is only focused; previewedStreamId stays null, so
                        // the first click on it starts a preview rather than opening the player.
                        if (savedId != 0) {
                            val chIdx = allChannels.indexOfFirst { ch -> ch.variants.any { it.streamId == savedId } }
                            if (chIdx >= 0) focusChannelAt(chIdx)
                        }
                        return@launch
                    }
                }

                // Segunda opção: seleciona "todos os canais"
                val channels = withContext(Dispatchers.IO) { fetchLiveStreams() }
                selectedCategory = allCategory
                allLiveCatalog = channels
                presentChannels(allLiveCatalog, skipParentalFilter = shouldBypassParentalFilter(allCategory))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun loadChannelsByCategory(category: Category) {
        // selectedCategory changes before any PIN prompt, so it already names the new category
        // while the dialog is open or if the PIN is rejected.
        selectedCategory = category
        // A newer selection owns the list, so an earlier category load still running is dropped.
        channelsJob?.cancel()

        // Both virtual categories always apply the parental filter, whatever has been unlocked.
        if (category.categoryId == FAVORITES_CATEGORY_ID) {
            parentalFilterBypass = false
            loadFavoriteChannels()
            return
        }

        if (category.categoryId == HISTORY_CATEGORY_ID) {
            parentalFilterBypass = false
            loadHistoryChannels()
            return
        }

        // The all-channels entry has a null id and loads without a PIN check; adult streams in it
        // stay filtered while the PIN is on.
        val categoryId = category.categoryId ?: return run {
            parentalFilterBypass = false
            doLoadChannelsByCategory(category)
        }
        // Adult categories are recognised here by name only. A correct PIN adds the id to
        // unlockedAdultCategoryIds, so later visits to that category skip the prompt.
        if (parentalManager.isPinEnabled() && isAdultCategoryName(category.categoryName)) {
            if (unlockedAdultCategoryIds.contains(categoryId)) {
                doLoadChannelsByCategory(category)
            } else {
                showPinCheck {
                    unlockedAdultCategoryIds.add(categoryId)
                    doLoadChannelsByCategory(category)
                }
            }
        } else {
            doLoadChannelsByCategory(category)
        }
    }

    private fun doLoadChannelsByCategory(category: Category) {
        android.util.Log.d("LiveChannels", "doLoadChannelsByCategory: ${category.categoryName} id=${category.categoryId}")
        android.widget.Toast.makeText(this, "Carregando ${category.categoryName}...", android.widget.Toast.LENGTH_SHORT).show()
        // Cancelled again because this can run later, from a PIN callback, after another load was
        // started.
        channelsJob?.cancel()
        channelsJob = lifecycleScope.launch {
            try {
                val categoryId = category.categoryId
                // The all-channels entry reuses the cached catalog; real categories are fetched
                // each time.
                val channels = if (categoryId == null) {
                    ensureAllLiveCatalogLoaded()
                } else {
                    withContext(Dispatchers.IO) { fetchLiveStreamsByCategory(categoryId) }
                }
                // The new list is presented, the current search text is re-applied to it, and the
                // list scrolls to the top.
                presentChannels(channels, skipParentalFilter = shouldBypassParentalFilter(category))
                filterChannels(binding.etSearch.text?.toString() ?: "")
                binding.rvChannels.scrollToPosition(0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Carrega os canais favoritos do catálogo completo e os exibe na lista.
     * Esta categoria virtual não depende da Xtream API por categoria;
     * usa o catálogo completo carregado na memória.
     */
    private fun loadFavoriteChannels() {
        lifecycleScope.launch {
            try {
                parentalFilterBypass = false
                // The result keeps the catalog's order, not the order in which favourites were
                // added, and presentChannels applies the parental filter to it.
                val favoriteIds = favoritesManager.getFavoriteLiveIds()
                val allStreams = ensureAllLiveCatalogLoaded()

                val favoriteStreams = allStreams
                    .filter { favoriteIds.contains(it.streamId) }
                presentChannels(favoriteStreams)

                // Restaura o filtro de busca atual, caso haja
                val currentQuery = binding.etSearch.text?.toString() ?: ""
                filterChannels(currentQuery)

                binding.rvChannels.scrollToPosition(0)

                // The toast tests the matches before parental and search filtering, so it does not
                // appear when favourites exist but are all hidden.
                if (favoriteStreams.isEmpty()) {
                    android.widget.Toast.makeText(
                        this@LiveChannelsActivity,
                        "Nenhum canal favorito",
                        android.widget.Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                android.util.Log.e("LiveChannels", "Erro ao carregar favoritos", e)
                android.widget.Toast.makeText(
                    this@LiveChannelsActivity,
                    "Erro: ${e.message}",
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Carrega histórico de canais ao vivo assistidos exibindo-os na lista.
     * Esta categoria virtual usa os IDs salvos em [FavoritesManager.getWatchedLiveIds]
     * e monta a lista com base no catálogo completo já carregado.
     */
    private fun loadHistoryChannels() {
        lifecycleScope.launch {
            try {
                parentalFilterBypass = false
                val watchedIds = favoritesManager.getWatchedLiveIds()
                val allStreams = ensureAllLiveCatalogLoaded()
                val streamById = allStreams.associateBy { it.streamId }
                // The order of the watched ids is kept; ids no longer in the catalog are dropped.
                val watchedStreams = watchedIds.mapNotNull { streamById[it] }
                presentChannels(watchedStreams)

                val currentQuery = binding.etSearch.text?.toString() ?: ""
                filterChannels(currentQuery)
                binding.rvChannels.scrollToPosition(0)

                if (watchedStreams.isEmpty()) {
                    android.widget.Toast.makeText(
                        this@LiveChannelsActivity,
                        "Nenhum canal no histórico",
                        android.widget.Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                android.util.Log.e("LiveChannels", "Erro ao carregar histórico", e)
                android.widget.Toast.makeText(
                    this@LiveChannelsActivity,
                    "Erro: ${e.message}",
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Only a non-empty catalog is cached; an empty fetch result is fetched again on the next call.
     */
    private suspend fun ensureAllLiveCatalogLoaded(): List<LiveStream> {
        if (allLiveCatalog.isNotEmpty()) return allLiveCatalog
        allLiveCatalog = withContext(Dispatchers.IO) { fetchLiveStreams() }
        return allLiveCatalog
    }

    /**
     * Same-stream repeats within 1200 ms are ignored. For example, a press at 0 ms toggles, a
     * repeat at 800 ms is dropped, and one at 1300 ms toggles back. A different stream always goes
     * through. Inside the favourites category the list is reloaded, so a removed channel
     * disappears.
     */
    private fun toggleFavoriteChannel(channel: GroupedLiveChannel) {
        val streamId = channel.streamId ?: return
        val now = System.currentTimeMillis()
        val sameStream = lastFavoriteToggleStreamId == streamId
        if (sameStream && now - lastFavoriteToggleAtMs < FAVORITE_TOGGLE_DEBOUNCE_MS) return
        lastFavoriteToggleStreamId = streamId
        lastFavoriteToggleAtMs = now
        val isFavorite = favoritesManager.toggleLiveFavorite(streamId)
        channelAdapter.refreshChannelFavoriteState(channel)
        android.widget.Toast.makeText(
            this,
            if (isFavorite) "Canal adicionado aos favoritos" else "Canal removido dos favoritos",
            android.widget.Toast.LENGTH_SHORT
        ).show()
        if (selectedCategory?.categoryId == FAVORITES_CATEGORY_ID) {
            loadFavoriteChannels()
        }
    }

    /**
     * The dialog receives onSuccess as the action to run after a correct PIN, plus
     * PinCheckCallback.
     */
    private fun showPinCheck(onSuccess: () -> Unit) {
        val dialog = ParentalControlDialog(this, parentalManager)
        dialog.showVerifyDialog(
            onSuccess,
            PinCheckCallback
        )
    }

    /**
     * Repeated focus on the same stream within 900 ms is ignored. The header name and icon update
     * at once, before the fetch.
     */
    private fun loadEpg(channel: GroupedLiveChannel) {
        val streamId = channel.streamId ?: return
        val now = System.currentTimeMillis()
        val sameStream = lastEpgStreamId == streamId
        if (sameStream && now - lastEpgRequestAtMs < EPG_DEBOUNCE_MS) return
        lastEpgStreamId = streamId
        lastEpgRequestAtMs = now

        // Mostra nome e ícone do canal no painel EPG
        binding.tvEpgChannelName.text = channel.baseName
        Glide.with(this)
            .load(channel.streamIcon)
            .placeholder(R.drawable.ic_channels)
            .into(binding.imgEpgChannelIcon)

        // Cancela operação anterior ainda em andamento
        epgJob?.cancel()
        // Focusing A and then B 300 ms later cancels A's job. The rethrow below keeps A from
        // showing an error, and the isActive check in finally keeps A from hiding the spinner that
        // B's job is showing.
        epgJob = lifecycleScope.launch {
            try {
                // Último clique vence: falha/timeout mostra estado vazio, não bloqueia outro canal.
                binding.progressEpg.visibility = View.VISIBLE
                binding.rvEpg.visibility = View.GONE
                binding.tvEpgEmpty.visibility = View.GONE

                val programs = withContext(Dispatchers.IO) {
                    fetchShortEpg(streamId)
                }

                if (programs.isNotEmpty()) {
                    epgAdapter.submitList(programs)
                    binding.rvEpg.visibility = View.VISIBLE
                    binding.tvEpgEmpty.visibility = View.GONE
                } else {
                    binding.rvEpg.visibility = View.GONE
                    binding.tvEpgEmpty.text = "Sem programação disponível"
                    binding.tvEpgEmpty.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                binding.tvEpgEmpty.text = "Erro ao carregar EPG"
                binding.tvEpgEmpty.visibility = View.VISIBLE
            } finally {
                if (isActive) binding.progressEpg.visibility = View.GONE
            }
        }
    }

    /**
     * Clique: primeiro reproduz no player de fundo (preview).
     * Segundo clique no mesmo canal abre o LivePlayerActivity em tela cheia.
     */
    private fun handleChannelClick(channel: GroupedLiveChannel) {
        // The previewed id is compared with the group's streamId. It is set only by
        // doPreviewChannel, which runs after any PIN check, so a rejected PIN leaves the next
        // click on that channel as another preview attempt.
        if (PipPlaybackGate.blockIfActive(this)) return
        val streamId = channel.streamId ?: return

        if (previewedStreamId == null || previewedStreamId != streamId) {
            previewChannel(channel)
        } else {
            openPlayer(channel)
        }
    }

    /**
     * Reproduz o canal no player de fundo, pedindo o PIN para canais adultos.
     */
    private fun previewChannel(channel: GroupedLiveChannel) {
        if (PipPlaybackGate.blockIfActive(this)) return
        // A PIN is needed when it is enabled, the group is adult and the selected category is not
        // unlocked. A successful check is not remembered, so opening that same channel afterwards
        // asks again.
        if (parentalManager.isPinEnabled() && isAdultChannelGroup(channel) && !isAdultPlaybackAllowedWithoutPin()) {
            showPinCheck { doPreviewChannel(channel) }
            return
        }
        doPreviewChannel(channel)
    }

    private fun doPreviewChannel(channel: GroupedLiveChannel) {
        val streamId = channel.streamId ?: return
        val streamUrl = repository.buildStreamUrl(streamId)
        previewedStreamId = streamId
        // Cleared so that onResume resumes this preview instead of switching back to an earlier
        // fullscreen URL.
        pendingBgUrl = null

        loadEpg(channel)

        // If the player already holds this URL, it is only shown and resumed rather than rebuilt.
        if (currentStreamUrl == streamUrl && exoPlayer != null) {
            binding.playerViewBg.visibility = View.VISIBLE
            exoPlayer?.play()
            return
        }

        stopBgPlayback()
        playInBackground(streamUrl)
    }

    /**
     * Segundo clique (mesmo canal): abre o LivePlayerActivity em tela cheia.
     * O passado para o LivePlayerActivity é o servidor preferido do canal.
     */
    private fun openPlayer(channel: GroupedLiveChannel) {
        if (PipPlaybackGate.blockIfActive(this)) return
        if (parentalManager.isPinEnabled() && isAdultChannelGroup(channel) && !isAdultPlaybackAllowedWithoutPin()) {
            showPinCheck { doOpenPlayer(channel) }
            return
        }
        doOpenPlayer(channel)
    }

    private fun doOpenPlayer(channel: GroupedLiveChannel) {
        // The fullscreen URL comes from the preferred variant's id, which is also the id saved as
        // the last channel.
        val preferred = channel.preferred
        val streamId = preferred.streamId ?: return
        val streamUrl = repository.buildStreamUrl(streamId)

        // Marca como assistido SE não for canal adulto
        if (!isAdultChannelGroup(channel)) {
            favoritesManager.addWatchedLiveChannel(streamId)
        }

        // Expande o GroupedChannel nas variantes enviadas ao LivePlayerActivity.
        val variants = ChannelGrouping.expandVariants(channel, allLiveCatalog)

        saveLastChannel(preferred, streamUrl, channel.baseName)

        // Para o player de fundo; o onResume retoma a reprodução de pendingBgUrl.
        stopBgPlayback()
        pendingBgUrl = streamUrl

        val intent = Intent(this, LivePlayerActivity::class.java).apply {
            putExtra(EXTRA_STREAM_ID, streamId)
            putExtra(EXTRA_STREAM_NAME, preferred.name)
            putExtra(EXTRA_BASE_NAME, channel.baseName)
            putExtra(EXTRA_STREAM_ICON, preferred.streamIcon)
            // Usa preferred.num; sem número, cai para channel.displayNum.
            putExtra(EXTRA_STREAM_NUM, preferred.num?.toString() ?: channel.displayNum.toString())
            putExtra(EXTRA_STREAM_URL, streamUrl)
            // Variantes: IDs, nomes, ícones e números
            putExtra(EXTRA_VARIANT_IDS, variants.mapNotNull { it.streamId }.toIntArray())
            // Names, icons and numbers substitute an empty string for a missing value, so those
            // arrays keep one entry per variant.
            putExtra(EXTRA_VARIANT_NAMES, variants.map { it.name ?: "" }.toTypedArray())
            putExtra(EXTRA_VARIANT_ICONS, variants.map { it.streamIcon ?: "" }.toTypedArray())
            putExtra(EXTRA_VARIANT_NUMS, variants.map { it.num?.toString() ?: "" }.toTypedArray())
        }
        startActivity(intent)
    }

    /**
     * The display name falls back to the stream name when the base name is blank, and a missing
     * stream id is stored as 0. The write is asynchronous through apply().
     */
    private fun saveLastChannel(channel: LiveStream, streamUrl: String, baseName: String = ChannelGrouping.baseName(channel.name)) {
        getSharedPreferences(PREFS_LAST_CHANNEL, MODE_PRIVATE).edit()
            .putInt(KEY_LAST_STREAM_ID, channel.streamId ?: 0)
            .putString(KEY_LAST_STREAM_NAME, baseName.ifBlank { channel.name ?: "" })
            .putString(KEY_LAST_STREAM_ICON, channel.streamIcon ?: "")
            .putString(KEY_LAST_STREAM_NUM, channel.num?.toString() ?: "")
            .putString(KEY_LAST_STREAM_URL, streamUrl)
            .putString(KEY_LAST_CATEGORY_ID, channel.categoryId ?: "")
            .apply()
    }

    /**
     * Only the category id and the stream id are read back here; the other saved keys are not used
     * by this class.
     */
    private fun restoreLastChannel() {
        val prefs = getSharedPreferences(PREFS_LAST_CHANNEL, MODE_PRIVATE)
        lastCategoryId = prefs.getString(KEY_LAST_CATEGORY_ID, null)
        lastStreamId = prefs.getInt(KEY_LAST_STREAM_ID, 0)
    }

    /**
     * Scrolls the row to the top of the list, waits 200 ms for layout and focuses it. If the row
     * is still unbound, it tries once more after another 300 ms and then stops without reporting.
     */
    private fun focusChannelAt(index: Int) {
        binding.rvChannels.post {
            (binding.rvChannels.layoutManager as? LinearLayoutManager)
                ?.scrollToPositionWithOffset(index, 0)
            binding.rvChannels.postDelayed({
                val holder = binding.rvChannels.findViewHolderForAdapterPosition(index)
                if (holder != null) {
                    holder.itemView.requestFocus()
                } else {
                    binding.rvChannels.postDelayed({
                        binding.rvChannels.findViewHolderForAdapterPosition(index)
                            ?.itemView?.requestFocus()
                    }, 300)
                }
            }, 200)
        }
    }

    // ── Background player ─────────────────────────────────────────────────

    private fun setupBackgroundPlayer() {
        // The preview has no playback controls.
        binding.playerViewBg.useController = false
    }

    /**
     * The URL is recorded before the start, so restartBgSameUrl can rebuild the same stream, and
     * bgPlaybackRecovery is reset for the new stream.
     */
    private fun playInBackground(streamUrl: String) {
        if (PipPlaybackGate.blockIfActive(this)) return
        currentStreamUrl = streamUrl
        bgPlaybackRecovery.reset()
        binding.playerViewBg.visibility = View.VISIBLE
        startBgPlayback(streamUrl)
    }

    /**
     * Each call releases the current player and builds a new one with its own listener. READY
     * hides the spinner and tells the recovery helper; BUFFERING shows it and passes the helper a
     * restart handler built with this activity.
     */
    private fun startBgPlayback(streamUrl: String) {
        try {
            restartingBgPlayback = false
            binding.progressPlayer.visibility = View.VISIBLE
            exoPlayer?.release()

            val mediaSource = LiveStreamPlayback.createLiveMediaSource(streamUrl)

            exoPlayer = LiveStreamPlayback.buildExoPlayer(this).apply {
                setMediaSource(mediaSource)
                addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        when (playbackState) {
                            Player.STATE_READY -> {
                                binding.progressPlayer.visibility = View.GONE
                                bgPlaybackRecovery.onReady()
                            }
                            Player.STATE_BUFFERING -> {
                                binding.progressPlayer.visibility = View.VISIBLE
                                bgPlaybackRecovery.onBuffering(RestartOnPlaybackState(this@LiveChannelsActivity))
                            }
                            Player.STATE_IDLE,
                            Player.STATE_ENDED -> binding.progressPlayer.visibility = View.GONE
                            else -> binding.progressPlayer.visibility = View.GONE
                        }
                    }

                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        bgPlaybackRecovery.onIsPlaying(isPlaying)
                    }

                    override fun onPlayerError(error: PlaybackException) {
                        binding.progressPlayer.visibility = View.GONE
                        android.util.Log.e("LiveChannels", "BG Player error: ${error.message}", error)
                        // onPlayerError reports whether a retry will follow; when it will not, the
                        // failure is only logged and the spinner stays hidden.
                        val willRetry = bgPlaybackRecovery.onPlayerError(error, RestartOnPlayerError(this@LiveChannelsActivity))
                        if (!willRetry) android.util.Log.e("LiveChannels", "BG playback gave up after retries")
                    }
                })
                // playWhenReady is set before prepare, so playback begins as soon as the stream is
                // ready.
                playWhenReady = true
                prepare()
            }
            binding.playerViewBg.player = exoPlayer
        } catch (e: Exception) {
            binding.progressPlayer.visibility = View.GONE
            e.printStackTrace()
        }
    }

    /** Reinicia o player de fundo com a mesma URL (reconexão após buffering travado). */
    internal fun restartBgSameUrl() {
        if (isFinishing || isDestroyed || restartingBgPlayback) return
        val url = currentStreamUrl ?: return
        restartingBgPlayback = true
        binding.progressPlayer.visibility = View.VISIBLE
        startBgPlayback(url)
    }

    /**
     * Also hides the player view and resets the URL and restart flag, so the comparisons in
     * doPreviewChannel and onResume treat the preview as stopped. pendingBgUrl is left untouched.
     */
    private fun stopBgPlayback() {
        bgPlaybackRecovery.release()
        exoPlayer?.release()
        exoPlayer = null
        currentStreamUrl = null
        restartingBgPlayback = false
        binding.playerViewBg.visibility = View.GONE
        binding.progressPlayer.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        // Pausing keeps the player, so onResume can resume it.
        exoPlayer?.pause()
    }

    /**
     * Ao retornar, compara [pendingBgUrl] com [currentStreamUrl]:
     *  - diferente -> reinicia o BG com a URL pendente.
     *  - igual ou sem URL pendente -> apenas retoma o BG.
     * Se o PiP foi fechado, encerra o BG.
     */
    override fun onResume() {
        // Example: after doOpenPlayer, currentStreamUrl is null and pendingBgUrl holds the
        // fullscreen URL, so the preview restarts on that stream. If the player screen reported
        // PiP closed, the preview is stopped instead.
        super.onResume()
        if (PipPlaybackGate.consumeClosed()) {
            pendingBgUrl = null
            stopBgPlayback()
        } else {
            val expectedUrl = pendingBgUrl
            if (expectedUrl != null && currentStreamUrl != expectedUrl) {
                pendingBgUrl = null
                playInBackground(expectedUrl)
            } else {
                pendingBgUrl = null
                exoPlayer?.play()
            }
        }

        // Recarrega categorias se o estado de bloqueio parental mudou
        val pinEnabled = parentalManager.isPinEnabled()
        // Turning the PIN off clears every unlock before the reload. Without a change, favourites
        // and history are reloaded anyway, because the player screen may have added watched
        // channels.
        if (lastPinEnabledState != null && lastPinEnabledState != pinEnabled) {
            if (!pinEnabled) unlockedAdultCategoryIds.clear()
            refreshForParentalSettings()
        } else {
            // Mesmo sem mudança de PIN: recarrega favoritos ou histórico se uma
            // dessas categorias estiver selecionada.
            val catId = selectedCategory?.categoryId
            if (catId == FAVORITES_CATEGORY_ID) loadFavoriteChannels()
            else if (catId == HISTORY_CATEGORY_ID) loadHistoryChannels()
        }
        lastPinEnabledState = pinEnabled
    }

    /**
     * Rebuilds the category list as loadCategories does. A selected real category whose name is
     * adult and that is not unlocked is replaced by the all-channels entry at index 2.
     */
    private fun refreshForParentalSettings() {
        lifecycleScope.launch {
            try {
                val categories = withContext(Dispatchers.IO) { fetchLiveCategories() }
                liveCategoryNames = categories.associate { (it.categoryId ?: "") to (it.categoryName ?: "") }
                adultCategoryIds = categories.filter { isAdultCategoryName(it.categoryName) }
                    .mapNotNull { it.categoryId }.toSet()

                val favoritesCategory = Category(FAVORITES_CATEGORY_ID, "⭐ Favoritos", null)
                val historyCategory = Category(HISTORY_CATEGORY_ID, "🕘 Histórico", null)
                val allCategory = Category(null, "CANAIS", null)
                val fullList = listOf(favoritesCategory, historyCategory, allCategory) + categories
                categoryAdapter.submitList(fullList)

                val current = selectedCategory
                if (current != null && current.categoryId !in setOf(FAVORITES_CATEGORY_ID, HISTORY_CATEGORY_ID, null) &&
                    isAdultCategoryName(current.categoryName) && (current.categoryId == null || current.categoryId !in unlockedAdultCategoryIds)) {
                    selectedCategory = allCategory
                    categoryAdapter.selectPosition(2)
                }

                when (selectedCategory?.categoryId) {
                    FAVORITES_CATEGORY_ID -> loadFavoriteChannels()
                    HISTORY_CATEGORY_ID -> loadHistoryChannels()
                    null -> {
                        // The cache is emptied before the fetch, so the all-channels list is
                        // fetched fresh rather than taken from the earlier catalog.
                        allLiveCatalog = emptyList()
                        allLiveCatalog = withContext(Dispatchers.IO) { fetchLiveStreams() }
                        presentChannels(allLiveCatalog, skipParentalFilter = shouldBypassParentalFilter(allCategory))
                    }
                    else -> selectedCategory?.let { doLoadChannelsByCategory(it) }
                }

                // Needed for the all-channels branch, which does not apply the query itself. The
                // other branches load in their own coroutines and re-apply the current query when
                // they finish.
                binding.etSearch.text?.toString()?.let { query ->
                    if (query.isNotBlank()) filterChannels(query)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The recovery helper and the handler's queued callbacks are cleared before the player is
        // released, so no scheduled restart runs after destruction.
        bgPlaybackRecovery.release()
        bgHandler.removeCallbacksAndMessages(null)
        exoPlayer?.release()
        exoPlayer = null
    }

    /**
     * The EXTRA_ keys name the values put into the intent in doOpenPlayer. The two virtual ids are
     * compared with categoryId to route loads, and the preference keys are shared by
     * saveLastChannel and restoreLastChannel.
     */
    companion object {
        const val EXTRA_STREAM_ID = "stream_id"
        const val EXTRA_STREAM_NAME = "stream_name"
        const val EXTRA_STREAM_ICON = "stream_icon"
        const val EXTRA_STREAM_NUM = "stream_num"
        const val EXTRA_STREAM_URL = "stream_url"
        /** Nome base do canal (sem prefixo/sufixo de servidor). */
        const val EXTRA_BASE_NAME = "base_name"
        /** IDs de todas as variantes do canal. */
        const val EXTRA_VARIANT_IDS = "variant_ids"
        /** Nomes correspondentes às variantes. */
        const val EXTRA_VARIANT_NAMES = "variant_names"
        /** Ícones correspondentes às variantes. */
        const val EXTRA_VARIANT_ICONS = "variant_icons"
        /** Números de canal correspondentes às variantes. */
        const val EXTRA_VARIANT_NUMS = "variant_nums"

        /** Alias para categoria virtual de Favoritos. */
        private const val FAVORITES_CATEGORY_ID = "__favorites_live__"

        /** Alias para categoria virtual de Histórico assistido. */
        private const val HISTORY_CATEGORY_ID = "__history_live__"

        private const val PREFS_LAST_CHANNEL = "last_channel"
        private const val KEY_LAST_STREAM_ID = "last_stream_id"
        private const val KEY_LAST_STREAM_NAME = "last_stream_name"
        private const val KEY_LAST_STREAM_ICON = "last_stream_icon"
        private const val KEY_LAST_STREAM_NUM = "last_stream_num"
        private const val KEY_LAST_STREAM_URL = "last_stream_url"
        private const val KEY_LAST_CATEGORY_ID = "last_category_id"
        /**
         * The guide debounce is 900 ms and the favourite-toggle debounce is 1200 ms; both apply
         * only to repeats on the same stream id.
         */
        private const val EPG_DEBOUNCE_MS = 900L
        private const val FAVORITE_TOGGLE_DEBOUNCE_MS = 1200L
    }
}
