package com.obnoza.app.iptv.ui.games

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnoza.app.R
import com.obnoza.app.databinding.ItemGamesMatchBinding
import com.obnoza.app.iptv.api.FootballClient
import com.obnoza.app.iptv.model.FootballMatch
import com.obnoza.app.iptv.model.MatchStatus

/**
 * Adapter hiển thị các trận bóng cho màn Lịch thi đấu.
 *
 * Mỗi card hiển thị:
 *   - Thời gian + badge trạng thái (ẩn khi không có nhãn).
 *   - Logo đội A + B + tên + điểm.
 *   - Logo các kênh phát sóng, hoặc nhãn "không có kênh" khi trận không có kênh nào.
 *
 * Badge trạng thái dùng màu của [FootballMatch.matchStatus].
 *
 * Logo kênh: tối đa 3 — kênh thứ 4 trở đi bỏ qua.
 */
class GamesMatchAdapter(
    private val matches: List<FootballMatch>,
    private val onSelect: (FootballMatch) -> Unit
) : RecyclerView.Adapter<GamesMatchAdapter.ViewHolder>() {

    /**
     * Only three logo slots exist in the layout, so this cap must stay in step with the views
     * listed in bindChannels.
     */
    private companion object {
        /** Số logo kênh hiển thị tối đa trên 1 card. */
        @Deprecated("Dùng take(MAX_VISIBLE_LOGOS) thay cho biến đếm mutable")
        const val MAX_VISIBLE_LOGOS = 3

        /** Màu điểm số khi trận đang LIVE. */
        val LIVE_SCORE_COLOR = Color.parseColor("#00E05A")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemBinding = ItemGamesMatchBinding.inflate(inflater, parent, false)
        return ViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(matches[position])
    }

    override fun getItemCount(): Int = matches.size

    /**
     * ViewHolder card trận bóng.
     */
    inner class ViewHolder(
        val binding: ItemGamesMatchBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            match: FootballMatch
        ) {
            // The status is read once and passed to the badge and score steps, so both use the
            // same state.
            val status = match.matchStatus
            binding.tvMatchTime.text = match.timeLabel
            binding.tvTeamA.text = match.teamA
            binding.tvTeamB.text = match.teamB
            bindStatusBadge(status)
            bindScore(match, status)
            loadCrest(binding.ivCrestA, match.logoA)
            loadCrest(binding.ivCrestB, match.logoB)
            bindChannels(match)
            binding.root.setOnClickListener { onSelect(match) }
        }

        /**
         * Bind badge trạng thái; ẩn badge khi nhãn trống.
         * Dùng [GradientDrawable] để phủ màu nền bo góc theo state.
         */
        private fun bindStatusBadge(
            status: MatchStatus
        ) {
            if (status.label.isBlank()) {
                // Holders are reused, so the badge must be hidden or shown again on every bind,
                // never left from the previous match.
                binding.tvMatchStatus.visibility = View.GONE
                return
            }
            binding.tvMatchStatus.visibility = View.VISIBLE
            binding.tvMatchStatus.text = status.label
            binding.tvMatchStatus.background = statusPill(status.color)
        }

        private fun bindScore(
            match: FootballMatch,
            status: MatchStatus
        ) {
            val showScore = match.hasScore
            // White is set explicitly so that a reused holder drops the live colour of an earlier
            // match.
            val scoreColor = if (status.isLive) LIVE_SCORE_COLOR else Color.WHITE
            // An empty string clears any score left over from the match this holder showed before.
            binding.tvScoreA.text = if (showScore) match.scoreA else ""
            binding.tvScoreB.text = if (showScore) match.scoreB else ""
            binding.tvScoreA.setTextColor(scoreColor)
            binding.tvScoreB.setTextColor(scoreColor)
        }

        private fun bindChannels(match: FootballMatch) {
            val logoViews = listOf(
                binding.ivChannel1,
                binding.ivChannel2,
                binding.ivChannel3
            )
            // This keeps at most three channels. getOrNull below yields null for any slot past the
            // list, e.g. one channel leaves slots 2 and 3 hidden.
            val visibleChannels = match.channels.take(MAX_VISIBLE_LOGOS)
            for ((index, view) in logoViews.withIndex()) {
                val channel = visibleChannels.getOrNull(index)
                if (channel == null) {
                    view.visibility = View.GONE
                    // Clearing the request means a pending load from this view's previous match
                    // cannot land in a slot that is now hidden.
                    Glide.with(view).clear(view)
                } else {
                    view.visibility = View.VISIBLE
                    Glide.with(view)
                        .load(FootballClient.cdnImage(channel.logo))
                        .placeholder(R.drawable.ic_channels)
                        .error(R.drawable.ic_channels)
                        .into(view)
                }
            }
            // This follows hasChannels, not the slot loop. When there are no channels, the whole
            // row is hidden and only the "no channel" label shows.
            binding.channelLogos.visibility =
                if (match.hasChannels) View.VISIBLE else View.GONE
            binding.tvWatch.visibility =
                if (match.hasChannels) View.VISIBLE else View.GONE
            binding.tvNoChannel.visibility =
                if (match.hasChannels) View.GONE else View.VISIBLE
        }

        private fun loadCrest(view: android.widget.ImageView, url: String) {
            Glide.with(view)
                .load(FootballClient.cdnImage(url))
                .placeholder(R.drawable.ic_games_guide)
                .error(R.drawable.ic_games_guide)
                .into(view)
        }

        private fun statusPill(color: Int): GradientDrawable {
            // A 4dp radius is converted to pixels. For example, a density of 2.0 gives 8px.
            val cornerPx = 4f * binding.root.resources.displayMetrics.density
            return GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = cornerPx
                setColor(color)
            }
        }
    }
}
