/*
 * Shows one series: it reads the id and summary fields from the launching intent and displays them
 * at once, then loads the full series info in a coroutine to fill the season and episode rows.
 * Picking a season shows that season's episodes, sorted by number. Playing an episode builds a
 * playlist of every episode in the series, stores it in VodPlaybackCatalog and starts
 * VodPlayerActivity. Cast comes from a TMDB title search, and tapping an actor loads that actor's
 * filmography. seriesInfo and sortedSeasonKeys are set only in populateSeriesInfo, and every
 * method that needs them returns early until then.
 */
package com.obnoza.app.iptv.ui.vod

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.obnoza.app.R
import com.obnoza.app.iptv.data.FavoritesManager
import com.obnoza.app.iptv.data.IptvRepository
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.model.SeriesEpisodeInfo
import com.obnoza.app.iptv.model.SeriesInfo
import com.obnoza.app.iptv.ui.vod.adapter.EpisodeDetailAdapter
import com.obnoza.app.iptv.ui.vod.adapter.SeasonDetailAdapter
import com.obnoza.app.iptv.ui.vod.model.VodEpisode

import kotlinx.coroutines.launch

/**
 * The launching intent must carry a non-zero EXTRA_SERIES_ID; otherwise initData shows a toast and
 * finishes the activity.
 */
class EpisodeActivity : AppCompatActivity() {

    private lateinit var ivBackgroundPoster: ImageView
    private lateinit var ivSeriesPoster: ImageView
    private lateinit var tvSeriesTitle: TextView
    private lateinit var tvSeriesInfo: TextView
    private lateinit var tvSeriesSynopsis: TextView
    private lateinit var tvCastLabel: TextView
    private lateinit var btnWatch: TextView
    private lateinit var btnContinue: TextView
    private lateinit var btnFavorite: TextView
    private lateinit var layoutContinue: LinearLayout
    private lateinit var progressContinue: ProgressBar
    private lateinit var tvContinueTime: TextView
    private lateinit var rvSeasons: RecyclerView
    private lateinit var rvEpisodes: RecyclerView
    private lateinit var loadingOverlay: View

    private lateinit var seasonAdapter: SeasonDetailAdapter
    private lateinit var episodeAdapter: EpisodeDetailAdapter

    private lateinit var session: SessionManager
    private lateinit var repository: IptvRepository
    private lateinit var favoritesManager: FavoritesManager

    /**
     * 0 means the id is absent. It is read in initViews because the episode adapter's constructor
     * needs it.
     */
    private var seriesId: Int = 0
    private var seriesName: String = ""
    /**
     * Stays null until loadSeriesInfo succeeds, and stays null if that load fails.
     */
    private var seriesInfo: SeriesInfo? = null
    /**
     * Index into sortedSeasonKeys. onResume applies it again so the episode row is rebuilt after
     * returning from the player.
     */
    private var currentSeasonIndex = 0
    /**
     * Season keys from the episodes map, sorted by numeric value, with non-numeric keys treated as
     * 0. For example, "10", "2", "1" become "1", "2", "10", where a plain string sort would give
     * "1", "10", "2".
     */
    private var sortedSeasonKeys: List<String> = emptyList()

    // Cast UI
    private lateinit var tvCastSectionTitle: TextView
    private lateinit var rvCast: RecyclerView
    private lateinit var llFilmographySection: LinearLayout
    private lateinit var tvFilmographyTitle: TextView
    private lateinit var rvFilmography: RecyclerView

    internal lateinit var castAdapter: com.obnoza.app.iptv.ui.vod.adapter.CastAdapter
    internal lateinit var filmographyAdapter: com.obnoza.app.iptv.ui.vod.adapter.ActorMovieAdapter
    /**
     * Incremented on each actor tap. A filmography response is applied only if the id it captured
     * still matches, so after quick taps only the last actor's list appears.
     */
    private var filmographyRequestId = 0

    /**
     * Intent extra keys for callers. Only the id is required; the string extras may be missing.
     */
    companion object {
        private const val TAG = "EpisodeActivity"
        const val EXTRA_SERIES_ID = "series_id"
        const val EXTRA_SERIES_NAME = "series_name"
        const val EXTRA_SERIES_COVER = "series_cover"
        const val EXTRA_SERIES_PLOT = "series_plot"
        const val EXTRA_SERIES_CAST = "series_cast"
        const val EXTRA_SERIES_GENRE = "series_genre"
        const val EXTRA_SERIES_RATING = "series_rating"
    }

    /**
     * Order matters: initViews binds the views that initData writes to, and initData creates the
     * repository that loadSeriesInfo uses.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupFullscreen()
        setContentView(R.layout.activity_vod_episodio)

        initViews()
        initData()
        loadSeriesInfo()
    }

    private fun setupFullscreen() {
        supportActionBar?.hide()
        // setFlags takes a value and a mask; passing the same bits for both turns on fullscreen
        // and keep-screen-on without touching other flags.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        // Immersive sticky hides the navigation and status bars, which reappear only briefly after
        // an edge swipe.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
    }

    private fun initViews() {
        ivBackgroundPoster = findViewById(R.id.iv_background_poster)
        ivSeriesPoster = findViewById(R.id.iv_series_poster)
        tvSeriesTitle = findViewById(R.id.tv_series_title)
        tvSeriesInfo = findViewById(R.id.tv_series_info)
        tvSeriesSynopsis = findViewById(R.id.tv_series_synopsis)
        tvCastLabel = findViewById(R.id.tv_cast_label)
        btnWatch = findViewById(R.id.btn_watch)
        btnContinue = findViewById(R.id.btn_continue)
        btnFavorite = findViewById(R.id.btn_favorite)
        layoutContinue = findViewById(R.id.layout_continue)
        progressContinue = findViewById(R.id.progress_continue)
        tvContinueTime = findViewById(R.id.tv_continue_time)
        rvSeasons = findViewById(R.id.rv_seasons)
        rvEpisodes = findViewById(R.id.rv_episodes)
        loadingOverlay = findViewById(R.id.loading_overlay)

        seasonAdapter = SeasonDetailAdapter(this) { seasonIndex ->
            onSeasonSelected(seasonIndex)
        }
        // Returning the focused view at either end keeps D-pad focus inside the row. With 5
        // seasons, pressing right on position 4 keeps focus there instead of letting it leave the
        // list.
        rvSeasons.layoutManager = object : LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
            override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
                val currentPosition = getPosition(focused)
                val lastPosition = itemCount - 1
                if (direction == View.FOCUS_RIGHT && currentPosition == lastPosition) return focused
                if (direction == View.FOCUS_LEFT && currentPosition == 0) return focused
                return super.onInterceptFocusSearch(focused, direction)
            }
        }
        rvSeasons.adapter = seasonAdapter

        // Read here rather than in initData because the episode adapter below receives the id when
        // it is constructed.
        seriesId = intent.getIntExtra(EXTRA_SERIES_ID, 0)
        // Created here because the episode adapter needs it; initData only creates one if it is
        // still uninitialized.
        favoritesManager = FavoritesManager(this)

        episodeAdapter = EpisodeDetailAdapter(this, seriesId, favoritesManager) { episode, position ->
            onEpisodeClicked(episode, position)
        }
        // Same edge focus trapping as the season row, applied to the episode row.
        rvEpisodes.layoutManager = object : LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
            override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
                val currentPosition = getPosition(focused)
                val lastPosition = itemCount - 1
                if (direction == View.FOCUS_RIGHT && currentPosition == lastPosition) return focused
                if (direction == View.FOCUS_LEFT && currentPosition == 0) return focused
                return super.onInterceptFocusSearch(focused, direction)
            }
        }
        rvEpisodes.adapter = episodeAdapter

        // Initialize cast and filmography views
        tvCastSectionTitle = findViewById(R.id.tv_cast_section_title)
        rvCast = findViewById(R.id.rv_cast)
        llFilmographySection = findViewById(R.id.ll_filmography_section)
        tvFilmographyTitle = findViewById(R.id.tv_filmography_title)
        rvFilmography = findViewById(R.id.rv_filmography)

        // Setup cast adapter
        castAdapter = com.obnoza.app.iptv.ui.vod.adapter.CastAdapter { actor ->
            onActorClicked(actor)
        }
        rvCast.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvCast.adapter = castAdapter

        // Setup filmography adapter
        filmographyAdapter = com.obnoza.app.iptv.ui.vod.adapter.ActorMovieAdapter()
        rvFilmography.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvFilmography.adapter = filmographyAdapter
    }

    private fun initData() {
        session = SessionManager(this)
        repository = IptvRepository(session)

        // Ensure favoritesManager is initialized
        if (!::favoritesManager.isInitialized) {
            favoritesManager = FavoritesManager(this)
        }

        // Ensure seriesId is loaded
        if (seriesId == 0) {
            seriesId = intent.getIntExtra(EXTRA_SERIES_ID, 0)
        }

        // Only the name gets a default; the other extras stay null when absent and are handled one
        // by one below.
        seriesName = intent.getStringExtra(EXTRA_SERIES_NAME) ?: ""
        val seriesCover = intent.getStringExtra(EXTRA_SERIES_COVER)
        val seriesPlot = intent.getStringExtra(EXTRA_SERIES_PLOT)
        val seriesCast = intent.getStringExtra(EXTRA_SERIES_CAST)
        val seriesGenre = intent.getStringExtra(EXTRA_SERIES_GENRE)
        val seriesRating = intent.getStringExtra(EXTRA_SERIES_RATING)

        tvSeriesTitle.text = seriesName
        // Placeholder text until populateSeriesInfo writes the counts or the load's error path
        // writes a message.
        tvSeriesInfo.text = "Carregando..."
        tvSeriesSynopsis.text = seriesPlot ?: ""
        // The label is empty when the intent carries no cast.
        tvCastLabel.text = if (!seriesCast.isNullOrEmpty()) "Elenco: $seriesCast" else ""

        // The cover fills both images for now. populateSeriesInfo may later replace the background
        // with a backdrop and the poster with the server's cover.
        if (!seriesCover.isNullOrEmpty()) {
            Glide.with(this).load(seriesCover).centerCrop().into(ivSeriesPoster)
            Glide.with(this).load(seriesCover).centerCrop().into(ivBackgroundPoster)
        }

        btnWatch.setOnClickListener {
            playFirstEpisode(true)
        }
        btnContinue.setOnClickListener {
            continueLastEpisode()
        }
        btnFavorite.setOnClickListener {
            toggleFavorite()
        }
        // updateContinueUi has to run before the focus choice below, because it sets
        // layoutContinue's visibility.
        updateFavoriteButton()
        updateContinueUi()

        // Foco inicial no botão de continuar assistindo (se houver)
        if (layoutContinue.visibility == View.VISIBLE) {
            btnContinue.requestFocus()
        } else {
            btnWatch.requestFocus()
        }

        // finish() only schedules closing the activity, so onCreate still goes on to call
        // loadSeriesInfo afterwards.
        if (seriesId == 0) {
            Toast.makeText(this, "Erro: ID da série não encontrado", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun loadSeriesInfo() {
        loadingOverlay.visibility = View.VISIBLE

        // lifecycleScope cancels this coroutine when the activity is destroyed. The isDestroyed
        // checks keep view updates off an activity that is already finishing.
        lifecycleScope.launch {
            try {
                val info = repository.getSeriesInfo(seriesId)
                // Stored before the UI update because populateSeriesInfo calls
                // onSeasonSelected(0), which returns early while seriesInfo is null.
                seriesInfo = info

                runOnUiThread {
                    if (!isDestroyed) {
                        populateSeriesInfo(info)
                        loadingOverlay.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Erro ao carregar série: ${e.message}")
                runOnUiThread {
                    if (!isDestroyed) {
                        loadingOverlay.visibility = View.GONE
                        tvSeriesInfo.text = "Erro ao carregar episódios"
                    }
                }
            }
        }
    }

    /**
     * Server fields replace the intent values only when present. A null plot keeps the synopsis
     * already shown, and a null name falls back to the intent name.
     */
    private fun populateSeriesInfo(info: SeriesInfo) {
        info.info?.let { seriesInfoDetail ->
            tvSeriesTitle.text = seriesInfoDetail.name ?: seriesName
            tvSeriesSynopsis.text = seriesInfoDetail.plot ?: tvSeriesSynopsis.text
            if (!seriesInfoDetail.cast.isNullOrEmpty()) {
                tvCastLabel.text = "Elenco: ${seriesInfoDetail.cast}"
            }

            // Only the first backdrop is used; "None" means there is none
            val backdropPath = seriesInfoDetail.backdropPath
                ?.firstOrNull()
                ?.takeIf { it != "None" }

            if (!backdropPath.isNullOrEmpty()) {
                // The path is appended to the TMDB image base at width 780, so "/abc.jpg" becomes
                // ".../w780/abc.jpg".
                val backdropUrl = "https://image.tmdb.org/t/p/w780$backdropPath"
                Glide.with(this).load(backdropUrl).centerCrop().into(ivBackgroundPoster)
            }

            val cover = seriesInfoDetail.cover
            if (!cover.isNullOrEmpty()) {
                Glide.with(this).load(cover).centerCrop().into(ivSeriesPoster)
            }
        }

        val episodes = info.episodes
        // With no episodes this returns before seasons, cast and the continue row are set up, so
        // no cast is loaded.
        if (episodes.isNullOrEmpty()) {
            tvSeriesInfo.text = "Nenhum episódio disponível"
            return
        }

        // sortedBy is stable, so keys that share the same numeric value keep their map order.
        sortedSeasonKeys = episodes.keys.sortedBy { it.toIntOrNull() ?: 0 }
        val seasonNames = sortedSeasonKeys.map { "Temporada $it" }
        val seasonCount = sortedSeasonKeys.size
        // Sums the episodes across all seasons. For example, seasons with 10 and 8 episodes give
        // "2 temporadas • 18 episódios".
        val episodeCount = episodes.values.sumOf { it.size }

        tvSeriesInfo.text = "$seasonCount temporadas • $episodeCount episódios"

        seasonAdapter.setSeasons(seasonNames)

        // Fills the episode row with the first season in sorted order.
        onSeasonSelected(0)

        // Carregar elenco do TMDB (independente de ter poster ou não)
        loadCastFromTmdb(info.info?.name ?: seriesName)

        // Runs again now that the series data is loaded.
        updateContinueUi()
    }

    /**
     * Hides the row when there is no last-watched episode or its progress is not resumable.
     */
    private fun updateContinueUi() {
        val last = favoritesManager.getLastWatchedEpisode(seriesId)
        if (last == null || !last.progress.isResumable()) {
            layoutContinue.visibility = View.GONE
            return
        }
        layoutContinue.visibility = View.VISIBLE
        // Clamped to 1..100 so the bar never looks empty while the row is visible; a percent of 0
        // shows as 1.
        progressContinue.progress = last.progress.percent().coerceIn(1, 100)
        tvContinueTime.text = getString(
            R.string.vod_continue_time,
            last.progress.watchedMinutes(),
            last.progress.totalMinutes()
        )
    }

    /**
     * onResume also runs right after onCreate. At that point seriesInfo is usually still null, so
     * onSeasonSelected only records and highlights the index. After returning from the player it
     * rebuilds the list with fresh progress.
     */
    override fun onResume() {
        super.onResume()
        updateContinueUi()
        onSeasonSelected(currentSeasonIndex)
    }

    private fun onEpisodeClicked(episode: SeriesEpisodeInfo, position: Int) {
        // These defaults (season 1, episode position+1) match the ones in playEpisode, so the
        // progress lookup uses the same key that playback uses.
        val season = episode.season ?: 1
        val episodeNum = episode.episodeNum ?: (position + 1)
        val saved = favoritesManager.getEpisodeProgress(seriesId, season, episodeNum)

        // Saved resumable progress offers a choice between resuming and restarting; otherwise
        // playback starts from the beginning.
        if (saved != null && saved.isResumable()) {
            ResumePlaybackDialog.showEpisodeResumeChoice(
                this,
                { playEpisode(episode, position, startFromBeginning = false) },
                { playEpisode(episode, position, startFromBeginning = true) }
            )
        } else {
            playEpisode(episode, position, startFromBeginning = true)
        }
    }

    private fun continueLastEpisode() {
        // Each lookup step returns silently if something is missing: no last-watched record, no
        // loaded info, no matching season key, or no episode with that number.
        val last = favoritesManager.getLastWatchedEpisode(seriesId) ?: return
        val info = seriesInfo ?: return
        val episodes = info.episodes ?: return

        val seasonKey = last.season.toString()
        val seasonEpisodes = episodes[seasonKey] ?: return
        val sorted = seasonEpisodes.sortedBy { it.episodeNum ?: 0 }
        val episode = sorted.firstOrNull { (it.episodeNum ?: 0) == last.episode } ?: return
        // Position within the season's episodes sorted by number, the same order used for the
        // episode row and the playlist.
        val position = sorted.indexOf(episode).coerceAtLeast(0)

        // Falls back to the first season if the key is not in sortedSeasonKeys.
        val seasonIndex = sortedSeasonKeys.indexOf(seasonKey).coerceAtLeast(0)
        // Selects the season before starting playback, so the row shows that season when the user
        // returns.
        onSeasonSelected(seasonIndex)
        playEpisode(episode, position, startFromBeginning = false)
    }

    /**
     * Runs independently of the series load. On no match, an empty cast or an exception, the cast
     * views are left as they were and only a log line is written.
     */
    private fun loadCastFromTmdb(seriesTitle: String) {
        Log.d(TAG, "loadCastFromTmdb chamado: '$seriesTitle'")
        lifecycleScope.launch {
            try {
                // Remove ano entre parênteses ANTES de buscar no TMDB
                // Ex: "Série Nome (2023)" → "Série Nome"
                val cleanTitle = seriesTitle.replace(Regex("\\(\\d{4}\\)"), "").trim()
                Log.d(TAG, "TMDB buscando série: '$cleanTitle'")

                val tmdbService = com.obnoza.app.iptv.api.TmdbClient.service
                val results = tmdbService.searchTv(cleanTitle)
                // Only the first search result is used. For a common title this may be a different
                // show.
                val tmdbShow = results.results?.firstOrNull() ?: run {
                    Log.w(TAG, "TMDB: Nenhuma série encontrada para '$cleanTitle'")
                    return@launch
                }
                Log.d(TAG, "TMDB série encontrada: ${tmdbShow.name} (ID: ${tmdbShow.id})")

                val details = tmdbService.getTvShowDetails(tmdbShow.id)
                val cast = details.credits?.cast
                Log.d(TAG, "TMDB cast count: ${cast?.size ?: 0}")
                if (!cast.isNullOrEmpty()) {
                    runOnUiThread {
                        if (!isDestroyed) {
                            tvCastSectionTitle.visibility = View.VISIBLE
                            rvCast.visibility = View.VISIBLE
                            // At most 10 cast members are shown.
                            castAdapter.setCastList(cast.take(10))
                            val castNames = cast.take(10).map { it.name }
                            Log.d(TAG, "TMDB elenco exibido: $castNames")
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Erro ao buscar elenco TMDB: ${e.message}", e)
            }
        }
    }

    /**
     * Shows the section and clears the previous actor's items right away, so stale titles are not
     * visible while the request runs.
     */
    private fun onActorClicked(actor: com.obnoza.app.iptv.model.tmdb.TmdbCastMember) {
        llFilmographySection.visibility = View.VISIBLE
        tvFilmographyTitle.text = "Filmografia de ${actor.name}"
        filmographyAdapter.setItems(emptyList())
        val requestId = ++filmographyRequestId

        lifecycleScope.launch {
            try {
                val credits = com.obnoza.app.iptv.api.TmdbClient.service.getPersonCombinedCredits(actor.id)
                // Keeps the first 20 entries of the response's sortedItems.
                val items = credits.sortedItems.take(20)
                runOnUiThread {
                    // Drops the response if the activity is gone or a newer actor tap has replaced
                    // this request.
                    if (!isDestroyed && requestId == filmographyRequestId) {
                        filmographyAdapter.setItems(items)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Erro ao buscar filmografia: ${e.message}")
            }
        }
    }

    /**
     * Records and highlights the index even before data is loaded. An index past the last season
     * leaves the episode row unchanged.
     */
    private fun onSeasonSelected(seasonIndex: Int) {
        currentSeasonIndex = seasonIndex
        seasonAdapter.setSelectedSeason(seasonIndex)

        val info = seriesInfo ?: return
        val episodes = info.episodes ?: return
        if (seasonIndex < sortedSeasonKeys.size) {
            val seasonKey = sortedSeasonKeys[seasonIndex]
            // A missing season key gives an empty episode row.
            val seasonEpisodes = episodes[seasonKey] ?: emptyList()
            val sortedEpisodes = seasonEpisodes.sortedBy { it.episodeNum ?: 0 }

            // Debug: verificar dados do primeiro episódio
            val firstEpisode = sortedEpisodes.firstOrNull()
            if (firstEpisode != null) {
                Log.d(TAG, "Episode: title=${firstEpisode.title}, info=${firstEpisode.info}, " +
                           "movieImage=${firstEpisode.info?.movieImage}, coverBig=${firstEpisode.info?.coverBig}")
            }

            episodeAdapter.setEpisodes(sortedEpisodes)
        }
    }

    /**
     * Returns without playing if the episode has no id, since the stream URL needs it. A missing
     * container extension defaults to mp4.
     */
    private fun playEpisode(episode: SeriesEpisodeInfo, position: Int, startFromBeginning: Boolean) {
        val extension = episode.containerExtension ?: "mp4"
        val episodeId = episode.id ?: return

        val url = repository.buildSeriesStreamUrl(episodeId, extension)
        val seasonNum = episode.season ?: 1
        val episodeNum = episode.episodeNum ?: (position + 1)
        val title = episode.title ?: "Episódio $episodeNum"

        Log.d(TAG, "Playing: S${seasonNum}E$episodeNum - $url")

        // Construir playlist de todos os episódios da série
        val allPlayerEpisodes = mutableListOf<VodEpisode>()
        // Stays 0, the first playlist entry, if the clicked episode is not found in the playlist.
        var currentEpisodeIndex = 0
        // Counts only episodes that have an id, so it is a position in the playlist, not in a
        // season.
        var idx = 0
        val info = seriesInfo
        val episodes = info?.episodes
        if (episodes != null) {
            sortedSeasonKeys.forEach { seasonKey ->
                val sNum = seasonKey.toIntOrNull() ?: 1
                val seasonEpisodes = episodes[seasonKey]?.sortedBy { it.episodeNum ?: 0 } ?: emptyList()
                seasonEpisodes.forEachIndexed { index, ep ->
                    val eNum = ep.episodeNum ?: (index + 1)
                    // Episodes without an id are skipped and do not advance idx.
                    val eId = ep.id ?: return@forEachIndexed
                    val eExt = ep.containerExtension ?: "mp4"
                    val eUrl = repository.buildSeriesStreamUrl(eId, eExt)
                    val eTitle = ep.title ?: "Episódio $eNum"
                    val eDuration = ep.info?.durationSecs ?: 0

                    allPlayerEpisodes.add(
                        VodEpisode(
                            "${seriesId}_s${sNum}e${eNum}",
                            sNum,
                            eNum,
                            eTitle,
                            eUrl,
                            eDuration
                        )
                    )
                    if (sNum == seasonNum && eNum == episodeNum) {
                        currentEpisodeIndex = idx
                    }
                    idx++
                }
            }
        }

        // Season numbers in the same order as sortedSeasonKeys, with the same fallback of 1 used
        // for the playlist entries.
        val sortedSeasonNumbers = sortedSeasonKeys.map { it.toIntOrNull() ?: 1 }
        // Stored under the series id string before the player starts, so the player can look up
        // the playlist by the series_id extra.
        VodPlaybackCatalog.put(seriesId.toString(), allPlayerEpisodes, sortedSeasonNumbers)

        val intent = Intent(this, VodPlayerActivity::class.java).apply {
            putExtra("vod_url", url)
            putExtra("vod_title", "$seriesName - S${seasonNum}E${episodeNum}")
            putExtra("vod_poster", info?.info?.cover)
            putExtra("vod_duration", episode.info?.durationSecs ?: 0)
            putExtra("start_from_beginning", startFromBeginning)
            // Position of the chosen episode in the playlist stored above.
            putExtra("current_episode_index", currentEpisodeIndex)
            putExtra("series_id", seriesId.toString())
            putExtra("series_name", seriesName)
            putExtra("season_number", seasonNum)
            putExtra("episode_number", episodeNum)
        }
        startActivity(intent)
    }

    private fun toggleFavorite() {
        // The toggle returns the new state, which chooses the toast text.
        val isFav = favoritesManager.toggleSeriesFavorite(seriesId)
        updateFavoriteButton()
        Toast.makeText(
            this,
            if (isFav) "Adicionado aos favoritos" else "Removido dos favoritos",
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun updateFavoriteButton() {
        btnFavorite.text = if (favoritesManager.isSeriesFavorite(seriesId)) {
            getString(R.string.vod_favorited)
        } else {
            getString(R.string.vod_favorite)
        }
    }

    /**
     * Plays the lowest-numbered episode of the first sorted season at position 0. It does nothing
     * until the series info is loaded.
     */
    private fun playFirstEpisode(startFromBeginning: Boolean) {
        val info = seriesInfo ?: return
        val episodes = info.episodes ?: return
        if (sortedSeasonKeys.isEmpty()) return

        val firstSeasonKey = sortedSeasonKeys[0]
        val firstSeasonEpisodes = episodes[firstSeasonKey]?.sortedBy { it.episodeNum ?: 0 } ?: return
        if (firstSeasonEpisodes.isNotEmpty()) {
            playEpisode(firstSeasonEpisodes[0], 0, startFromBeginning)
        }
    }

    /**
     * Back closes this screen directly instead of going through the default back handling.
     */
    @Suppress("DEPRECATION")
    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
