package com.obnoza.app.iptv.ui.vod

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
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
import com.obnoza.app.iptv.model.VodStream
import com.obnoza.app.iptv.ui.BaseActivity
import com.obnoza.app.iptv.ui.BrandingImages
import com.obnoza.app.iptv.ui.live.adapter.LiveCategoryAdapter
import com.obnoza.app.iptv.ui.passwords.ParentalControlDialog
import com.obnoza.app.iptv.ui.vod.adapter.VodGridAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VodBrowserActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVodBrowserBinding.inflate(layoutInflater)
        setContentView(binding.root)

        repository = IptvRepository(SessionManager(this))
        parentalManager = ParentalManager(this)
        favoritesManager = FavoritesManager(this)
        m3uRepo = M3UAppRepository(this)
        // Pega a flag ANTES de qualquer request (loadCategories e refreshCardSettings
        // rodam em paralelo).
        forceCatalogRefresh = IptvRepository.consumeCatalogRefreshPending()

        // Background
        loadBackground()
        // Header titulo inicial
        binding.tvTitle.text = "FILMES"

        setupAdapters()
        setupSearch()
        setupListeners()
        // loadCategories and refreshCardSettings run as separate coroutines with no ordering
        // between them.
        loadCategories()
        refreshCardSettings()
    }

    /**
     * Puxa card_settings do backend, recalcula as colunas da grade e atualiza o adapter.
     */
    private fun refreshCardSettings() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { m3uRepo.fetchCardSettings() }
            val lm = binding.rvContent.layoutManager as? GridLayoutManager ?: return@launch
            // Until rvContent is laid out, its width is 0, and calculateSpanCount falls back to
            // the screen width minus the rail.
            val newSpan = calculateSpanCount(binding.rvContent.width)
            if (lm.spanCount != newSpan) lm.spanCount = newSpan
            // Rebinds every card so the fetched card settings apply, even when the column count
            // did not change.
            vodAdapter.notifyDataSetChanged()
        }
    }
    private lateinit var binding: ActivityVodBrowserBinding
    private lateinit var repository: IptvRepository
    private lateinit var m3uRepo: M3UAppRepository
    // True quando havia refresh de catálogo pendente. Consumida na primeira
    // carga do catálogo pra forçar refresh.
    private var forceCatalogRefresh = false
    private lateinit var parentalManager: ParentalManager
    private lateinit var favoritesManager: FavoritesManager

    // ID virtual da categoria de favoritos (não existe na API)
    private val FAVORITES_CATEGORY_ID = "__favorites__"
    // ID virtual da categoria "histórico" (filmes ASSISTIDOS)
    private val HISTORY_CATEGORY_ID = "__history__"
    private lateinit var categoryAdapter: LiveCategoryAdapter
    private lateinit var vodAdapter: VodGridAdapter

    private var allItems: List<VodStream> = emptyList()
    private var selectedCategory: Category? = null
    private var adultCategoryIds: Set<String> = emptySet()

    private fun setupAdapters() {
        categoryAdapter = LiveCategoryAdapter(
            { category ->
                loadByCategory(category)
            },
            {
                // Moves focus to the first grid item, or to the grid itself if there is no item to
                // focus.
                VodBrowserNavigation.focusFirstContentItem(binding.rvContent)?.requestFocus()
                    ?: binding.rvContent.requestFocus()
            },
        )

        vodAdapter = VodGridAdapter(favoritesManager) { vod ->
            val intent = Intent(this, VodDetailsActivity::class.java).apply {
                // Null fields are sent as defaults: 0 for the ID, empty strings for the text
                // fields, and "mp4" for the container.
                putExtra("stream_id", vod.streamId ?: 0)
                putExtra("stream_name", vod.name ?: "")
                putExtra("stream_icon", vod.streamIcon ?: "")
                putExtra("stream_rating", vod.rating ?: "")
                putExtra("container_extension", vod.containerExtension ?: "mp4")
            }
            startActivity(intent)
        }

        binding.rvCategories.adapter = categoryAdapter
        // Starts with 4 columns; the layout listener replaces this once the real width is known.
        binding.rvContent.layoutManager = GridLayoutManager(this, 4)
        binding.rvContent.adapter = vodAdapter

        // Performance: cards fixos, cache enxuto pra reduzir RAM.
        binding.rvContent.setHasFixedSize(true)
        // Keeps up to 20 off-screen card views ready for rebinding.
        binding.rvContent.setItemViewCacheSize(20)

        // Span dinâmico baseado na largura REAL do área de conteúdo (não na tela
        // toda). Quando o menu de categorias fica aberto, o GridLayout ocupa
        // menos espaço → menos colunas; quando o menu fecha, expande pra mais colunas.
        binding.rvContent.addOnLayoutChangeListener { _, left, _, right, _, _, _, _, _ ->
            val width = right - left
            // Zero-width layout passes are ignored so the column count is never derived from an
            // unmeasured view.
            if (width <= 0) return@addOnLayoutChangeListener
            val lm = binding.rvContent.layoutManager as? GridLayoutManager ?: return@addOnLayoutChangeListener
            val newSpan = calculateSpanCount(width)
            if (lm.spanCount != newSpan) lm.spanCount = newSpan
        }

        VodBrowserNavigation.setup(
            this,
            binding,
            categoryAdapter,
            binding.rvContent,
        )
    }

    /**
     * Calcula quantas colunas da grade de filmes/séries cabem na tela.
     *
     * Card width FIXO em ~88dp (rígido, não min-max) pra que o número de colunas
     * encolha quando há menos espaço horizontal — ex: quando o menu de categorias
     * está aberto. Posters vão se manter com tamanho consistente; a galeria só
     * exibe menos colunas no mesmo espaço.
     *
     * @param contentWidthPx Largura REAL do RecyclerView de conteúdo em pixels;
     *                       se 0, usa a largura da tela menos o rail de categorias.
     */
    private fun calculateSpanCount(contentWidthPx: Int = 0): Int {
        // Override manual vence o auto.
        val prefs = DisplayPreferences(this)
        val manual = prefs.movieColumns
        // Any nonzero manual value is returned as is, without the 4..8 clamp. Zero means
        // automatic.
        if (manual != 0) return manual

        val density = resources.displayMetrics.density
        // A width of 0 means the view has not been laid out yet, as in refreshCardSettings right
        // after onCreate.
        val availableDp = if (contentWidthPx > 0) {
            contentWidthPx / density
        } else {
            // Fallback: largura total menos o rail de categorias (+20dp padding)
            (resources.displayMetrics.widthPixels / density) - (160f + 20f)
        }
        // Aproximamos como 88dp/coluna.
        val cardWidthDp = 88f
        // Example: a width of 1080px at density 2 gives 540dp, and 540 / 88 = 6.13, which
        // truncates to 6 columns. Results outside 4..8 are clamped.
        val cols = (availableDp / cardWidthDp).toInt()
        return cols.coerceIn(4, 8)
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

    private fun filterItems(query: String) {
        // A query of only whitespace counts as blank and restores the full list.
        if (query.isBlank()) {
            vodAdapter.submitList(allItems)
            updateCount(allItems.size)
        } else {
            val filtered = allItems.filter {
                // Items with a null name never match a non-blank query.
                it.name?.contains(query, ignoreCase = true) == true
            }
            vodAdapter.submitList(filtered)
            updateCount(filtered.size)
        }
    }

    private fun updateCount(count: Int) {
        binding.tvCount.text = "$count Itens"
    }

    private fun loadBackground() {
        lifecycleScope.launch {
            try {
                // This stays on the caller's dispatcher; only the byte fetch moves to IO.
                val deviceIdShort = m3uRepo.getMacHeaderDeviceId()
                val bytes = withContext(Dispatchers.IO) {
                    m3uRepo.getBackgroundBytes(deviceIdShort)
                }
                BrandingImages.loadBackground(this@VodBrowserActivity, binding.ivBackground, bytes)
            } catch (e: Exception) {
                Log.e("BGLoad", "VodBrowser loadBackground: ${e.message}")
                BrandingImages.loadBackground(this@VodBrowserActivity, binding.ivBackground, null)
            }
        }
    }

    private fun loadCategories() {
        binding.progressLoading.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val vodCats = withContext(Dispatchers.IO) {
                    repository.getVodCategories()
                }

                val favCategory = Category(
                    FAVORITES_CATEGORY_ID,
                    "\u2b50 Favoritos",
                    null,
                )
                val histCategory = Category(
                    HISTORY_CATEGORY_ID,
                    "\uD83D\uDCFA Hist\u00F3rico",
                    null,
                )
                val allCategory = Category(
                    null,
                    "FILMES",
                    null,
                )

                // Adiciona as 3 virtuais antes das categorias do servidor.
                val finalCategories = listOf(favCategory, histCategory, allCategory) + vodCats
                // Titles of adult categories stay out of FILMES; they show only behind their category's PIN.
                adultCategoryIds = vodCats.filter { parentalManager.isAdultCategory(it.categoryName) }
                    .mapNotNull { it.categoryId }.toSet()
                categoryAdapter.submitList(finalCategories)

                // Seleciona a primeira categoria NÃO adulta.
                // Fallback: FILMES (all) se nenhuma categoria servir.
                val firstNonAdult = vodCats.firstOrNull { !parentalManager.isAdultCategory(it.categoryName) }
                if (firstNonAdult != null) {
                    // Server categories start at index 3, after the three virtual ones. indexOf
                    // returns -1 if the item is not found, which coerceAtLeast turns into 3. For
                    // example, if vodCats[0] is the first non-adult category, it sits at index 3.
                    val initIdx = finalCategories.indexOf(firstNonAdult).coerceAtLeast(3)
                    categoryAdapter.selectPosition(initIdx)
                    selectedCategory = firstNonAdult
                    doLoadByCategory(firstNonAdult)
                } else {
                    // Index 2 is the virtual FILMES category with a null categoryId, which loads
                    // the whole catalog but the adult categories' titles.
                    categoryAdapter.selectPosition(2)  // FILMES virtual
                    selectedCategory = allCategory
                    doLoadByCategory(allCategory)
                }

            } catch (t: Throwable) {
                // Guard global — qualquer Throwable (Exception, Error, OOM) cai aqui.
                binding.progressLoading.visibility = View.GONE
                Log.w("VodBrowser", "Falha ao carregar categorias: ${t.message}")
            }
        }
    }

    private fun loadByCategory(category: Category) {
        // Set before the branches, so onResume knows to reload favorites or history when returning
        // to those categories.
        selectedCategory = category

        if (category.categoryId == FAVORITES_CATEGORY_ID) {
            loadFavorites()
            return
        }
        if (category.categoryId == HISTORY_CATEGORY_ID) {
            loadHistory()
            return
        }

        // Categorias adultas precisam de PIN antes de mostrar conteúdo
        if (parentalManager.isAdultCategory(category.categoryName)) {
            showPinCheck { doLoadByCategory(category) }
            return
        }
        doLoadByCategory(category)
    }

    private fun doLoadByCategory(category: Category) {
        binding.progressLoading.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                // Refresh forçado só na primeira carga; depois a flag é zerada.
                val fresh = forceCatalogRefresh

                val items = withContext(Dispatchers.IO) {
                    if (category.categoryId == null) repository.getVodStreams(fresh)
                        .filter { it.categoryId !in adultCategoryIds }
                    else repository.getVodStreamsByCategory(category.categoryId, fresh)
                }
                forceCatalogRefresh = false
                // A newer selection owns the grid, so results for an older one are dropped.
                if (selectedCategory != category) return@launch

                // allItems must be set before the search box is cleared, because clearing fires
                // afterTextChanged, which resubmits allItems through filterItems.
                allItems = items
                binding.etSearch.text?.clear()
                vodAdapter.submitList(items)
                updateCount(items.size)
                binding.progressLoading.visibility = View.GONE
                binding.rvContent.scrollToPosition(0)
            } catch (e: Throwable) {
                binding.progressLoading.visibility = View.GONE
                Log.w("VodBrowser", "Falha ao carregar categoria: ${e.message}")
            }
        }
    }

    private fun loadFavorites() {
        binding.progressLoading.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                // Busca a lista completa de filmes e filtra pelos favoritos
                val favIds = favoritesManager.getFavoriteIds()
                val allVods = withContext(Dispatchers.IO) {
                    // The flag is read here and cleared only after the call returns, so a request
                    // that throws leaves it set for the next load.
                    repository.getVodStreams(forceCatalogRefresh)
                }
                forceCatalogRefresh = false
                // Favorite IDs that are not in the catalog are dropped, and the result follows
                // catalog order, not favorites order.
                val filtered = allVods.filter { it.streamId in favIds }
                allItems = filtered
                binding.etSearch.text?.clear()
                vodAdapter.submitList(filtered)
                updateCount(filtered.size)
                binding.progressLoading.visibility = View.GONE
                binding.rvContent.scrollToPosition(0)
            } catch (e: Exception) {
                binding.progressLoading.visibility = View.GONE
                e.printStackTrace()
            }
        }
    }

    // Atualiza a lista quando voltamos da tela de Detalhes (para refletir mudanças no favorito)
    override fun onResume() {
        super.onResume()
        // The first onResume after onCreate finds selectedCategory null, because loadCategories
        // sets it inside a coroutine, so nothing happens here on launch.
        if (selectedCategory?.categoryId == FAVORITES_CATEGORY_ID) {
            loadFavorites()
        } else if (selectedCategory?.categoryId == HISTORY_CATEGORY_ID) {
            loadHistory()
        } else if (selectedCategory != null) {
            // Categoria normal: redesenha pra refletir favoritos/watched modificados no details
            vodAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Categoria virtual "Histórico" = filmes ASSISTIDOS (não favoritos).
     * Diferença vs Favoritos:
     *  - Favoritos: filmes que o usuário marcou com ★
     *  - Histórico: filmes marcados como assistidos
     */
    private fun loadHistory() {
        binding.progressLoading.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val watchedIds = favoritesManager.getWatchedMovieIds()
                val allVods = withContext(Dispatchers.IO) {
                    repository.getVodStreams(forceCatalogRefresh)
                }
                forceCatalogRefresh = false
                val filtered = allVods
                    .filter { it.streamId in watchedIds }
                allItems = filtered
                binding.etSearch.text?.clear()
                vodAdapter.submitList(filtered)
                updateCount(filtered.size)
                binding.progressLoading.visibility = View.GONE
                binding.rvContent.scrollToPosition(0)
            } catch (e: Exception) {
                binding.progressLoading.visibility = View.GONE
                e.printStackTrace()
            }
        }
    }

    private fun showPinCheck(onSuccess: () -> Unit) {
        val dialog = ParentalControlDialog(this, parentalManager)
        // Cancelling the PIN does nothing, so the grid keeps showing the previous items.
        dialog.showVerifyDialog(onSuccess, { })
    }
}
