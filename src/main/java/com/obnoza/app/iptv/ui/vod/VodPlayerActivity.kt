/*
 * Plays one movie or series episode fullscreen with ExoPlayer, driven by touch and D-pad keys, and
 * remembers where playback stopped. onCreate reads the intent extras and the episode list, picks
 * the current episode's URL, builds the views, adapters and listeners, and then creates the player
 * unless PipPlaybackGate reports active. Player callbacks drive the loading and error overlays,
 * start the main-thread loops that refresh the seek bar each second and save progress every ten
 * seconds, and restore the saved position once per media item. A bottom function panel switches
 * one content list between episode, audio, subtitle and speed tabs. Progress is kept in shared
 * preferences under a key built from the movie id, the URL, or the series, season and episode
 * numbers.
 */
package com.obnoza.app.iptv.ui.vod

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.content.SharedPreferences
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnoza.app.R
import com.obnoza.app.iptv.data.PlayerZoomStore
import com.obnoza.app.iptv.ui.vod.adapter.VodAudioAdapter
import com.obnoza.app.iptv.ui.vod.adapter.VodEpisodeAdapter
import com.obnoza.app.iptv.ui.vod.adapter.VodMenuAdapter
import com.obnoza.app.iptv.ui.vod.adapter.VodSeasonAdapter
import com.obnoza.app.iptv.ui.vod.adapter.VodSpeedAdapter
import com.obnoza.app.iptv.ui.vod.adapter.VodSubtitleAdapter
import com.obnoza.app.iptv.ui.vod.model.AudioTrack
import com.obnoza.app.iptv.ui.vod.model.SubtitleTrack
import com.obnoza.app.iptv.ui.vod.model.VodEpisode
import com.obnoza.app.iptv.utils.PipPlaybackGate
import com.obnoza.app.iptv.utils.ScreenKeepAliveManager

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONArray

/**
 * Activity de player de VOD com ExoPlayer.
 * Inclui seekbar, e menus de seleção de episódios, idiomas, legendas e velocidade.
 */
class VodPlayerActivity : AppCompatActivity() {

    /**
     * Keys for the intent extras read in onCreate. The movie id, series id, series name, season
     * number and episode number are read there under literal strings instead of constants.
     */
    companion object {
        const val EXTRA_VOD_URL = "vod_url"
        const val EXTRA_VOD_TITLE = "vod_title"
        const val EXTRA_VOD_POSTER = "vod_poster"
        const val EXTRA_VOD_BACKDROP = "vod_backdrop"
        const val EXTRA_VOD_DURATION = "vod_duration"
        const val EXTRA_EPISODES = "episodes_json"
        const val EXTRA_SEASONS = "seasons_json"
        const val EXTRA_CURRENT_EPISODE_INDEX = "current_episode_index"
        const val EXTRA_START_FROM_BEGINNING = "start_from_beginning"
        
        /**
         * Step used by seekRelative for a single D-pad press on the seek bar and for the media
         * rewind and fast-forward keys.
         */
        private const val SEEK_INCREMENT = 10_000L // 10 segundos
        /**
         * Delay before hideControlsRunnable fires. hideControls then does nothing unless the
         * player is playing and the function panel is closed.
         */
        private const val CONTROLS_TIMEOUT = 5000L // 5 segundos
        /**
         * Period of saveProgressRunnable, which first runs one interval after each STATE_READY.
         */
        private const val PROGRESS_SAVE_INTERVAL = 10_000L // Salvar progresso a cada 10 segundos
        /**
         * Each item gets three entries in this file: the position under its key, the duration
         * under key_dur and the save time under key_ts.
         */
        private const val PREFS_NAME = "vod_progress"
        
        // Índices do menu
        private const val MENU_EPISODE = 0
        /**
         * These are values of currentMenuTab, not adapter positions. When there are no episodes
         * the tab list has no episode entry, so onMenuTabSelected adds one to each position:
         * position 0 becomes MENU_AUDIO.
         */
        private const val MENU_AUDIO = 1
        private const val MENU_SUBTITLES = 2
        private const val MENU_SPEED = 3
    }

    /**
     * Assigned in onCreate before the start-from-beginning block, which already writes to it.
     * Every later save and restore goes through it.
     */
    private lateinit var progressPrefs: SharedPreferences

    // Player
    private var exoPlayer: ExoPlayer? = null
    /**
     * Created only in setupPlayer. While it or exoPlayer is null, selectAudioTrack and
     * selectSubtitleTrack return at once.
     */
    private var trackSelector: DefaultTrackSelector? = null
    private lateinit var playerView: PlayerView
    
    // Views - Controles compactos
    private lateinit var seekbarLayout: RelativeLayout
    private lateinit var functionLayout: RelativeLayout
    private lateinit var topBar: LinearLayout
    
    // Views - Top Bar
    private lateinit var tvTitle: TextView
    
    // Views - Seekbar Layout
    private lateinit var tvCurrentTime: TextView
    private lateinit var tvDuration: TextView
    /**
     * Progress is handled as a fraction of 1000: updateProgress writes position*1000/duration and
     * the listener converts back with progress*duration/1000, so both conversions assume a bar
     * range of 0 to 1000.
     */
    private lateinit var seekBar: SeekBar
    private lateinit var btnPlay: ImageView
    private lateinit var btnBack: ImageView
    private lateinit var btnShowMenu: ImageView
    private lateinit var btnZoom: ImageView
    /**
     * Shows the target time while the bar is dragged or a D-pad key is held. Both paths hide it
     * again when they finish.
     */
    private lateinit var tvSeekPreview: TextView
    
    // Views - Loading/Error
    private lateinit var loadingContainer: FrameLayout
    private lateinit var loadingText: TextView
    /**
     * Stays visible until STATE_READY or the retry button hides it. showError does not hide the
     * loading overlay itself.
     */
    private lateinit var errorContainer: LinearLayout
    private lateinit var errorMessage: TextView
    private lateinit var btnRetry: Button
    
    // Views - Próximo Episódio
    private lateinit var nextEpisodeContainer: LinearLayout

    // Views - Menu Funções (Modal)
    private lateinit var rvSeasons: RecyclerView
    private lateinit var rvContent: RecyclerView
    private lateinit var rvMenuTabs: RecyclerView
    /**
     * Shows the same progress and buffered values as seekBar while the function panel is open.
     * setupListeners disables it, so it only displays.
     */
    private lateinit var seekbarFunction: SeekBar

    // Adapters
    private var menuAdapter: VodMenuAdapter? = null
    /**
     * Each adapter is built once in setupRecyclerViews and swapped into rvContent by tab. The
     * audio and subtitle adapters start empty and are filled by updateAvailableTracks.
     */
    private var seasonAdapter: VodSeasonAdapter? = null
    private var episodeAdapter: VodEpisodeAdapter? = null
    private var speedAdapter: VodSpeedAdapter? = null
    private var audioAdapter: VodAudioAdapter? = null
    private var subtitleAdapter: VodSubtitleAdapter? = null

    // State
    private var vodUrl: String? = null
    private var vodTitle: String? = null
    private var vodPosterUrl: String? = null
    private var seriesName: String? = null
    /**
     * Season and episode of the item that is playing. They make up the series progress key, so
     * they must change only after the previous episode's progress has been saved.
     */
    private var seasonNumber: Int = 0
    private var episodeNumber: Int = 0
    /**
     * Index into the full episodes list, not into the season-filtered list the adapter shows.
     */
    private var currentEpisodeIndex: Int = 0
    /**
     * Season shown in the menu. It can differ from seasonNumber while the user browses another
     * season.
     */
    private var currentSeasonNumber: Int = 1
    private var currentMenuTab: Int = MENU_EPISODE
    private var currentAudioTrackIndex: Int = 0
    private var currentSubtitleTrackIndex: Int = 0
    private var currentSpeed: Float = 1.0f
    /**
     * Lets restoreSavedProgress run once per media item. It is set at the first STATE_READY and
     * cleared before each new playVideo from playEpisode or retry. While it is true, buffering no
     * longer shows the loading overlay.
     */
    private var hasRestoredProgress: Boolean = false
    /**
     * Comes only from the intent. playEpisode clears it, so later episodes in the same session
     * resume from saved progress again.
     */
    private var startFromBeginning: Boolean = false
    private var movieId: String? = null
    private var seriesId: String? = null
    /**
     * Order matters: playNextEpisode treats the entry at currentEpisodeIndex + 1 as the next
     * episode.
     */
    private val episodes = mutableListOf<VodEpisode>()
    private val seasons = mutableListOf<Int>()
    /**
     * Starts true because the seek bar layout is shown on launch. Back with controls visible
     * finishes the activity.
     */
    private var isControlsVisible = true
    private var isFunctionLayoutVisible = false
    /**
     * Decides the progress key form in getProgressKey. onCreate recomputes it once the episode
     * list is known.
     */
    private var isMovie: Boolean = true
    
    // Listas de tracks
    private val audioTracks = mutableListOf<AudioTrack>()
    private val subtitleTracks = mutableListOf<SubtitleTrack>()
    
    /**
     * Options for the speed tab. The adapter and currentSpeed both use the float values directly,
     * so 1.0f must stay in the list for the default to appear selected.
     */
    private val availableSpeeds = listOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f, 3.0f)

    /**
     * Bound to the main looper, so every runnable here runs on the UI thread, just like the key
     * and player callbacks. The shared state needs no locking.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True while a finger drags the seek bar. updateProgress skips its work then, so it does not
     * pull the thumb back to the playing position.
     */
    private var isUserSeeking = false
    /**
     * Kept so a second open, or onDestroy, can dismiss the dialog that is already showing.
     */
    private var zoomDialog: AlertDialog? = null
    /**
     * Posted by resetControlsTimeout and removed by any action that must keep the controls on
     * screen.
     */
    private val hideControlsRunnable = Runnable { hideControls() }
    /**
     * Re-posts itself every second until removed. STATE_READY removes it before posting again, so
     * repeated READY states after seeks or rebuffering do not start a second loop. onDestroy ends
     * it.
     */
    private val updateProgressRunnable = object : Runnable {
        override fun run() {
            updateProgress()
            handler.postDelayed(this, 1000)
        }
    }
    /**
     * Writes progress every PROGRESS_SAVE_INTERVAL and re-posts itself. It is restarted on each
     * STATE_READY and removed in onDestroy.
     */
    private val saveProgressRunnable = object : Runnable {
        override fun run() {
            saveCurrentProgress()
            handler.postDelayed(this, PROGRESS_SAVE_INTERVAL)
        }
    }

    // Long press seek
    private var isLongPressing: Boolean = false
    /**
     * Set only by startLongPressSeek from the D-pad left or right branch. It multiplies the step,
     * so -1 moves backward.
     */
    private var longPressSeekDirection: Int = 0 // -1 = rewind, 1 = ffwd
    /**
     * One more than the number of ticks drawn so far, because each tick raises it after drawing.
     */
    private var longPressSeekMultiplier: Int = 1
    /**
     * Every preview is an offset from this position rather than a chain of real seeks. The player
     * stays paused until stopLongPressSeek does one seek.
     */
    private var longPressStartPosition: Long = 0L
    /**
     * Holding for one second gives ticks at 400, 500, and so on up to 1000 ms: seven ticks, and a
     * preview 35 seconds from the start position.
     */
    private val LONG_PRESS_INITIAL_DELAY = 400L
    private val LONG_PRESS_REPEAT_DELAY = 100L
    private val LONG_PRESS_SEEK_INCREMENT = 5000L // 5s per repeat tick

    /**
     * Only updates the preview text and re-posts. It never seeks, and it stops posting once
     * isLongPressing is false.
     */
    private val longPressSeekRunnable = object : Runnable {
        override fun run() {
            if (isLongPressing) {
                // For example, the third forward tick has multiplier 3: 5000 * 1 * 3 = 15000 ms
                // ahead of the start position.
                val seekAmount = LONG_PRESS_SEEK_INCREMENT * longPressSeekDirection * longPressSeekMultiplier
                // Keeps the preview between 0 and the duration. When the duration is unknown,
                // C.TIME_UNSET is negative and coerceAtLeast turns it into 0, so the preview shows
                // 00:00.
                val newPos = (longPressStartPosition + seekAmount).coerceIn(0, (exoPlayer?.duration ?: 0L).coerceAtLeast(0L))
                tvSeekPreview.text = formatTime(newPos)
                tvSeekPreview.visibility = View.VISIBLE
                // The multiplier is raised after the preview is drawn. stopLongPressSeek takes one
                // off it so its final seek lands on the last shown preview.
                longPressSeekMultiplier++
                handler.postDelayed(this, LONG_PRESS_REPEAT_DELAY)
            }
        }
    }

    /**
     * The order of steps matters: progress is cleared before anything reads it, the episode list
     * decides the URL, and the URL check runs before any view is looked up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Fullscreen
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Paired with the deactivate call in onDestroy.
        ScreenKeepAliveManager.activate(this)
        
        setContentView(R.layout.activity_vod_player)

        // Must come before the startFromBeginning block, which edits these preferences.
        progressPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        // Start from beginning: clear any saved progress for this content
        startFromBeginning = intent.getBooleanExtra(EXTRA_START_FROM_BEGINNING, false)
        // Removes the saved entries so restoreSavedProgress finds nothing. restoreSavedProgress
        // also checks startFromBeginning, so both guards apply to the first item.
        if (startFromBeginning) {
            // Removes the three entries saveCurrentProgress writes under a movie id key.
            intent.getStringExtra("movie_id")?.let { id ->
                progressPrefs.edit()
                    .remove(id)
                    .remove("${id}_dur")
                    .remove("${id}_ts")
                    .apply()
            }
            val sId = intent.getStringExtra("series_id")
            val sNum = intent.getIntExtra("season_number", 0)
            val eNum = intent.getIntExtra("episode_number", 0)
            // Runs only when all three parts are present. The key then matches getProgressKey's
            // series form, for example series "42", season 2, episode 5 gives "42_s2_e5".
            if (!sId.isNullOrEmpty() && sNum > 0 && eNum > 0) {
                val key = "${sId}_s${sNum}_e${eNum}"
                progressPrefs.edit()
                    .remove(key)
                    .remove("${key}_dur")
                    .remove("${key}_ts")
                    .apply()
            }
        }

        vodUrl = intent.getStringExtra(EXTRA_VOD_URL)
        vodTitle = intent.getStringExtra(EXTRA_VOD_TITLE)
        movieId = intent.getStringExtra("movie_id")
        seriesId = intent.getStringExtra("series_id")
        seriesName = intent.getStringExtra("series_name")
        vodPosterUrl = intent.getStringExtra(EXTRA_VOD_POSTER)
        seasonNumber = intent.getIntExtra("season_number", 0)
        episodeNumber = intent.getIntExtra("episode_number", 0)
        currentEpisodeIndex = intent.getIntExtra(EXTRA_CURRENT_EPISODE_INDEX, 0)

        // The catalog is tried first. The JSON extras are parsed only when it returns no episodes,
        // and then the seasons also come from the extras.
        val catalogEpisodes = VodPlaybackCatalog.episodesFor(seriesId)
        if (catalogEpisodes.isNotEmpty()) {
            episodes.addAll(catalogEpisodes)
            seasons.addAll(VodPlaybackCatalog.seasonsFor(seriesId))
        } else {
            intent.getStringExtra(EXTRA_EPISODES)?.let { episodesJson ->
                episodes.addAll(VodEpisode.fromJsonString(episodesJson))
            }
            intent.getStringExtra(EXTRA_SEASONS)?.let { seasonsJson ->
                try {
                    // A malformed array or a non-integer entry stops the loop. Seasons added
                    // before the failure stay in the list.
                    val jsonArray = JSONArray(seasonsJson)
                    for (i in 0 until jsonArray.length()) {
                        seasons.add(jsonArray.getInt(i))
                    }
                } catch (e: Exception) { /* ignore */ }
            }
        }

        // A valid index makes the episode list override the URL, title and numbers from the
        // intent. An index past the end keeps the intent values.
        if (episodes.isNotEmpty() && currentEpisodeIndex < episodes.size) {
            val currentEp = episodes[currentEpisodeIndex]
            vodUrl = currentEp.url
            vodTitle = currentEp.fullDisplayName
            seasonNumber = currentEp.seasonNumber
            episodeNumber = currentEp.episodeNumber
            currentSeasonNumber = currentEp.seasonNumber
        }
        
        // É um filme se não tem seriesId e não tem episódios
        isMovie = seriesId.isNullOrEmpty() && episodes.isEmpty()

        // Without a URL the activity closes before initViews. No lateinit view is touched and no
        // player is built.
        if (vodUrl.isNullOrEmpty()) {
            Toast.makeText(this, "URL do vídeo não encontrada", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // initViews has to run first, because applyZoom and the adapters use the views it assigns.
        initViews()
        applyZoom(PlayerZoomStore(this).vodZoom)
        setupRecyclerViews()
        setupListeners()
        // While the gate is active, no player is created and exoPlayer stays null, so every later
        // exoPlayer call does nothing and only the message overlay shows.
        if (PipPlaybackGate.isActive()) {
            tvTitle.text = vodTitle
            showLoading(getString(R.string.player_in_use))
        } else {
            setupPlayer()
            playVideo()
        }
    }

    /**
     * Looks up every view that is used later. It must run before any other method touches a
     * lateinit view.
     */
    private fun initViews() {
        playerView = findViewById(R.id.player_view)
        
        // Layouts principais
        seekbarLayout = findViewById(R.id.seekbar_layout)
        functionLayout = findViewById(R.id.function_layout)
        topBar = findViewById(R.id.top_bar)
        
        // Top bar
        tvTitle = findViewById(R.id.tv_title)
        
        // Seekbar layout
        tvCurrentTime = findViewById(R.id.tv_current_time)
        tvDuration = findViewById(R.id.tv_duration)
        seekBar = findViewById(R.id.seek_bar)
        seekBar.keyProgressIncrement = 0 // Desabilita D-pad natural, usamos seek manual
        btnPlay = findViewById(R.id.btn_play)
        btnBack = findViewById(R.id.btn_back)
        btnShowMenu = findViewById(R.id.btn_show_menu)
        btnZoom = findViewById(R.id.btn_zoom)
        tvSeekPreview = findViewById(R.id.tv_seek_preview)
        
        // Loading/Error
        loadingContainer = findViewById(R.id.loading_container)
        loadingText = findViewById(R.id.loading_text)
        errorContainer = findViewById(R.id.error_container)
        errorMessage = findViewById(R.id.error_message)
        btnRetry = findViewById(R.id.btn_retry)
        
        // Próximo episódio
        nextEpisodeContainer = findViewById(R.id.next_episode_container)
        // Hides the prompt first so that updateProgress can show it again for the following
        // episode.
        nextEpisodeContainer.setOnClickListener {
            nextEpisodeContainer.visibility = View.GONE
            playNextEpisode()
        }
        
        // Menu de funções
        rvSeasons = findViewById(R.id.rv_seasons)
        rvContent = findViewById(R.id.rv_content)
        rvMenuTabs = findViewById(R.id.rv_menu_tabs)
        seekbarFunction = findViewById(R.id.seekbar_function)
        
        // Falls back to a fixed text when neither the intent nor an episode supplied a title.
        tvTitle.text = vodTitle ?: "Reproduzindo..."
    }

    /**
     * Builds every adapter up front and picks the first tab's list. The menu tab positions depend
     * on whether episodes exist.
     */
    private fun setupRecyclerViews() {
        // Menu de tabs (horizontal)
        val menuItems = mutableListOf<String>()
        // The episode tab is added only when there are episodes, which is why tab positions shift
        // by one otherwise.
        if (episodes.isNotEmpty()) menuItems.add(getString(R.string.vod_menu_episode))
        menuItems.add(getString(R.string.vod_menu_audio))
        menuItems.add(getString(R.string.vod_menu_subtitles))
        menuItems.add(getString(R.string.vod_menu_speed))
        
        // The first callback switches the tab. The second also moves focus to the first content
        // item, posted so it runs after the new adapter's items are laid out.
        menuAdapter = VodMenuAdapter(menuItems, { position ->
            onMenuTabSelected(position)
        }, { position ->
            onMenuTabSelected(position)
            rvContent.post {
                rvContent.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
            }
        })
        rvMenuTabs.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvMenuTabs.adapter = menuAdapter
        
        // Content horizontal
        rvContent.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        
        // Seasons (horizontal)
        if (seasons.isNotEmpty()) {
            // Built only when a season list exists. Picking a season changes the shown episodes,
            // not the playback.
            seasonAdapter = VodSeasonAdapter(seasons) { season, _ ->
                onSeasonSelected(season)
            }
            rvSeasons.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            rvSeasons.adapter = seasonAdapter
            rvSeasons.visibility = View.VISIBLE
            seasonAdapter?.setSelectedSeason(currentSeasonNumber)
        }
        
        // Episódios da temporada atual
        if (episodes.isNotEmpty()) {
            // The adapter holds only the current season's episodes, so its positions are indices
            // into that filtered list.
            val filteredEpisodes = episodes.filter { it.seasonNumber == currentSeasonNumber }
            episodeAdapter = VodEpisodeAdapter(filteredEpisodes) { episode, position ->
                playEpisode(episode, position)
            }
            // Marcar episódio atual como playing
            val idx = episodes.filter { it.seasonNumber == currentSeasonNumber }.indexOfFirst { it.episodeNumber == episodeNumber }
            // For example, if season 1 holds episodes 1 to 8 and episode 3 is playing, idx is 2
            // and that row is marked as playing. An episode number not in the season leaves
            // nothing marked.
            if (idx >= 0) episodeAdapter?.setCurrentPlayingPosition(idx)
        }
        
        // Speeds
        speedAdapter = VodSpeedAdapter(availableSpeeds) { speed, _ ->
            setPlaybackSpeed(speed)
        }
        // Marks 1.0x at start, since currentSpeed starts at 1.0f.
        speedAdapter?.setSelectedSpeed(currentSpeed)
        
        // Audio (será populado dinamicamente do player)
        audioAdapter = VodAudioAdapter(emptyList()) { track, _ ->
            selectAudioTrack(track)
        }
        
        // Subtitles (será populado dinamicamente do player)
        subtitleAdapter = VodSubtitleAdapter(emptyList()) { track, _ ->
            selectSubtitleTrack(track)
        }
        
        // Inicializa com a aba certa
        currentMenuTab = if (episodes.isEmpty()) MENU_AUDIO else MENU_EPISODE
        // With episodes the panel opens on the episode list. Without them currentMenuTab ends as
        // MENU_SPEED and the speed list is shown, overriding the MENU_AUDIO set just before.
        if (episodes.isNotEmpty()) {
            rvContent.adapter = episodeAdapter
            rvSeasons.visibility = if (seasons.isNotEmpty()) View.VISIBLE else View.GONE
        } else {
            // Não tem episódios, começa com speed
            rvContent.adapter = speedAdapter
            rvSeasons.visibility = View.GONE
            currentMenuTab = MENU_SPEED
        }
    }
    
    /**
     * Converts a tab position into a MENU_ constant. Without episodes, position 0 maps to
     * MENU_AUDIO and position 2 to MENU_SPEED. With episodes the position is used as is.
     */
    private fun onMenuTabSelected(position: Int) {
        // Mapeia posição do menu para o índice correto
        val menuIndex = if (episodes.isEmpty()) position + 1 else position
        currentMenuTab = menuIndex
        
        when (menuIndex) {
            MENU_EPISODE -> {
                rvContent.adapter = episodeAdapter
                rvSeasons.visibility = if (seasons.isNotEmpty()) View.VISIBLE else View.GONE
                episodeAdapter?.let { adapter ->
                    val pos = adapter.getSelectedPosition()
                    // Posted so the scroll runs after rvContent has laid out the adapter it was
                    // just given.
                    if (pos >= 0) rvContent.post { rvContent.smoothScrollToPosition(pos) }
                }
                seasonAdapter?.let { adapter ->
                    val pos = adapter.getSelectedPosition()
                    // Scrolls the season row only when it is shown, and only when a season is
                    // selected.
                    if (rvSeasons.visibility == View.VISIBLE && pos >= 0) {
                        rvSeasons.post { rvSeasons.smoothScrollToPosition(pos) }
                    }
                }
            }
            MENU_AUDIO -> {
                rvContent.adapter = audioAdapter
                rvSeasons.visibility = View.GONE
                audioAdapter?.let { adapter ->
                    val pos = adapter.getSelectedPosition()
                    if (pos >= 0) rvContent.post { rvContent.smoothScrollToPosition(pos) }
                }
            }
            MENU_SUBTITLES -> {
                rvContent.adapter = subtitleAdapter
                rvSeasons.visibility = View.GONE
                subtitleAdapter?.let { adapter ->
                    val pos = adapter.getSelectedPosition()
                    if (pos >= 0) rvContent.post { rvContent.smoothScrollToPosition(pos) }
                }
            }
            MENU_SPEED -> {
                rvContent.adapter = speedAdapter
                rvSeasons.visibility = View.GONE
                speedAdapter?.let { adapter ->
                    val pos = adapter.selectedPosition
                    if (pos >= 0) rvContent.post { rvContent.smoothScrollToPosition(pos) }
                }
            }
        }
    }
    
    /**
     * Changes only the listed episodes. Playback and seasonNumber stay as they are until an
     * episode is picked.
     */
    private fun onSeasonSelected(season: Int) {
        currentSeasonNumber = season
        
        // Atualiza episódios baseado na temporada selecionada
        val filteredEpisodes = episodes.filter { it.seasonNumber == season }
        episodeAdapter?.updateEpisodes(filteredEpisodes)
        rvContent.scrollToPosition(0)

        // Marcar episódio atual como playing na temporada selecionada
        val currentPlaying = episodes.getOrNull(currentEpisodeIndex)
        if (currentPlaying != null && currentPlaying.seasonNumber == season) {
            val idx = filteredEpisodes.indexOfFirst { it.episodeNumber == currentPlaying.episodeNumber }
            if (idx >= 0) {
                episodeAdapter?.setCurrentPlayingPosition(idx)
                rvContent.post { rvContent.smoothScrollToPosition(idx) }
            }
        } else {
            // -1 clears the playing marker while browsing a season that is not playing.
            episodeAdapter?.setCurrentPlayingPosition(-1)
        }
    }
    
    /**
     * Switches playback to another episode in the same player. positionInFiltered is the row in
     * the season list the adapter currently shows.
     */
    private fun playEpisode(episode: VodEpisode, positionInFiltered: Int) {
        nextEpisodeContainer.visibility = View.GONE
        // Encontra o índice real na lista de todos os episódios
        val realIndex = episodes.indexOfFirst { 
            it.seasonNumber == episode.seasonNumber && it.episodeNumber == episode.episodeNumber 
        }
        if (realIndex >= 0) {
            // Salva progresso do episódio atual antes de trocar
            saveCurrentProgress()
            // Lets the new episode restore its own saved position once, even if this session
            // started from the beginning.
            hasRestoredProgress = false
            startFromBeginning = false
            currentEpisodeIndex = realIndex
            vodUrl = episode.url
            vodTitle = episode.fullDisplayName
            seasonNumber = episode.seasonNumber
            episodeNumber = episode.episodeNumber
            tvTitle.text = vodTitle
            episodeAdapter?.setCurrentPlayingPosition(positionInFiltered)
            // Replaces the media item in the existing player. The playback speed carries over.
            playVideo()
            hideFunctionLayout()
        }
    }
    
    /**
     * Stored so playVideo can apply it again to each new media item. A null player only updates
     * the stored value.
     */
    private fun setPlaybackSpeed(speed: Float) {
        currentSpeed = speed
        exoPlayer?.playbackParameters = PlaybackParameters(speed)
        Toast.makeText(this, "Velocidade: ${speed}x", Toast.LENGTH_SHORT).show()
    }
    
    /**
     * track.groupIndex counts audio groups only, in the order updateAvailableTracks numbered them.
     * Filtering currentTracks the same way maps it back. For example, groupIndex 1 means the
     * second audio group.
     */
    private fun selectAudioTrack(track: AudioTrack) {
        val player = exoPlayer ?: return
        val selector = trackSelector ?: return
        
        try {
            val trackGroups = player.currentTracks.groups.filter { 
                it.type == C.TRACK_TYPE_AUDIO 
            }
            if (track.groupIndex >= 0 && track.groupIndex < trackGroups.size) {
                val trackGroup = trackGroups[track.groupIndex]
                if (track.trackIndex >= 0 && track.trackIndex < trackGroup.length) {
                    // setOverrideForType replaces any earlier audio override, so only one chosen
                    // audio track is kept at a time.
                    val override = TrackSelectionOverride(trackGroup.mediaTrackGroup, track.trackIndex)
                    val params = selector.buildUponParameters()
                        .setOverrideForType(override)
                        .build()
                    selector.parameters = params
                    currentAudioTrackIndex = track.index
                    Toast.makeText(this, "Áudio: ${track.displayName}", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * Off disables the whole text type. Choosing a track enables the type again and sets an
     * override on the group found by the same text-only counting updateAvailableTracks uses.
     */
    private fun selectSubtitleTrack(track: SubtitleTrack) {
        val player = exoPlayer ?: return
        val selector = trackSelector ?: return
        
        try {
            // The Off entry carries no group or track indices, so it is handled before any index
            // check.
            if (track.isOff) {
                val params = selector.buildUponParameters()
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                    .build()
                selector.parameters = params
                // -1 marks Off. Real tracks keep their own index starting at 0.
                currentSubtitleTrackIndex = -1
                Toast.makeText(this, "Legendas desligadas", Toast.LENGTH_SHORT).show()
            } else {
                val trackGroups = player.currentTracks.groups.filter { 
                    it.type == C.TRACK_TYPE_TEXT 
                }
                if (track.groupIndex >= 0 && track.groupIndex < trackGroups.size) {
                    val trackGroup = trackGroups[track.groupIndex]
                    if (track.trackIndex >= 0 && track.trackIndex < trackGroup.length) {
                        // Primeiro habilita o tipo de texto
                        var params = selector.buildUponParameters()
                            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                            .build()
                        // Text must be enabled again before the override, because a track chosen
                        // after Off would not show while the type stays disabled.
                        selector.parameters = params
                        
                        val override = TrackSelectionOverride(trackGroup.mediaTrackGroup, track.trackIndex)
                        params = selector.buildUponParameters()
                            .setOverrideForType(override)
                            .build()
                        selector.parameters = params
                        currentSubtitleTrackIndex = track.index
                        Toast.makeText(this, "Legenda: ${track.displayName}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the selector, HTTP source and player, and attaches one listener that drives the whole
     * playback state. It must run after initViews, because it sets playerView.player.
     */
    private fun setupPlayer() {
        // Track selector para controle de faixas
        trackSelector = DefaultTrackSelector(this).apply {
            // Prefers Portuguese subtitles by default. The user can change the choice through
            // selectSubtitleTrack.
            setParameters(buildUponParameters()
                .setPreferredTextLanguage("pt")
                .build())
        }
        
        // Configura DataSource com timeouts
        val dataSourceFactory = DefaultHttpDataSource.Factory()
            .setConnectTimeoutMs(30000)
            .setReadTimeoutMs(30000)
            .setAllowCrossProtocolRedirects(true)
            .setUserAgent("m3uplay/1.0")
        
        // Configura MediaSourceFactory
        val mediaSourceFactory = DefaultMediaSourceFactory(this)
            .setDataSourceFactory(dataSourceFactory)

        // Uses the selector built above, so later parameter changes through trackSelector reach
        // this player.
        exoPlayer = ExoPlayer.Builder(this)
            .setTrackSelector(trackSelector!!)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
            .apply {
                // The built-in controller is off. The seek bar layout and onKeyDown provide all
                // control.
                playerView.player = this
                playerView.useController = false

                addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        when (playbackState) {
                            Player.STATE_BUFFERING -> {
                                // The overlay appears only before the first READY of an item.
                                // Rebuffering after that, including the seek done by the restore,
                                // leaves it hidden.
                                if (!hasRestoredProgress) {
                                    showLoading("Carregando...")
                                }
                                updatePlayButton()
                            }
                            Player.STATE_READY -> {
                                hideLoading()
                                hideError()
                                updatePlayButton()
                                
                                // Inicia atualização do progresso
                                handler.removeCallbacks(updateProgressRunnable)
                                // Both loops are removed and posted again, so each READY leaves
                                // exactly one update loop and one save loop running.
                                handler.removeCallbacks(saveProgressRunnable)
                                handler.post(updateProgressRunnable)
                                handler.postDelayed(saveProgressRunnable, PROGRESS_SAVE_INTERVAL)

                                // The restore's seek causes buffering and a second READY. The
                                // flag, set before the call, keeps the restore from running twice.
                                if (!hasRestoredProgress) {
                                    hasRestoredProgress = true
                                    restoreSavedProgress()
                                }

                                // Atualiza tracks disponíveis quando o player está pronto
                                updateAvailableTracks()
                            }
                            // Shows the controls and moves on to the next episode. For a movie, or
                            // at the end of a season, playNextEpisode does nothing and the
                            // controls stay up.
                            Player.STATE_ENDED -> {
                                showControls()
                                updatePlayButton()
                                playNextEpisode()
                            }
                            Player.STATE_IDLE -> {
                                updatePlayButton()
                            }
                        }
                    }

                    // The controls start their hide timer only when playback begins. A pause
                    // leaves the last timer to run, and hideControls then ignores it.
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        updatePlayButton()
                        if (isPlaying) {
                            resetControlsTimeout()
                        }
                    }

                    // Hides loading and shows one message. The branches are tried in order, so the
                    // HTTP status comes before socket and error-code checks.
                    override fun onPlayerError(error: PlaybackException) {
                        hideLoading()
                        
                        // Mensagens de erro mais descritivas
                        val cause = error.cause
                        // The HTTP status error is the playback error's own cause; socket
                        // exceptions come wrapped once more, so they are read from the cause's
                        // cause. A null status fails every numeric branch and falls through to
                        // the exception-type checks.
                        val statusCode = (cause as? HttpDataSource.InvalidResponseCodeException)?.responseCode
                        
                        // For example, a 404 response picks the first message. A 502 fails the
                        // first two branches and picks the server error.
                        val message = when {
                            statusCode == 404 -> "Conteúdo indisponível no servidor. O arquivo pode ter sido removido."
                            statusCode == 403 -> "Acesso negado ao conteúdo. Você pode não ter permissão."
                            statusCode in 500..599 -> "Erro no servidor. Tente novamente mais tarde."
                            error.cause?.cause is SocketTimeoutException -> "Servidor não responde. Verifique sua conexão ou tente novamente mais tarde."
                            error.cause?.cause is UnknownHostException -> "Servidor não encontrado. Verifique sua conexão com a internet."
                            error.cause?.cause is ConnectException -> "Não foi possível conectar ao servidor. Tente novamente."
                            error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> "Falha na conexão de rede. Verifique sua internet."
                            error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> "Tempo de conexão esgotado. O servidor está lento ou offline."
                            else -> "Erro ao reproduzir: ${error.localizedMessage}"
                        }
                        showError(message)
                    }
                    
                    // Covers track lists that change after READY, so the audio and subtitle tabs
                    // stay current.
                    override fun onTracksChanged(tracks: Tracks) {
                        updateAvailableTracks()
                    }
                })
            }
    }
    
    /**
     * Rebuilds both lists from the player's current tracks and gives them to the adapters with the
     * selected position. It is called on READY and on every track change.
     */
    private fun updateAvailableTracks() {
        val player = exoPlayer ?: return
        val tracks = player.currentTracks
        
        // Atualiza lista de áudio
        audioTracks.clear()
        var audioIndex = 0
        // Counts only audio groups, giving the same numbering that selectAudioTrack rebuilds with
        // its filter.
        var audioGroupIndex = 0
        // Stays 0 when no track is reported as selected, so the first entry appears chosen.
        var selectedAudioPosition = 0
        for (group in tracks.groups) {
            if (group.type == C.TRACK_TYPE_AUDIO) {
                for (i in 0 until group.length) {
                    val format = group.getTrackFormat(i)
                    val isSelected = group.isTrackSelected(i)
                    // If more than one track reports selected, the last one found wins.
                    if (isSelected) selectedAudioPosition = audioIndex
                    audioTracks.add(AudioTrack(
                        index = audioIndex++,
                        groupIndex = audioGroupIndex,
                        trackIndex = i,
                        language = format.language ?: "und",
                        label = format.label,
                        isSelected = isSelected
                    ))
                }
                // Raised once per audio group, after its tracks, so every track in a group shares
                // one groupIndex.
                audioGroupIndex++
            }
        }
        audioAdapter?.updateTracks(audioTracks, selectedAudioPosition)
        
        // Atualiza lista de legendas
        subtitleTracks.clear()
        // The Off entry sits at adapter position 0. Real tracks get index values from 0, so each
        // one's adapter position is its index plus one.
        subtitleTracks.add(SubtitleTrack.createOffOption())
        var subtitleIndex = 0
        var textGroupIndex = 0
        var selectedSubPosition = 0
        for (group in tracks.groups) {
            if (group.type == C.TRACK_TYPE_TEXT) {
                for (i in 0 until group.length) {
                    val format = group.getTrackFormat(i)
                    val isSelected = group.isTrackSelected(i)
                    // For example, the second text track found has index 1 and adapter position 2.
                    if (isSelected) selectedSubPosition = subtitleIndex + 1 // +1 por causa do "Desligadas"
                    subtitleTracks.add(SubtitleTrack(
                        index = subtitleIndex++,
                        groupIndex = textGroupIndex,
                        trackIndex = i,
                        language = format.language ?: "und",
                        label = format.label,
                        isSelected = isSelected
                    ))
                }
                textGroupIndex++
            }
        }
        subtitleAdapter?.updateTracks(subtitleTracks, selectedSubPosition)

        // Atualiza foco em RecyclerView visível após popular dados
        if (isFunctionLayoutVisible) {
            // Posted so the focus request runs after the adapters have redrawn. It only applies
            // when the audio or subtitle tab is showing.
            rvContent.post {
                // Other tabs return without moving focus, because their lists are not rebuilt
                // here.
                val selectedPos = when (currentMenuTab) {
                    MENU_AUDIO -> audioAdapter?.getSelectedPosition() ?: 0
                    MENU_SUBTITLES -> subtitleAdapter?.getSelectedPosition() ?: 0
                    else -> return@post
                }
                val vh = rvContent.findViewHolderForAdapterPosition(selectedPos)
                vh?.itemView?.requestFocus()
            }
        }
    }
    
    /**
     * Advances only to the next entry in the full list, and only when it is in the same season as
     * the playing episode. After the last episode of a season, playback stops there.
     */
    private fun playNextEpisode() {
        if (episodes.isEmpty()) return
        val nextIndex = currentEpisodeIndex + 1
        if (nextIndex < episodes.size) {
            val nextEpisode = episodes[nextIndex]
            // Verifica se pertence à mesma temporada
            if (nextEpisode.seasonNumber == seasonNumber) {
                // Encontra posição no filtrado
                val filteredIdx = episodes.filter { it.seasonNumber == currentSeasonNumber }
                    .indexOfFirst { it.episodeNumber == nextEpisode.episodeNumber }
                // filteredIdx is the episode's row in the season list shown in the menu.
                // playEpisode uses it only to mark that row as playing.
                playEpisode(nextEpisode, filteredIdx)
            }
        }
    }

    /**
     * Wires every click and seek bar listener. It must run after initViews, and it does not need
     * the player to exist.
     */
    private fun setupListeners() {
        // Botão voltar
        btnBack.setOnClickListener {
            // Goes through onBackPressed so the menu check and the progress save apply to the
            // on-screen button too.
            onBackPressed()
        }

        // Botão play/pause
        btnPlay.setOnClickListener {
            togglePlayPause()
        }

        // Botão menu de funções
        btnShowMenu.setOnClickListener {
            showFunctionLayout()
        }

        // Botão Zoom: abre o seletor de zoom
        btnZoom.setOnClickListener {
            showZoomPicker()
        }

        // Botão retry
        btnRetry.setOnClickListener {
            // Clearing the flag lets the saved position be restored again once the retried item
            // reaches READY.
            hideError()
            hasRestoredProgress = false
            playVideo()
        }

        // Seekbar principal
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Only a drag updates the labels. Programmatic updates from updateProgress have
            // fromUser false and pass through.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val duration = exoPlayer?.duration ?: 0L
                    // For example, progress 250 on a 3,600,000 ms video gives 900,000 ms, shown as
                    // 15:00. Long math keeps the product from overflowing.
                    val newPosition = (progress * duration) / 1000
                    tvCurrentTime.text = formatTime(newPosition)
                    tvSeekPreview.text = formatTime(newPosition)
                    tvSeekPreview.visibility = View.VISIBLE
                }
            }

            // Stops the hide timer and the progress updates while the thumb is held.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isUserSeeking = true
                handler.removeCallbacks(hideControlsRunnable)
            }

            // Seeks only once, on release, to the thumb's position. Then it clears the preview and
            // restarts the hide timer.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isUserSeeking = false
                val duration = exoPlayer?.duration ?: 0L
                val newPosition = ((seekBar?.progress ?: 0) * duration) / 1000
                exoPlayer?.seekTo(newPosition)
                tvSeekPreview.visibility = View.GONE
                resetControlsTimeout()
            }
        })
        
        // Seekbar da função (desabilita interação)
        seekbarFunction.isEnabled = false

        // Clique no player para mostrar/esconder controles
        playerView.setOnClickListener {
            // A tap on the video closes the function panel first. Otherwise it toggles the
            // controls.
            toggleControls()
        }
    }

    /**
     * Starts the URL in vodUrl on the existing player. It shows the in-use message instead if the
     * gate is active, and does nothing without a URL.
     */
    private fun playVideo() {
        if (PipPlaybackGate.isActive()) {
            showLoading(getString(R.string.player_in_use))
            return
        }
        val url = vodUrl ?: return
        
        showLoading("Conectando...")
        
        try {
            val mediaItem = MediaItem.fromUri(url)
            exoPlayer?.apply {
                setMediaItem(mediaItem)
                prepare()
                playWhenReady = true
                // Aplica velocidade atual
                if (currentSpeed != 1.0f) {
                    playbackParameters = PlaybackParameters(currentSpeed)
                }
            }
        } catch (e: Exception) {
            // Only errors thrown while building or preparing the item land here. Playback failures
            // come through onPlayerError.
            showError("Erro ao iniciar: ${e.message}")
        }
    }

    /**
     * With no player, only the hide timer is restarted.
     */
    private fun togglePlayPause() {
        exoPlayer?.let { player ->
            if (player.isPlaying) {
                player.pause()
            } else {
                player.play()
            }
            updatePlayButton()
        }
        resetControlsTimeout()
    }

    /**
     * The button is in selected state whenever playback is not running, including when no player
     * exists.
     */
    private fun updatePlayButton() {
        val isPlaying = exoPlayer?.isPlaying == true
        btnPlay.isSelected = !isPlaying
    }

    /**
     * Moves from the current position and keeps the result between 0 and the duration. An unknown
     * duration clamps the result to 0.
     */
    private fun seekRelative(ms: Long) {
        exoPlayer?.let { player ->
            val currentPos = player.currentPosition
            val duration = player.duration
            val newPos = (currentPos + ms).coerceIn(0, duration.coerceAtLeast(0L))
            player.seekTo(newPos)
        }
        resetControlsTimeout()
    }

    /**
     * Ignored while a long press is already running. It pauses playback, keeps the controls on
     * screen and starts ticking after the initial delay.
     */
    private fun startLongPressSeek(direction: Int) {
        if (isLongPressing) return
        isLongPressing = true
        longPressSeekDirection = direction
        longPressSeekMultiplier = 1
        longPressStartPosition = exoPlayer?.currentPosition ?: 0L
        exoPlayer?.pause()
        showControls()
        handler.removeCallbacks(hideControlsRunnable)
        handler.postDelayed(longPressSeekRunnable, LONG_PRESS_INITIAL_DELAY)
    }

    /**
     * Does the single real seek and resumes playback. After three ticks the multiplier is 4, so
     * the seek uses 3 steps, 15 seconds. Released before any tick, the multiplier is 1 and
     * coerceAtLeast still gives one 5-second step.
     */
    private fun stopLongPressSeek() {
        if (!isLongPressing) return
        isLongPressing = false
        handler.removeCallbacks(longPressSeekRunnable)
        val seekAmount = LONG_PRESS_SEEK_INCREMENT * longPressSeekDirection * (longPressSeekMultiplier - 1).coerceAtLeast(1)
        val finalPos = (longPressStartPosition + seekAmount).coerceIn(0, (exoPlayer?.duration ?: 0L).coerceAtLeast(0L))
        exoPlayer?.seekTo(finalPos)
        exoPlayer?.play()
        tvSeekPreview.visibility = View.GONE
        resetControlsTimeout()
    }

    /**
     * Runs every second from updateProgressRunnable. It refreshes both bars, the time labels and
     * the next-episode prompt.
     */
    private fun updateProgress() {
        if (isUserSeeking) return
        
        val player = exoPlayer ?: return
        val position = player.currentPosition
        val duration = player.duration
        val bufferedPosition = player.bufferedPosition

        // Skips everything while the duration is unknown or zero, which also avoids dividing by
        // zero.
        if (duration > 0) {
            // For example, 90,000 ms into a 3,600,000 ms video gives progress 25.
            val progress = ((position * 1000) / duration).toInt()
            val bufferedProgress = ((bufferedPosition * 1000) / duration).toInt()
            
            seekBar.progress = progress
            seekBar.secondaryProgress = bufferedProgress
            seekbarFunction.progress = progress
            seekbarFunction.secondaryProgress = bufferedProgress

            tvCurrentTime.text = formatTime(position)
            tvDuration.text = formatTime(duration)
            
            // Mostra botão próximo episódio quando restam 1min
            val remaining = duration - position
            val hasNext = episodes.isNotEmpty() && (currentEpisodeIndex + 1) < episodes.size
            // The prompt shows in the last minute when a next entry exists and the menu is closed.
            // It hides again only if more than a minute remains or there is no next entry. In the
            // last minute with the menu open, or at 0 remaining, it stays as it was.
            if (hasNext && remaining in 1..60_000 && !isFunctionLayoutVisible) {
                if (nextEpisodeContainer.visibility != View.VISIBLE) {
                    nextEpisodeContainer.visibility = View.VISIBLE
                    nextEpisodeContainer.animate()
                        .alpha(1f)
                        .setDuration(300)
                        .start()
                }
            } else if (remaining > 60_000 || !hasNext) {
                nextEpisodeContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Long videos get an hour field. For example, 3,725,000 ms gives "1:02:05" and 65,000 ms gives
     * "01:05". Partial seconds are dropped.
     */
    private fun formatTime(ms: Long): String {
        val totalSeconds = ms / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        return if (hours > 0) {
            String.format("%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format("%02d:%02d", minutes, seconds)
        }
    }

    /**
     * An open function panel is closed first. Otherwise the controls toggle.
     */
    private fun toggleControls() {
        if (isFunctionLayoutVisible) {
            hideFunctionLayout()
        } else if (isControlsVisible) {
            hideControls()
        } else {
            showControls()
        }
    }

    /**
     * The layout becomes visible when the fade starts, and focus moves to play when it ends, so
     * D-pad navigation starts from there.
     */
    private fun showControls() {
        isControlsVisible = true
        seekbarLayout.animate()
            .alpha(1f)
            .setDuration(200)
            .withStartAction { seekbarLayout.visibility = View.VISIBLE }
            .withEndAction { btnPlay.requestFocus() }
            .start()

        resetControlsTimeout()
    }

    /**
     * Keeps the controls while paused or while the menu is open. In those cases the timeout passes
     * without effect and isControlsVisible stays true.
     */
    private fun hideControls() {
        if (exoPlayer?.isPlaying == true && !isFunctionLayoutVisible) {
            isControlsVisible = false
            seekbarLayout.animate()
                .alpha(0f)
                .setDuration(200)
                .withEndAction { seekbarLayout.visibility = View.GONE }
                .start()
        }
    }

    /**
     * Cancels the hide timer, because the controls must not fade while the menu is open. The seek
     * bar layout is hidden at once, without animation.
     */
    private fun showFunctionLayout() {
        handler.removeCallbacks(hideControlsRunnable)
        isFunctionLayoutVisible = true
        // Esconde seekbar controls e mostra menu de funções
        seekbarLayout.visibility = View.GONE
        functionLayout.visibility = View.VISIBLE
        functionLayout.alpha = 0f
        functionLayout.animate()
            .alpha(1f)
            .setDuration(200)
            .start()

        scrollFunctionListsToSelection()

        // Focuses the selected tab once the list has laid out. If that row has no view yet, focus
        // goes to the list itself.
        val menuPos = menuAdapter?.selectedPosition ?: 0
        rvMenuTabs.post {
            rvMenuTabs.smoothScrollToPosition(menuPos)
            rvMenuTabs.findViewHolderForAdapterPosition(menuPos)?.itemView?.requestFocus()
                ?: rvMenuTabs.requestFocus()
        }
    }

    /** Scroll the season and content lists so the current selection is visible. */
    private fun scrollFunctionListsToSelection() {
        // The season row is scrolled only when shown and when a season is selected.
        seasonAdapter?.let { adapter ->
            val pos = adapter.getSelectedPosition()
            if (rvSeasons.visibility == View.VISIBLE && pos >= 0) {
                rvSeasons.post { rvSeasons.smoothScrollToPosition(pos) }
            }
        }

        val contentPos = when (currentMenuTab) {
            MENU_EPISODE -> episodeAdapter?.getSelectedPosition() ?: 0
            MENU_AUDIO -> audioAdapter?.getSelectedPosition() ?: 0
            MENU_SUBTITLES -> subtitleAdapter?.getSelectedPosition() ?: 0
            MENU_SPEED -> speedAdapter?.selectedPosition ?: 0
            else -> 0
        }
        // Skips the scroll when an adapter reports no selection as a negative position.
        if (contentPos >= 0) {
            rvContent.post { rvContent.smoothScrollToPosition(contentPos) }
        }
    }

    /**
     * The flag is cleared at once, so key handling treats the panel as closed during the fade. The
     * seek bar returns and the hide timer restarts only when the fade ends.
     */
    private fun hideFunctionLayout() {
        isFunctionLayoutVisible = false
        functionLayout.animate()
            .alpha(0f)
            .setDuration(200)
            .withEndAction {
                functionLayout.visibility = View.GONE
                // Restaura seekbar controls
                seekbarLayout.visibility = View.VISIBLE
                seekbarLayout.alpha = 1f
                isControlsVisible = true
                btnPlay.requestFocus()
                resetControlsTimeout()
            }
            .start()
    }

    /**
     * Removes the pending hide before posting, so only one is ever queued and the five seconds
     * count from the latest action.
     */
    private fun resetControlsTimeout() {
        handler.removeCallbacks(hideControlsRunnable)
        handler.postDelayed(hideControlsRunnable, CONTROLS_TIMEOUT)
    }

    /**
     * The loading and error overlays are separate. Callers hide one before showing the other where
     * needed.
     */
    private fun showLoading(message: String) {
        loadingText.text = message
        loadingContainer.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        loadingContainer.visibility = View.GONE
    }

    private fun showError(message: String) {
        errorMessage.text = message
        errorContainer.visibility = View.VISIBLE
    }

    private fun hideError() {
        errorContainer.visibility = View.GONE
    }

    // D-pad / Keyboard control handling
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Handles media keys first, then the D-pad by the current focus and panel state. Any key
        // not handled falls through to the superclass.
        when (keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                togglePlayPause()
                return true
            }
            // Rewind and fast-forward move a fixed 10 seconds per press and do not use long-press
            // seeking.
            KeyEvent.KEYCODE_MEDIA_REWIND -> {
                seekRelative(-SEEK_INCREMENT)
                return true
            }
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                seekRelative(SEEK_INCREMENT)
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                exoPlayer?.play()
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                exoPlayer?.pause()
                return true
            }
            
            KeyEvent.KEYCODE_MENU -> {
                if (!isFunctionLayoutVisible) {
                    showFunctionLayout()
                } else {
                    hideFunctionLayout()
                }
                return true
            }
            
            // Back works in steps: it closes the menu, then finishes from visible controls, and
            // otherwise shows the controls. Progress is still saved by onPause and onDestroy.
            KeyEvent.KEYCODE_BACK -> {
                if (isFunctionLayoutVisible) {
                    hideFunctionLayout()
                    return true
                }
                if (isControlsVisible) {
                    finish()
                    return true
                }
                showControls()
                return true
            }
            
            // The first press on hidden controls only shows them. In the menu it moves focus or
            // clicks. On the seek bar or play button it toggles playback.
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                if (!isControlsVisible && !isFunctionLayoutVisible) {
                    showControls()
                    return true
                }
                
                // No layout de função, permite clique nos itens
                if (isFunctionLayoutVisible) {
                    // A focused menu tab is found through its view's grandparent. OK on a tab
                    // moves focus to the first content item instead of clicking it.
                    val focusView = currentFocus
                    // Se estiver no menu (rvMenuTabs), move foco para o conteúdo (rvContent)
                    if (focusView?.parent?.parent == rvMenuTabs) {
                        rvContent.post {
                            rvContent.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
                        }
                        return true
                    }
                    focusView?.performClick()
                    return true
                }
                
                // Se focado em seekbar, usa OK como play/pause
                val focusView = currentFocus
                // The seek bar ignores the D-pad by itself, so OK here acts as play and pause.
                if (focusView?.id == R.id.seek_bar) {
                    togglePlayPause()
                    return true
                }
                if (focusView?.id == R.id.btn_play) {
                    togglePlayPause()
                    return true
                }
                return super.onKeyDown(keyCode, event)
            }
            
            // With controls showing, left moves focus from zoom to play to the seek bar, or seeks
            // back when the seek bar has focus. Every other focus is consumed without effect.
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (isControlsVisible && !isFunctionLayoutVisible) {
                    val focusView = currentFocus
                    return when {
                        focusView?.id == R.id.btn_play -> {
                            seekBar.requestFocus()
                            true
                        }
                        focusView?.id == R.id.btn_zoom -> {
                            btnPlay.requestFocus()
                            true
                        }
                        focusView?.id == R.id.seek_bar -> {
                            // A repeat count above zero means the key is held. The first press has
                            // already done a 10-second step, and the long press then starts from
                            // the position the player reports at that moment.
                            if ((event?.repeatCount ?: 0) > 0) {
                                if (!isLongPressing) startLongPressSeek(-1)
                                return true
                            }
                            seekRelative(-SEEK_INCREMENT)
                            true
                        }
                        else -> true
                    }
                }
                return super.onKeyDown(keyCode, event)
            }
            
            // Mirrors the left key: right moves focus from play to zoom to the seek bar, or seeks
            // forward from the seek bar.
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (isControlsVisible && !isFunctionLayoutVisible) {
                    val focusView = currentFocus
                    return when {
                        focusView?.id == R.id.btn_play -> {
                            btnZoom.requestFocus()
                            true
                        }
                        focusView?.id == R.id.btn_zoom -> {
                            seekBar.requestFocus()
                            true
                        }
                        focusView?.id == R.id.seek_bar -> {
                            if ((event?.repeatCount ?: 0) > 0) {
                                if (!isLongPressing) startLongPressSeek(1)
                                return true
                            }
                            seekRelative(SEEK_INCREMENT)
                            true
                        }
                        else -> true
                    }
                }
                return super.onKeyDown(keyCode, event)
            }
            
            // From the seek bar, up returns to play. In the menu, a focused tab jumps to the first
            // content item and a focused content item closes the panel.
            KeyEvent.KEYCODE_DPAD_UP -> {
                if (isControlsVisible && !isFunctionLayoutVisible) {
                    val focusView = currentFocus
                    if (focusView?.id == R.id.seek_bar) {
                        btnPlay.requestFocus()
                        return true
                    }
                }
                if (isFunctionLayoutVisible) {
                    val focusView = currentFocus
                    if (focusView?.parent == rvMenuTabs || focusView?.parent?.parent == rvMenuTabs) {
                        rvContent.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
                        return true
                    }
                    if (focusView?.parent == rvContent || focusView?.parent?.parent == rvContent) {
                        hideFunctionLayout()
                        return true
                    }
                }
                return super.onKeyDown(keyCode, event)
            }
            
            // Down opens the menu from the controls. In the menu, it moves from content to the
            // selected tab or closes the panel from a tab.
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (isControlsVisible && !isFunctionLayoutVisible) {
                    showFunctionLayout()
                    return true
                }
                if (isFunctionLayoutVisible) {
                    val focusView = currentFocus
                    if (focusView?.parent == rvContent || focusView?.parent?.parent == rvContent) {
                        val menuSelectedPos = menuAdapter?.selectedPosition ?: 0
                        // Focus goes to the inner text view of the selected tab row. If that row
                        // is not laid out, nothing gets focus and the key is still consumed.
                        rvMenuTabs.findViewHolderForAdapterPosition(menuSelectedPos)?.itemView
                            ?.findViewById<View>(R.id.tv_menu_item)?.requestFocus()
                        return true
                    }
                    if (focusView?.parent == rvMenuTabs || focusView?.parent?.parent == rvMenuTabs) {
                        hideFunctionLayout()
                        return true
                    }
                }
                return super.onKeyDown(keyCode, event)
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Releasing left or right ends a running long press with its one seek. Otherwise the release
     * goes to the superclass.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (isLongPressing) {
                    stopLongPressSeek()
                    return true
                }
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Closes the menu first. Otherwise it saves progress before the default back behaviour
     * finishes the activity.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (isFunctionLayoutVisible) {
            hideFunctionLayout()
        } else {
            saveCurrentProgress()
            super.onBackPressed()
        }
    }

    /**
     * Saves first, while the player still reports its position, and then pauses. The handler loops
     * are left running.
     */
    override fun onPause() {
        super.onPause()
        saveCurrentProgress()
        exoPlayer?.pause()
    }

    /**
     * Progress is saved before the player is released, because saving reads its position. All four
     * runnables are removed so none runs after the player is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        ScreenKeepAliveManager.deactivate(this)
        saveCurrentProgress()
        handler.removeCallbacks(hideControlsRunnable)
        handler.removeCallbacks(updateProgressRunnable)
        handler.removeCallbacks(saveProgressRunnable)
        handler.removeCallbacks(longPressSeekRunnable)

        zoomDialog?.dismiss()
        zoomDialog = null
        exoPlayer?.release()
        exoPlayer = null
    }

    /**
     * Scales the whole player view on both axes around its pivot, so values above 1 crop the video
     * edges.
     */
    private fun applyZoom(level: Float) {
        playerView.scaleX = level
        playerView.scaleY = level
    }

    /**
     * Shows one choice per level in PlayerZoomStore.LEVELS. If the stored level is not in the
     * list, the first entry is marked.
     */
    private fun showZoomPicker() {
        val store = PlayerZoomStore(this)
        val levels = PlayerZoomStore.LEVELS
        val labels = levels.map { PlayerZoomStore.label(it) }.toTypedArray()
        val selected = levels.indexOfFirst { it == store.vodZoom }.coerceAtLeast(0)

        // Any dialog already open is dismissed before a new one replaces it in zoomDialog.
        zoomDialog?.dismiss()
        zoomDialog = AlertDialog.Builder(this)
            .setTitle(R.string.player_zoom_select)
            .setSingleChoiceItems(labels, selected) { dialog, which ->
                val level = levels.getOrNull(which) ?: return@setSingleChoiceItems
                store.vodZoom = level
                applyZoom(level)
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
            .also { it.show() }
    }

    // ============ Progresso de Reprodução ============

    private fun getProgressKey(): String? {
        // For a movie, the key is the movie id or, failing that, the URL. For a series, it is
        // "id_sN_eN". A series with no id returns null, and nothing is saved or restored.
        return if (isMovie) {
            movieId ?: vodUrl  // fallback para URL se não tiver movieId
        } else {
            val sId = seriesId ?: return null
            "${sId}_s${seasonNumber}_e${episodeNumber}"
        }
    }

    /**
     * Positions under 5 seconds write nothing and leave any earlier entry in place. For example,
     * backing out at 0:03 keeps a saved 20:00.
     */
    private fun saveCurrentProgress() {
        val player = exoPlayer ?: return
        val position = player.currentPosition
        if (position < 5000) return // Não salva se a posição for menor que 5s
        val key = getProgressKey() ?: return
        // An unknown duration is stored as 0 rather than the negative unset value.
        val duration = player.duration.coerceAtLeast(0L)
        progressPrefs.edit()
            .putLong(key, position)
            .putLong("${key}_dur", duration)
            .putLong("${key}_ts", System.currentTimeMillis())
            .apply()
    }

    /**
     * Runs once per item from the first READY. It seeks only when a saved position exists and lies
     * below 95% of the known duration.
     */
    private fun restoreSavedProgress() {
        if (startFromBeginning) return
        val player = exoPlayer ?: return
        val key = getProgressKey() ?: return
        val savedPosition = progressPrefs.getLong(key, 0L)
        if (savedPosition > 0) {
            val duration = player.duration
            // Só restaura se não estiver perto do final (95%)
            if (duration > 0 && savedPosition < duration * 0.95) {
                // For example, 96 minutes saved on a 100-minute video is past 95 minutes, so
                // playback starts from the beginning. A saved 40 minutes is restored.
                player.seekTo(savedPosition)
                Toast.makeText(this, "Continuando de ${formatTime(savedPosition)}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
