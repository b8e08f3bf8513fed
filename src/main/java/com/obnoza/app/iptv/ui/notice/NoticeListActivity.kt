/*
 * Shows every notice in a side panel, reading the full list off the main thread and marking
 * notices read one at a time or all at once. Loading fetches the notices, asks the repository
 * which are already read and hands both to NoticeListAdapter. Each read action writes to the
 * repository first, then updates the adapter's in-memory read set, then recounts the subtitle. The
 * subtitle recount always queries the repository, so its count stays correct even though the
 * adapter keeps its own copy of read state.
 */
package com.obnoza.app.iptv.ui.notice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnoza.app.R
import com.obnoza.app.iptv.data.M3UAppRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Full-history notice panel — shows every notice with per-item and bulk read tracking.
 * Uses the SidePanel theme.
 */
class NoticeListActivity : AppCompatActivity() {

    private lateinit var m3uRepo: M3UAppRepository
    private lateinit var tvSubtitle: TextView
    private lateinit var tvEmpty: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: NoticeListAdapter
    /**
     * Holds the last loaded list; it stays empty until loadNotices finishes, so markAllRead does
     * nothing before then.
     */
    private var notices: List<M3UAppRepository.NoticeInfo> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_WebPlayer_SidePanel)
        setContentView(R.layout.activity_notice_list)

        m3uRepo = M3UAppRepository(this)

        val panel = findViewById<View>(R.id.noticeListPanel)
        // The panel is the screen width minus a 56dp margin, capped at 400dp; e.g. at density 2
        // and 1080px wide, 1080 − 112 = 968, capped to 800px.
        val maxPanelWidth = (400 * resources.displayMetrics.density).toInt()
        val margin = (56 * resources.displayMetrics.density).toInt()
        val width = (resources.displayMetrics.widthPixels - margin).coerceAtMost(maxPanelWidth)
        panel.layoutParams = panel.layoutParams.apply { this.width = width }

        // Tapping the area outside the panel closes the screen.
        findViewById<View>(R.id.noticeListScrim).setOnClickListener { finish() }

        tvSubtitle = findViewById(R.id.tvNoticeListSubtitle)
        tvEmpty = findViewById(R.id.tvNoticeListEmpty)
        recyclerView = findViewById(R.id.rvNoticeList)

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = NoticeListAdapter { notice -> onNoticeClicked(notice) }
        recyclerView.adapter = adapter

        findViewById<View>(R.id.btnNoticeListMarkAll).setOnClickListener { markAllRead() }

        loadNotices()
    }

    private fun loadNotices() {
        lifecycleScope.launch {
            // Any failure while fetching becomes an empty list, so the user sees the empty-state
            // text instead of a crash.
            notices = runCatching {
                withContext(Dispatchers.IO) { m3uRepo.fetchAllNotices() }
            }.getOrDefault(emptyList())
            // The screen may have closed during the fetch; skip touching views in that case.
            if (isFinishing || isDestroyed) return@launch

            // Read state is looked up only for the notices just loaded, and that snapshot seeds
            // the adapter.
            val readIds = notices.filter { m3uRepo.isNoticeRead(it.id) }.map { it.id }.toSet()
            adapter.submit(notices, readIds)

            val hasItems = notices.isNotEmpty()
            recyclerView.visibility = if (hasItems) View.VISIBLE else View.GONE
            tvEmpty.visibility = if (hasItems) View.GONE else View.VISIBLE
            updateSubtitle()
        }
    }

    private fun updateSubtitle() {
        // Counts against the repository, not the adapter, so it reflects whatever the repository
        // has persisted.
        val unread = notices.count { !m3uRepo.isNoticeRead(it.id) }
        tvSubtitle.text = getString(R.string.notice_list_unread_count, unread)
    }

    private fun onNoticeClicked(notice: M3UAppRepository.NoticeInfo) {
        // The repository is updated before the subtitle recount, because updateSubtitle reads read
        // state from there.
        m3uRepo.markNoticeRead(notice.id)
        adapter.markRead(notice.id)
        updateSubtitle()
        NoticeDetailDialog.show(this, notice)
    }

    private fun markAllRead() {
        // Nothing is loaded, or the fetch failed, so there is nothing to mark.
        if (notices.isEmpty()) return
        val ids = notices.map { it.id }
        m3uRepo.markAllNoticesRead(ids)
        adapter.markAllRead()
        updateSubtitle()
    }

    companion object {
        /**
         * Opens this screen from any activity without extra intent data.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, NoticeListActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
