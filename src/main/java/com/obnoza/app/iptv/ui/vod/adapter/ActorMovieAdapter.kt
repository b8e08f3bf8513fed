/*
 * Binds a list of TMDB person credits to poster cards that show a title and a movie or series
 * label. setItems replaces the whole list and rebinds every card. Each bind picks the title field
 * from the credit's media type and loads its poster with Glide from the URL TmdbClient builds. No
 * click or key listener is attached, so the cards can only be looked at.
 */
package com.obnoza.app.iptv.ui.vod.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnoza.app.R
import com.obnoza.app.iptv.api.TmdbClient
import com.obnoza.app.iptv.model.tmdb.TmdbPersonCreditItem

/**
 * An actor's filmography from TMDB (movies and TV shows). It only shows the titles: they need
 * not be in the provider's catalogue, so nothing opens from here.
 */
class ActorMovieAdapter : RecyclerView.Adapter<ActorMovieAdapter.ViewHolder>() {

    private var items: List<TmdbPersonCreditItem> = emptyList()

    /**
     * Keeps the given list as is and redraws every card; an empty list leaves the row blank.
     */
    fun setItems(list: List<TmdbPersonCreditItem>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_actor_movie, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivPoster: ImageView = itemView.findViewById(R.id.iv_poster)
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val tvMediaType: TextView = itemView.findViewById(R.id.tv_media_type)

        fun bind(item: TmdbPersonCreditItem) {
            // Only the exact value "tv" counts as a show, so a null or unknown media type is
            // handled as a movie. If the preferred field is null, the other one is used, e.g. a tv
            // credit with no name shows its title, and with neither it shows empty text.
            val isTv = item.mediaType == "tv"
            // TMDB names movies by title and shows by name.
            tvTitle.text = (if (isTv) item.name else item.title) ?: item.title ?: item.name ?: ""
            // This label uses the same check as the title, so a credit with no media type is
            // labelled as a movie.
            tvMediaType.text = if (isTv) "Série" else "Filme"

            // The placeholder and the error image are the same loading drawable, so a missing or
            // failed poster looks like one still loading.
            Glide.with(ivPoster)
                .load(TmdbClient.getPosterUrl(item.posterPath))
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading)
                .centerCrop()
                .into(ivPoster)
        }
    }
}
