/*
 * Returns the notice object stored under an id key, or null when missing or non-object.
 */
package com.obnoza.app.iptv.data

import org.json.JSONObject

internal class NoticeItemLookup(private val notices: JSONObject) : (String) -> JSONObject? {
    override fun invoke(idStr: String): JSONObject? = notices.optJSONObject(idStr)
}
