/*
 * Renders notices as rows with an unread dot, keeping the rows in a list and the read ids in a
 * separate set. submit replaces both wholesale, while markRead and markAllRead only add ids and
 * redraw. Binding hides a row's dot when its id is in the set, and row taps are passed to the
 * click callback.
 */
package com.obnoza.app.iptv.ui.notice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obnoza.app.R
import com.obnoza.app.iptv.data.M3UAppRepository

import java.util.ArrayList
import java.util.LinkedHashSet

class NoticeListAdapter(
    private val onClick: (M3UAppRepository.NoticeInfo) -> Unit,
) : RecyclerView.Adapter<NoticeListAdapter.ViewHolder>() {

    private val items = ArrayList<M3UAppRepository.NoticeInfo>()
    private val readIds = LinkedHashSet<String>()

    fun submit(notices: List<M3UAppRepository.NoticeInfo>, readIds: Set<String>) {
        items.clear()
        items.addAll(notices)
        this.readIds.clear()
        this.readIds.addAll(readIds)
        notifyDataSetChanged()
    }

    fun markRead(id: String) {
        // add returns false for an id already read, which skips the redraw; an id not in the list
        // is still recorded but redraws nothing.
        if (readIds.add(id)) {
            val idx = items.indexOfFirst { it.id == id }
            if (idx >= 0) notifyItemChanged(idx)
        }
    }

    fun markAllRead() {
        // Every current id is added, so the whole list is redrawn at once.
        readIds.addAll(items.map { it.id })
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_notice, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notice = items[position]
        // A blank title falls back to a default string; the body is shown as given.
        holder.title.text = notice.title.ifBlank {
            holder.itemView.context.getString(R.string.notice_default_title)
        }
        holder.snippet.text = notice.body
        holder.unreadDot.visibility = if (notice.id in readIds) View.GONE else View.VISIBLE
        // The listener is reset on every bind so a recycled row reports the notice it now shows.
        holder.itemView.setOnClickListener { onClick(notice) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvNoticeItemTitle)
        val snippet: TextView = view.findViewById(R.id.tvNoticeItemSnippet)
        val unreadDot: View = view.findViewById(R.id.dotNoticeItemUnread)
    }
}
