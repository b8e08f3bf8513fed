/*
 * Shows the details screen for one video-on-demand title. It reads the stream id, name, icon,
 * rating and container extension from the launching intent, shows them at once, then fetches full
 * info from the repository and redraws the screen with it. Once details arrive, the title is
 * searched on TMDB, up to ten cast members fill a horizontal list, and tapping an actor loads up
 * to twenty of their works into a second list. Resume progress and favorite state come from
 * FavoritesManager and are read again on every resume. Play and Continue both open
 * VodPlayerActivity with a stream URL built by the repository.
 */
package com.obnoza.app.iptv.ui.vod

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.obnoza.app.R
import com.obnoza.app.iptv.data.FavoritesManager
import com.obnoza.app.iptv.data.IptvRepository
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.model.VodInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VodDetailsActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "VodDetailsActivity"
        /**
         * Intent extra keys that callers must use when starting this screen; any missing string
         * extra falls back to a default in initData.
         */
        const val EXTRA_STREAM_ID = "stream_id"
        const val EXTRA_STREAM_NAME = "stream_name"
        const val EXTRA_STREAM_ICON = "stream_icon"
        const val EXTRA_STREAM_RATING = "stream_rating"
        const val EXTRA_CONTAINER_EXT = "container_extension"
    }

    private lateinit var session: SessionManager
    private lateinit var repository: IptvRepository
    private lateinit var favoritesManager: FavoritesManager

    private var streamId: Int = 0
    private var streamName: String = ""
    /**
     * Used when the intent carries no container extension, and passed into the stream URL in
     * playMovie.
     */
    private var containerExtension: String = "mp4"
    /**
     * Stays null until loadDetails succeeds, so playMovie and updateContinueUi fall back to intent
     * values or a duration of 0 until then.
     */
    private var vodInfo: VodInfo? = null

    private lateinit var ivBackdrop: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvYear: TextView
    private lateinit var tvCategory: TextView
    private lateinit var tvRating: TextView
    private lateinit var tvDuration: TextView
    private lateinit var tvSynopsis: TextView
    private lateinit var tvCastLabel: TextView
    private lateinit var btnPlay: TextView
    private lateinit var btnContinue: TextView
    private lateinit var btnFavorite: TextView
    private lateinit var layoutContinue: LinearLayout
    private lateinit var progressContinue: android.widget.ProgressBar
    private lateinit var tvContinueTime: TextView
    private lateinit var loadingOverlay: View

    // Elenco Visual (TMDB)
    private lateinit var tvCastSectionTitle: TextView
    private lateinit var rvCast: androidx.recyclerview.widget.RecyclerView
    private lateinit var llFilmographySection: LinearLayout
    private lateinit var tvFilmographyTitle: TextView
    private lateinit var rvFilmography: androidx.recyclerview.widget.RecyclerView
    private lateinit var castAdapter: com.obnoza.app.iptv.ui.vod.adapter.CastAdapter
    private lateinit var filmographyAdapter: com.obnoza.app.iptv.ui.vod.adapter.ActorMovieAdapter
    /**
     * Holds the latest filmography request so that a new actor tap can cancel a request still in
     * flight.
     */
    private var filmographyJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupFullscreen()
        setContentView(R.layout.activity_vod_details)

        // Views must be bound before initData writes the intent values into them, and loadDetails
        // runs last because it updates those same views.
        initViews()
        initData()
        loadDetails()
    }

    private fun setupFullscreen() {
        supportActionBar?.hide()
        // Passing the same bits as value and mask turns on both fullscreen and keep-screen-on
        // without touching other window flags.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        // Sticky immersive mode hides the status and navigation bars again after a swipe shows
        // them.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    private fun initViews() {
        ivBackdrop = findViewById(R.id.iv_movie_backdrop)
        tvTitle = findViewById(R.id.tv_title)
        tvYear = findViewById(R.id.tv_year)
        tvCategory = findViewById(R.id.tv_category)
        tvRating = findViewById(R.id.tv_rating)
        tvDuration = findViewById(R.id.tv_duration)
        tvSynopsis = findViewById(R.id.tv_synopsis)
        tvCastLabel = findViewById(R.id.tv_cast_label)
        btnPlay = findViewById(R.id.btn_play)
        btnContinue = findViewById(R.id.btn_continue)
        btnFavorite = findViewById(R.id.btn_favorite)
        layoutContinue = findViewById(R.id.layout_continue)
        progressContinue = findViewById(R.id.progress_continue)
        tvContinueTime = findViewById(R.id.tv_continue_time)
        loadingOverlay = findViewById(R.id.loading_overlay)

        // Elenco TMDB
        tvCastSectionTitle = findViewById(R.id.tv_cast_section_title)
        rvCast = findViewById(R.id.rv_cast)
        llFilmographySection = findViewById(R.id.ll_filmography_section)
        tvFilmographyTitle = findViewById(R.id.tv_filmography_title)
        rvFilmography = findViewById(R.id.rv_filmography)

        // Setup Cast RecyclerView
        castAdapter = com.obnoza.app.iptv.ui.vod.adapter.CastAdapter { actor ->
            onActorClicked(actor)
        }
        // Horizontal, not reversed, so items scroll left to right.
        rvCast.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
            this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false
        )
        rvCast.adapter = castAdapter

        // Setup Filmography RecyclerView
        filmographyAdapter = com.obnoza.app.iptv.ui.vod.adapter.ActorMovieAdapter()
        rvFilmography.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
            this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false
        )
        rvFilmography.adapter = filmographyAdapter
    }

    private fun initData() {
        session = SessionManager(this)
        repository = IptvRepository(session)
        favoritesManager = FavoritesManager(this)

        // A missing id reads as 0, which the check at the end of this method treats as an error.
        streamId = intent.getIntExtra(EXTRA_STREAM_ID, 0)
        streamName = intent.getStringExtra(EXTRA_STREAM_NAME) ?: ""
        containerExtension = intent.getStringExtra(EXTRA_CONTAINER_EXT) ?: "mp4"
        val streamIcon = intent.getStringExtra(EXTRA_STREAM_ICON)
        val rating = intent.getStringExtra(EXTRA_STREAM_RATING)

        // Show basic info immediately
        tvTitle.text = streamName
        tvYear.text = ""
        tvCategory.text = ""
        // The intent's rating shows right away; populateDetails replaces it only with a non-empty
        // server rating other than "0".
        tvRating.text = if (!rating.isNullOrEmpty()) "⭐ $rating" else ""
        tvDuration.text = ""
        tvSynopsis.text = "Carregando..."
        tvCastLabel.text = ""

        // Load backdrop
        if (!streamIcon.isNullOrEmpty()) {
            Glide.with(this)
                .load(streamIcon)
                .centerCrop()
                .into(ivBackdrop)
        }

        // Botoes iniciais
        btnPlay.setOnClickListener { playMovie(startFromBeginning = true) }
        btnContinue.setOnClickListener { playMovie(startFromBeginning = false) }
        btnFavorite.setOnClickListener { toggleFavorite() }
        updateFavoriteButton()
        // Runs before any details load, so the progress percent is computed with a duration of 0
        // here.
        updateContinueUi()
        // Focus goes to Continue when there is saved progress, otherwise to Play, so the D-pad
        // starts on the most likely action.
        if (layoutContinue.visibility == View.VISIBLE) {
            btnContinue.requestFocus()
        } else {
            btnPlay.requestFocus()
        }

        // Without a valid id the screen shows an error toast and closes.
        if (streamId == 0) {
            Toast.makeText(this, "Erro: ID do filme não encontrado", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun loadDetails() {
        loadingOverlay.visibility = View.VISIBLE

        // The coroutine is tied to the activity lifecycle, and each UI update checks isDestroyed
        // before touching views.
        lifecycleScope.launch {
            try {
                val response = repository.getVodInfo(streamId)
                vodInfo = response

                runOnUiThread {
                    if (!isDestroyed) {
                        populateDetails(response)
                        loadingOverlay.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                // On failure the intent values stay on screen and the loading text is replaced by
                // an error message.
                Log.e(TAG, "Erro ao carregar detalhes: ${e.message}")
                runOnUiThread {
                    if (!isDestroyed) {
                        loadingOverlay.visibility = View.GONE
                        tvSynopsis.text = "Não foi possível carregar detalhes"
                    }
                }
            }
        }
    }

    private fun populateDetails(response: VodInfo) {
        val info = response.info
        if (info != null) {
            // Title preference is name, then title, then the name from the intent.
            tvTitle.text = info.name ?: info.title ?: streamName
            tvSynopsis.text = info.plot ?: "Sinopse não disponível"
            tvCategory.text = info.genre ?: ""
            tvDuration.text = info.duration ?: ""

            val r = info.rating
            // A rating of "0" counts as no rating, so the intent's rating is kept.
            if (!r.isNullOrEmpty() && r != "0") {
                tvRating.text = "⭐ $r"
            }

            val year = info.releaseDate
            if (!year.isNullOrEmpty()) {
                // Keeps the first four characters as the year, for example "2019-05-03" becomes
                // "2019". Shorter strings are shown whole.
                tvYear.text = year.take(4)
            }

            val cast = info.cast
            if (!cast.isNullOrEmpty()) {
                tvCastLabel.text = "Elenco: $cast"
            }

            // Load backdrop
            val tmdbBackdrop = info.backdropPath?.firstOrNull()?.takeIf { it != "None" }
            val backdrop = info.movieImage ?: info.coverBig
            // A TMDB backdrop wins over the server images. Only the first path is used, and "None"
            // counts as absent. For example, "/abc.jpg" becomes the w780 TMDB URL ending in
            // "/abc.jpg". If neither source has an image, the intent icon stays.
            val finalUrl = when {
                !tmdbBackdrop.isNullOrEmpty() -> "https://image.tmdb.org/t/p/w780$tmdbBackdrop"
                !backdrop.isNullOrEmpty() -> backdrop
                else -> null
            }

            if (finalUrl != null) {
                Glide.with(this).load(finalUrl).centerCrop().into(ivBackdrop)
            }

            // ── Elenco TMDB ──────────────────────────────────────────────
            val movieTitle = info.name ?: info.title ?: streamName
            // The cast lookup runs only when the server returned an info block.
            loadCastFromTmdb(movieTitle)
        }

        // The duration comes from this response so the progress percent uses the real length
        // instead of the earlier 0.
        val durationSecs = response.info?.durationSecs ?: 0
        updateContinueUi(durationSecs)
    }

    /**
     * The default reads the duration from vodInfo, which is 0 before details arrive.
     */
    private fun updateContinueUi(durationSecs: Int = vodInfo?.info?.durationSecs ?: 0) {
        val progress = favoritesManager.getMovieProgress(streamId)
        if (progress != null && progress.isResumable()) {
            val percent = favoritesManager.getMovieProgressPercent(streamId, durationSecs)
            layoutContinue.visibility = View.VISIBLE
            // Clamped so the bar always shows something and never overflows. For example, 0
            // becomes 1 and 130 becomes 100.
            progressContinue.progress = percent.coerceIn(1, 100)
            // The total shown falls back to the watched minutes when the total is missing or 0.
            tvContinueTime.text = getString(
                R.string.vod_continue_time,
                progress.watchedMinutes(),
                progress.totalMinutes()?.takeIf { it > 0 } ?: progress.watchedMinutes()
            )
        } else {
            layoutContinue.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the continue bar after returning from the player, which may have saved new
        // progress.
        updateContinueUi(vodInfo?.info?.durationSecs ?: 0)
    }

    // ── TMDB Cast ────────────────────────────────────────────────────────────

    private fun loadCastFromTmdb(movieTitle: String) {
        Log.d(TAG, "loadCastFromTmdb chamado: '$movieTitle'")
        lifecycleScope.launch {
            try {
                // Removes a four-digit year in parentheses anywhere in the title before searching,
                // so "Dune (2021)" becomes "Dune".
                val cleanTitle = movieTitle
                    .replace(Regex("\\(\\d{4}\\)"), "") // Remove (ano)
                    .trim()

                Log.d(TAG, "TMDB buscando filme: '$cleanTitle'")

                // 1. Buscar filme no TMDB
                val searchResponse = com.obnoza.app.iptv.api.TmdbClient.service.searchMovie(cleanTitle)
                // Only the first search result is used. With no match, the method ends quietly and
                // the cast section stays as it was.
                val tmdbMovie = searchResponse.results?.firstOrNull()
                if (tmdbMovie == null) {
                    Log.w(TAG, "TMDB: Nenhum filme encontrado para '$cleanTitle'")
                    return@launch
                }
                Log.d(TAG, "TMDB filme encontrado: ${tmdbMovie.title} (ID: ${tmdbMovie.id})")

                // 2. Buscar credits do movie
                val details = com.obnoza.app.iptv.api.TmdbClient.service.getMovieDetails(tmdbMovie.id)
                val cast = details.credits?.cast
                Log.d(TAG, "TMDB cast count: ${cast?.size ?: 0}")

                if (!cast.isNullOrEmpty()) {
                    runOnUiThread {
                        if (!isDestroyed) {
                            tvCastSectionTitle.visibility = View.VISIBLE
                            rvCast.visibility = View.VISIBLE
                            // Shows at most ten cast members, in the order TMDB returned them.
                            val top10 = cast.take(10)
                            castAdapter.setCastList(top10)
                            Log.d(TAG, "TMDB elenco exibido: ${top10.map { it.name }}")
                        }
                    }
                }
            } catch (e: Exception) {
                // Any network or parsing error is only logged, and the cast section is not made
                // visible.
                Log.e(TAG, "Erro ao buscar elenco TMDB: ${e.message}", e)
            }
        }
    }

    private fun onActorClicked(actor: com.obnoza.app.iptv.model.tmdb.TmdbCastMember) {
        llFilmographySection.visibility = View.VISIBLE
        tvFilmographyTitle.text = "Filmografia de ${actor.name}"
        // Clears the previous actor's works so they do not show under the new title while loading.
        filmographyAdapter.setItems(emptyList())

        // Cancels an earlier request so a slow response cannot overwrite the newly chosen actor's
        // list.
        filmographyJob?.cancel()
        filmographyJob = lifecycleScope.launch {
            try {
                val credits = com.obnoza.app.iptv.api.TmdbClient.service.getPersonCombinedCredits(actor.id)
                // Keeps the first twenty items in the order sortedItems provides.
                val filmography = credits.sortedItems.take(20) // Top 20 obras
                runOnUiThread {
                    if (!isDestroyed) {
                        filmographyAdapter.setItems(filmography)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Erro ao buscar filmografia: ${e.message}")
            }
        }
    }

    private fun toggleFavorite() {
        // The return value is the new state, which picks the toast message below.
        val isFavorite = favoritesManager.toggleFavorite(streamId)
        updateFavoriteButton()
        val msg = if (isFavorite) "Adicionado aos favoritos" else "Removido dos favoritos"
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    private fun updateFavoriteButton() {
        if (favoritesManager.isFavorite(streamId)) {
            btnFavorite.text = getString(R.string.vod_favorited)
        } else {
            btnFavorite.text = getString(R.string.vod_favorite)
        }
    }

    private fun playMovie(startFromBeginning: Boolean) {
        // The URL is built from the id and container extension alone, so playback works even if
        // the details never loaded.
        val url = repository.buildVodStreamUrl(streamId, containerExtension)
        Log.d(TAG, "Playing movie: $url fromBeginning=$startFromBeginning")

        val info = vodInfo?.info
        val intent = Intent(this, VodPlayerActivity::class.java).apply {
            putExtra("vod_url", url)
            putExtra("vod_title", info?.name ?: streamName)
            putExtra("vod_poster", info?.movieImage ?: info?.coverBig)
            putExtra("vod_duration", info?.durationSecs ?: 0)
            putExtra("start_from_beginning", startFromBeginning)
            // The player receives the movie id as a string.
            putExtra("movie_id", streamId.toString())
        }
        startActivity(intent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes this screen directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
