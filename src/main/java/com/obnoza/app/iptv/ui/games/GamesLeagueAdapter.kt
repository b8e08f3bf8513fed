/*
 * Lists football leagues with name, country, match count and country flag, and tracks one selected
 * row by list position. Both a click and a row gaining focus report that position to onSelect, so
 * moving focus across rows also selects them. setSelected clamps the requested position into range
 * and refreshes the old and new rows so only one shows the selected state.
 */
package com.obnoza.app.iptv.ui.games

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnoza.app.R
import com.obnoza.app.databinding.ItemGamesLeagueBinding
import com.obnoza.app.iptv.api.FootballClient
import com.obnoza.app.iptv.model.FootballLeague

class GamesLeagueAdapter(
    private val leagues: List<FootballLeague>,
    private val onSelect: (Int) -> Unit,
) : RecyclerView.Adapter<GamesLeagueAdapter.ViewHolder>() {

    private var selectedIndex = 0

    inner class ViewHolder(val binding: ItemGamesLeagueBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val league = leagues[position]
            binding.tvLeagueName.text = league.name
            binding.tvLeagueCountry.text = league.country
            // The count is the size of the league's matches list, shown as text.
            binding.tvLeagueCount.text = "${league.matches.size}"
            binding.root.isSelected = position == selectedIndex
            Glide.with(binding.root).load(FootballClient.cdnImage(league.countryLogo))
                .placeholder(R.drawable.ic_games_guide)
                .error(R.drawable.ic_games_guide)
                .into(binding.ivLeagueFlag)
            // The position is captured at bind time, and the listener is replaced on each bind.
            binding.root.setOnClickListener { onSelect(position) }
            // Gaining focus calls onSelect as well, so one click on a row that was not focused can
            // trigger the callback twice.
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    onSelect(position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemGamesLeagueBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(position)

    override fun getItemCount() = leagues.size

    fun setSelected(index: Int) {
        val old = selectedIndex
        // With 5 leagues, 7 becomes 4 and -2 becomes 0. With no leagues, the upper bound -1 is
        // raised to 0, which keeps coerceIn from receiving a range whose minimum exceeds its
        // maximum.
        selectedIndex = index.coerceIn(0, (leagues.size - 1).coerceAtLeast(0))
        if (old != selectedIndex) {
            notifyItemChanged(old)
        }
        notifyItemChanged(selectedIndex)
    }
}
