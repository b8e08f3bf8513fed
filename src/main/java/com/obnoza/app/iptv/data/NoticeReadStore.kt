/*
 * Remembers which notice ids each MAC has read, keeping one string set per MAC in private shared
 * preferences; writes copy the stored set, add ids and save it with apply().
 */
package com.obnoza.app.iptv.data

import android.content.Context
import android.content.SharedPreferences

class NoticeReadStore(context: Context) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("notice_read_state", Context.MODE_PRIVATE)

    /**
     * Uppercasing makes "aa:bb" and "AA:BB" share one set.
     */
    private fun key(mac: String): String = "read_ids_${mac.uppercase()}"

    fun isRead(mac: String, id: String): Boolean = readIds(mac).contains(id)

    fun markRead(mac: String, id: String) {
        val ids = readIds(mac).toMutableSet()
        // Saves only when the id is new, so repeat calls write nothing.
        if (ids.add(id)) prefs.edit().putStringSet(key(mac), ids).apply()
    }

    fun markAllRead(mac: String, ids: Collection<String>) {
        val current = readIds(mac).toMutableSet()
        current.addAll(ids)
        prefs.edit().putStringSet(key(mac), current).apply()
    }

    private fun readIds(mac: String): Set<String> = prefs.getStringSet(key(mac), emptySet()) ?: emptySet()
}
