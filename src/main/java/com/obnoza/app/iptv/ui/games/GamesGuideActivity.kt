/*
 * Shows a football schedule as three linked columns: five days, the leagues of the chosen day, and
 * that league's matches. It also turns a chosen broadcast into a live stream the player can open.
 * Picking a day runs loadDay, which fetches matches off the main thread, groups them by league and
 * passes them to showLeagues, which then selects the first league through selectLeague. Picking a
 * match goes through onMatchSelected, either straight to playBroadcast or through a channel dialog
 * first. playBroadcast keeps the IPTV catalog in liveCatalog after its first load, matches the
 * broadcast name against it, and openPlayer sends the stream and its grouped variants to
 * LivePlayerActivity.
 */
package com.obnoza.app.iptv.ui.games

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnoza.app.R
import com.obnoza.app.databinding.ActivityGamesGuideBinding
import com.obnoza.app.databinding.DialogGamesChannelsBinding
import com.obnoza.app.iptv.data.FootballRepository
import com.obnoza.app.iptv.data.IptvRepository
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.model.FootballLeague
import com.obnoza.app.iptv.model.FootballMatch
import com.obnoza.app.iptv.model.LiveStream
import com.obnoza.app.iptv.model.MatchChannel
import com.obnoza.app.iptv.ui.BaseActivity
import com.obnoza.app.iptv.ui.live.ChannelGrouping
import com.obnoza.app.iptv.ui.live.LivePlayerActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Guia de jogos em 3 colunas: dias / ligas / jogos.
 * Ao selecionar um jogo com vários canais de transmissão, abre um seletor
 * com esses canais; com um único canal de transmissão, abre direto.
 * O catálogo IPTV só é carregado depois que o usuário seleciona um canal.
 */
class GamesGuideActivity : BaseActivity() {

    /**
     * Set in onCreate before any other method reads views, so every later call can use it
     * directly.
     */
    private lateinit var binding: ActivityGamesGuideBinding
    /**
     * Both repositories are created in onCreate before loadDay runs, because loadDay uses
     * footballRepository right away.
     */
    internal lateinit var footballRepository: FootballRepository
    internal lateinit var iptvRepository: IptvRepository

    private var leagues: List<FootballLeague> = emptyList()
    /**
     * Index into leagues, reset to 0 whenever showLeagues receives a new list.
     */
    private var selectedLeague: Int = 0
    /**
     * Offsets run 0 to 4, and calendarFor shifts the date by offset - 1, so offset 3 means two
     * days after the current date.
     */
    private var selectedDay: Int = 1  // 0=ontem, 1=hoje, 2=amanhã...
    /**
     * The running match fetch, kept so a newer loadDay can cancel it before its result reaches
     * showLeagues.
     */
    private var loadJob: Job? = null

    /** Catálogo IPTV carregado sob demanda para casar canal do usuário -> stream. */
    private var liveCatalog: List<LiveStream>? = null
    /**
     * Only one picker is tracked: showChannelPicker dismisses the previous one, and onDestroy
     * dismisses the last so it does not outlive the activity.
     */
    private var channelDialog: Dialog? = null

    private companion object {

        /** Maior largura do seletor de canais (em dp). */
        const val DIALOG_MAX_WIDTH_DP = 460

        /** Quantidade de canais visíveis na lista sem rolar. */
        const val VISIBLE_CHANNELS = 5

        /** Altura de cada linha da lista de canais (em dp). */
        const val CHANNEL_ROW_HEIGHT_DP = 72
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGamesGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)

        footballRepository = FootballRepository()
        iptvRepository = IptvRepository(SessionManager(this))

        binding.btnBack.setOnClickListener { finish() }
        // Reloads the day already shown, passing forceRefresh through to getMatches.
        binding.btnRefresh.setOnClickListener { loadDay(selectedDay, forceRefresh = true) }

        setupDays()
        // The first load uses the initial selectedDay of 1, the current date.
        loadDay(selectedDay)
    }

    override fun onDestroy() {
        channelDialog?.dismiss()
        channelDialog = null
        super.onDestroy()
    }

    private fun setupDays() {
        // Five entries, from yesterday (offset 0) to three days ahead (offset 4).
        val days = (0..4).map { offset ->
            GamesDayAdapter.GamesDay(
                index = offset,
                label = dayLabel(offset),
                date = dayDate(offset)
            )
        }
        // A tapped day calls loadDay, which also moves the highlight through setSelected.
        val adapter = GamesDayAdapter(days) { offset -> loadDay(offset) }
        adapter.setSelected(selectedDay)
        binding.rvDays.layoutManager = LinearLayoutManager(this)
        // Sem animação ao trocar o dia selecionado.
        binding.rvDays.itemAnimator = null
        binding.rvDays.adapter = adapter
    }

    private fun calendarFor(offset: Int): Calendar =
        Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset - 1) }

    /**
     * Offsets 0 to 2 get fixed strings. Later days show the short weekday in the device locale
     * with its first letter uppercased and any trailing period trimmed.
     */
    private fun dayLabel(offset: Int): String = when (offset) {
        0 -> getString(R.string.ibo_games_yesterday)
        1 -> getString(R.string.ibo_games_today)
        2 -> getString(R.string.ibo_games_tomorrow)
        else -> {
            val cal = calendarFor(offset)
            val day = SimpleDateFormat("EEE", Locale.getDefault()).format(cal.time)
            day.replaceFirstChar { it.uppercase() }.trimEnd('.')
        }
    }

    /**
     * Two-digit day and month of the offset's date, for example 05/03.
     */
    private fun dayDate(offset: Int): String =
        SimpleDateFormat("dd/MM", Locale.getDefault()).format(calendarFor(offset).time)

    /**
     * Records the day and moves the highlight before fetching, so showLeagues builds its subtitle
     * from the new day.
     */
    private fun loadDay(offset: Int, forceRefresh: Boolean = false) {
        selectedDay = offset
        (binding.rvDays.adapter as? GamesDayAdapter)?.setSelected(offset)
        // A null message hides the text line, leaving the overlay without a caption.
        showLoading(null)

        // Cancels the earlier fetch so a slow response for a previous day cannot overwrite the
        // newer one.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            val matches = try {
                withContext(Dispatchers.IO) {
                    footballRepository.getMatches(offset, forceRefresh)
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so a superseded load ends quietly instead of showing
                // the error state over the new load.
                if (e is CancellationException) throw e
                hideLoading()
                showLeagues(emptyList(), R.string.ibo_games_error)
                return@launch
            }

            hideLoading()
            // An empty grouping falls into showLeagues' empty branch with the "no matches" text
            // instead of the error text.
            showLeagues(footballRepository.groupByLeague(matches), R.string.ibo_games_empty)
        }
    }

    /**
     * Serves both outcomes of loadDay: the error path passes an empty list with an error text, and
     * success passes the grouped leagues.
     */
    private fun showLeagues(loaded: List<FootballLeague>, emptyText: Int) {
        leagues = loaded
        selectedLeague = 0

        // For example, two leagues with 3 and 4 matches put 7 into the subtitle after the date.
        val totalMatches = leagues.sumOf { it.matches.size }
        binding.tvSubtitle.text = if (leagues.isEmpty()) {
            dayDate(selectedDay)
        } else {
            "${dayDate(selectedDay)}  •  ${getString(R.string.ibo_games_match_count, totalMatches)}"
        }

        // Clearing both adapters and the headers keeps the previous day's leagues from staying on
        // screen.
        if (leagues.isEmpty()) {
            binding.rvLeagues.adapter = null
            binding.rvMatches.adapter = null
            binding.tvLeagueName.text = ""
            binding.tvLeagueRound.text = ""
            binding.rvMatches.visibility = View.GONE
            binding.tvEmpty.visibility = View.VISIBLE
            binding.tvEmpty.setText(emptyText)
            return
        }

        val adapter = GamesLeagueAdapter(leagues) { position -> selectLeague(position) }
        binding.rvLeagues.layoutManager = LinearLayoutManager(this)
        binding.rvLeagues.itemAnimator = null
        binding.rvLeagues.adapter = adapter
        // Filling the match column for the first league. Focus is requested in a post because the
        // row's view holder only exists after the list lays out.
        selectLeague(0)

        binding.rvLeagues.post {
            binding.rvLeagues.findViewHolderForAdapterPosition(0)?.itemView?.requestFocus()
        }
    }

    private fun selectLeague(position: Int) {
        // Positions outside the list are ignored and leave the current selection as it was.
        val league = leagues.getOrNull(position) ?: return
        selectedLeague = position
        (binding.rvLeagues.adapter as? GamesLeagueAdapter)?.setSelected(position)

        binding.tvLeagueName.text = league.name
        // Blank parts are dropped, so a league with only a round shows it without a leading
        // separator.
        binding.tvLeagueRound.text = listOf(league.country, league.round)
            .filter { it.isNotBlank() }
            .joinToString("  •  ")

        binding.tvEmpty.visibility = View.GONE
        binding.rvMatches.visibility = View.VISIBLE

        binding.rvMatches.layoutManager = LinearLayoutManager(this)
        binding.rvMatches.itemAnimator = null
        // Each league gets a fresh adapter, and the list scrolls back to the top.
        binding.rvMatches.adapter = GamesMatchAdapter(league.matches) { match -> onMatchSelected(match) }
        binding.rvMatches.scrollToPosition(0)
    }

    private fun onMatchSelected(match: FootballMatch) {
        // No channel shows a message, one channel plays at once, and two or more open the picker.
        when (match.channels.size) {
            0 -> toast(getString(R.string.ibo_games_no_channel))
            1 -> playBroadcast(match.channels.first())
            else -> showChannelPicker(match)
        }
    }

    // ------------------------------------------------------------
    //  Seletor de canais
    // ------------------------------------------------------------

    private fun showChannelPicker(match: FootballMatch) {
        val dialogBinding = DialogGamesChannelsBinding.inflate(layoutInflater)
        dialogBinding.tvDialogSubtitle.text = "${match.teamA} x ${match.teamB}"

        dialogBinding.rvDialogChannels.layoutManager = LinearLayoutManager(this)
        // Mostra no máximo 5 canais por vez: o restante rola.
        capChannelListHeight(dialogBinding.rvDialogChannels, match.channels.size)

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogBinding.root)
        // Transparent window background so only the inflated layout's own background is visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialogBinding.rvDialogChannels.adapter =
            GamesChannelAdapter(match.channels) { channel ->
                dialog.dismiss()
                playBroadcast(channel)
            }

        channelDialog?.dismiss()
        channelDialog = dialog
        dialog.show()
        // Width is set after show() and capped by dialogWidth; height wraps the content, which
        // capChannelListHeight may already have limited.
        dialog.window?.setLayout(dialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)

        // Foco no primeiro canal.
        dialogBinding.rvDialogChannels.post {
            dialogBinding.rvDialogChannels.findViewHolderForAdapterPosition(0)
                ?.itemView?.requestFocus()
        }
    }

    /** 90% da tela, no máximo [DIALOG_MAX_WIDTH_DP]. */
    private fun dialogWidth(): Int {
        // Example: a 1080 px wide screen at density 2 gives 972 px for 90%, capped to 460 × 2 =
        // 920 px.
        val metrics = resources.displayMetrics
        val maxPx = (DIALOG_MAX_WIDTH_DP * metrics.density).toInt()
        return (metrics.widthPixels * 0.9f).toInt().coerceAtMost(maxPx)
    }

    /** Trava a lista em [VISIBLE_CHANNELS] linhas quando houver mais canais. */
    private fun capChannelListHeight(list: View, channelCount: Int) {
        // Lists of five channels or fewer keep their layout height. For 8 channels at density 2,
        // rows are 144 px, so the list is fixed at 720 px and scrolls.
        if (channelCount <= VISIBLE_CHANNELS) return
        val rowPx = (CHANNEL_ROW_HEIGHT_DP * resources.displayMetrics.density).toInt()
        list.layoutParams = list.layoutParams.apply { height = rowPx * VISIBLE_CHANNELS }
    }

    // ------------------------------------------------------------
    //  Resolução do canal e abertura no player
    // ------------------------------------------------------------

    /**
     * Abre o canal escolhido no player, resolvendo-o no catálogo IPTV.
     */
    internal fun playBroadcast(broadcast: MatchChannel) {
        showLoading(getString(R.string.ibo_games_resolving))

        lifecycleScope.launch {
            // Catálogo IPTV sob demanda, mantido em memória para trocas seguintes.
            val channels = liveCatalog ?: try {
                withContext(Dispatchers.IO) { iptvRepository.getLiveStreams() }
                    .also { liveCatalog = it }
            } catch (e: Exception) {
                hideLoading()
                toast(getString(R.string.ibo_games_catalog_error))
                return@launch
            }

            // Name matching against the whole catalog runs on the Default dispatcher, off the main
            // thread.
            val channel = withContext(Dispatchers.Default) {
                BroadcastChannelMatcher.findChannel(broadcast.name, channels)
            }
            hideLoading()

            val streamId = channel?.streamId
            // A missing match and a match without a streamId both report the broadcast's own name
            // as not found.
            if (channel == null || streamId == null) {
                toast(getString(R.string.ibo_games_channel_not_found, broadcast.name))
                return@launch
            }

            openPlayer(channel, streamId, channels)
        }
    }

    /**
     * Looks up the catalog group that holds streamId and expands it into variants. When no group
     * is found or expandVariants returns null, the chosen channel is the only variant.
     */
    private fun openPlayer(channel: LiveStream, streamId: Int, catalog: List<LiveStream>) {
        val baseName = ChannelGrouping.baseName(channel.name)
        val group = ChannelGrouping.findGroupContaining(ChannelGrouping.group(catalog), streamId)
        val variants: List<LiveStream> =
            if (group != null) ChannelGrouping.expandVariants(group, catalog) ?: listOf(channel)
            else listOf(channel)

        startActivity(
            Intent(this, LivePlayerActivity::class.java).apply {
                putExtra("stream_id", streamId)
                putExtra("stream_name", channel.name)
                putExtra("base_name", baseName)
                putExtra("stream_icon", channel.streamIcon)
                // The channel number is sent as text, with an empty string when num is null.
                putExtra("stream_num", channel.num?.toString().orEmpty())
                // The playable URL is built by iptvRepository from the stream id alone.
                putExtra("stream_url", iptvRepository.buildStreamUrl(streamId))
                // Every variant list below comes from the same variants, which hold no entry with
                // a null streamId; names, icons and numbers turn null into an empty string.
                putExtra("variant_ids", variants.mapNotNull { it.streamId }.toIntArray())
                putExtra("variant_names", variants.map { it.name.orEmpty() }.toTypedArray())
                putExtra("variant_icons", variants.map { it.streamIcon.orEmpty() }.toTypedArray())
                putExtra("variant_nums", variants.map { it.num?.toString().orEmpty() }.toTypedArray())
            }
        )
    }

    /**
     * Shows the overlay and shows its caption only when the message has non-blank text.
     */
    private fun showLoading(message: String?) {
        binding.loadingOverlay.visibility = View.VISIBLE
        binding.tvLoadingMessage.text = message.orEmpty()
        binding.tvLoadingMessage.visibility =
            if (message.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    private fun hideLoading() {
        // Only the overlay is hidden; the caption text stays until the next showLoading replaces
        // it.
        binding.loadingOverlay.visibility = View.GONE
    }

    private fun toast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
