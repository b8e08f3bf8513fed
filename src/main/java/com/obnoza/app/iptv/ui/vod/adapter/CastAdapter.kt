/*
 * Shows cast members as round photo cards with the actor's name and character, and reports the
 * chosen actor to the onActorClick callback passed to the constructor. setCastList replaces the
 * list and rebinds every card. Each bind sets the texts, starts a Glide load and attaches new
 * click and key listeners for that actor. The remote's OK and Enter keys are routed through
 * performClick, so remote and touch input reach the same callback.
 */
package com.obnoza.app.iptv.ui.vod.adapter

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.obnoza.app.R
import com.obnoza.app.iptv.api.TmdbClient
import com.obnoza.app.iptv.model.tmdb.TmdbCastMember

/**
 * TMDB cast row of the movie and series details screens; a click opens the actor's filmography.
 */
class CastAdapter(
    private val onActorClick: (TmdbCastMember) -> Unit,
) : RecyclerView.Adapter<CastAdapter.ViewHolder>() {

    private var cast: List<TmdbCastMember> = emptyList()

    /**
     * Keeps the given list and redraws every card, so changing one actor costs a full rebind.
     */
    fun setCastList(list: List<TmdbCastMember>) {
        cast = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_cast_member, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(cast[position])
    }

    override fun getItemCount(): Int = cast.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivActorPhoto: ImageView = itemView.findViewById(R.id.iv_actor_photo)
        private val tvActorName: TextView = itemView.findViewById(R.id.tv_actor_name)
        private val tvActorCharacter: TextView = itemView.findViewById(R.id.tv_actor_character)

        fun bind(actor: TmdbCastMember) {
            // A null name or character shows as empty text, so a recycled card does not keep the
            // previous actor's text.
            tvActorName.text = actor.name ?: ""
            tvActorCharacter.text = actor.character ?: ""
            // The profile photo lives under the same image path as posters; actors without one
            // show the account icon.
            Glide.with(ivActorPhoto)
                .load(TmdbClient.getPosterUrl(actor.profilePath))
                .placeholder(R.drawable.ic_account)
                .error(R.drawable.ic_account)
                .circleCrop()
                .into(ivActorPhoto)

            // The listeners are set again on each bind and replace those of the card's previous
            // actor, so a recycled card never reports a stale actor.
            itemView.setOnClickListener { onActorClick(actor) }
            // Only the key-down of the center or Enter key is consumed. Key-up and every other key
            // return false, so D-pad focus movement still works and the click fires once per
            // press.
            itemView.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                ) {
                    // performClick runs the click listener set above, so remote and touch share
                    // one path.
                    itemView.performClick()
                    true
                } else {
                    false
                }
            }
        }
    }
}
