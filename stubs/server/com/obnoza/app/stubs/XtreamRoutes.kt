package com.obnoza.app.stubs

/*
 * STAND-IN part: the Xtream Codes server (player_api.php with its actions, get.php and the stream paths),
 * answering from stubs/data/xtream.json. It checks the user and password against the accounts there
 * (expiry is kept as days from now), filters by category, finds by id, dates the short EPG from now and sends
 * real sample media: stubs/data/sample.ts for a live stream, sample.mp4 for a movie or an episode, whatever
 * extension the URL asks for (both made once with ffmpeg from a plain colour and sine tones).
 */

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class XtreamRoutes : StubRoutes {
    private val data: JsonObject by lazy { StandInServer.data("xtream.json").asJsonObject }
    private val sampleTs: ByteArray by lazy { StandInServer.bytes("sample.ts") }
    private val sampleMp4: ByteArray by lazy { StandInServer.bytes("sample.mp4") }

    // {id}. with or without an extension: IptvRepository's blanked literals leave it empty.
    private val streamPath = Regex("(live|movie|series)/([^/]+)/([^/]+)/(\\d+)\\.?([A-Za-z0-9]*)")

    override fun handle(request: StubRequest, server: StandInServer): StubResponse? {
        val p = request.params
        return when {
            request.path == "player_api.php" -> playerApi(p, server)
            request.path == "get.php" -> playlist(p, server)
            else -> streamPath.matchEntire(request.path)?.let { stream(it.groupValues) }
        }
    }

    private fun account(user: String?, pass: String?): JsonObject? =
        data.getAsJsonArray("accounts").map { it.asJsonObject }
            .firstOrNull { it["username"].asString == user && it["password"].asString == pass }

    private fun expSeconds(account: JsonObject): Long =
        System.currentTimeMillis() / 1000 + account["exp_days"].asLong * 86_400

    private fun usable(account: JsonObject?): Boolean =
        account != null && account["status"].asString == "Active" && expSeconds(account) > System.currentTimeMillis() / 1000

    private fun authReply(account: JsonObject?, server: StandInServer): JsonObject {
        val userInfo = JsonObject()
        if (account == null) {
            userInfo.addProperty("auth", 0)
        } else {
            userInfo.addProperty("username", account["username"].asString)
            userInfo.addProperty("auth", 1)
            userInfo.addProperty("status", account["status"].asString)
            userInfo.addProperty("exp_date", expSeconds(account).toString())
            userInfo.addProperty("max_connections", account["max_connections"].asString)
            userInfo.addProperty("active_cons", "0")
            userInfo.add("allowed_output_formats", JsonArray().apply { add("m3u8"); add("ts") })
        }
        return JsonObject().apply {
            add("user_info", userInfo)
            if (account != null) {
                add("server_info", JsonObject().apply {
                    addProperty("url", "127.0.0.1")
                    addProperty("port", server.port.toString())
                    addProperty("server_protocol", "http")
                })
            }
        }
    }

    private fun playerApi(p: Map<String, String>, server: StandInServer): StubResponse {
        val account = account(p["username"], p["password"])
        val action = p["action"]
        // Without an action, or with a refused account, the server answers with the account state.
        if (action == null || !usable(account)) return StubResponse.json(authReply(account, server))
        return when (action) {
            "get_live_categories" -> StubResponse.json(data["live_categories"])
            "get_vod_categories" -> StubResponse.json(data["vod_categories"])
            "get_series_categories" -> StubResponse.json(data["series_categories"])
            "get_live_streams" -> StubResponse.json(byCategory("live_streams", p["category_id"]))
            "get_vod_streams" -> StubResponse.json(byCategory("vod_streams", p["category_id"]) { it.remove("info") })
            "get_series" -> StubResponse.json(byCategory("series", p["category_id"]) { it.remove("seasons"); it.remove("episodes") })
            "get_vod_info" -> find("vod_streams", "stream_id", p["vod_id"])?.let { vod ->
                StubResponse.json(JsonObject().apply {
                    add("info", vod["info"])
                    add("movie_data", JsonObject().apply {
                        add("stream_id", vod["stream_id"])
                        add("name", vod["name"])
                        add("container_extension", vod["container_extension"])
                    })
                })
            } ?: StubResponse.json("[]")
            "get_series_info" -> find("series", "series_id", p["series_id"])?.let { series ->
                val info = series.deepCopy().apply { remove("seasons"); remove("episodes") }
                StubResponse.json(JsonObject().apply {
                    add("seasons", series["seasons"])
                    add("info", info)
                    add("episodes", series["episodes"])
                })
            } ?: StubResponse.json("[]")
            "get_short_epg" -> StubResponse.json(JsonObject().apply { add("epg_listings", shortEpg(p["stream_id"], p["limit"])) })
            else -> StubResponse.json("[]")
        }
    }

    /**
     * The channel's programmes from the one airing now on, [limit] of them. The data keeps each as an offset in
     * minutes from now and a length; Xtream sends the times as UTC "yyyy-MM-dd HH:mm:ss".
     */
    private fun shortEpg(streamId: String?, limit: String?): JsonArray {
        val now = System.currentTimeMillis()
        val utc = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val programmes = data.getAsJsonObject("epg")[streamId.orEmpty()]?.asJsonArray ?: JsonArray()
        return JsonArray().apply {
            programmes.map { it.asJsonObject }
                .map { p ->
                    val start = now + p["offset_min"].asLong * 60_000
                    Triple(p, start, start + p["length_min"].asLong * 60_000)
                }
                .filter { (_, _, end) -> end > now }
                .sortedBy { it.second }
                .take(limit?.toIntOrNull() ?: 4)
                .forEach { (p, start, end) ->
                    add(JsonObject().apply {
                        add("title", p["title"])
                        add("description", p["description"])
                        addProperty("start", utc.format(Date(start)))
                        addProperty("end", utc.format(Date(end)))
                    })
                }
        }
    }

    private fun byCategory(key: String, categoryId: String?, strip: (JsonObject) -> Unit = {}): JsonArray =
        JsonArray().apply {
            data.getAsJsonArray(key).map { it.asJsonObject }
                .filter { categoryId == null || it["category_id"].asString == categoryId }
                .forEach { add(it.deepCopy().also(strip)) }
        }

    private fun find(key: String, idField: String, id: String?): JsonObject? =
        data.getAsJsonArray(key).map { it.asJsonObject }.firstOrNull { it[idField].asString == id }

    /** M3U of the live channels, for an account that may watch. */
    private fun playlist(p: Map<String, String>, server: StandInServer): StubResponse {
        val user = p["username"]
        val pass = p["password"]
        if (!usable(account(user, pass))) return StubResponse(401, "text/plain", ByteArray(0))
        val ext = p["output"] ?: "ts"
        val names = data.getAsJsonArray("live_categories").associate { it.asJsonObject["category_id"].asString to it.asJsonObject["category_name"].asString }
        val body = buildString {
            append("#EXTM3U\n")
            data.getAsJsonArray("live_streams").map { it.asJsonObject }.forEach { s ->
                val name = s["name"].asString
                append("#EXTINF:-1 tvg-name=\"$name\" tvg-logo=\"\" group-title=\"${names[s["category_id"].asString]}\",$name\n")
                append("${server.baseUrl}live/$user/$pass/${s["stream_id"].asString}.$ext\n")
            }
        }
        return StubResponse(200, "audio/x-mpegurl", body.toByteArray())
    }

    /** The sample MPEG-TS (live) or MP4 (movie, episode) for a stream the account may watch. */
    private fun stream(g: List<String>): StubResponse {
        val (kind, user, pass, id) = listOf(g[1], g[2], g[3], g[4])
        if (!usable(account(user, pass))) return StubResponse(401, "text/plain", ByteArray(0))
        val known = when (kind) {
            "live" -> find("live_streams", "stream_id", id) != null
            "movie" -> find("vod_streams", "stream_id", id) != null
            else -> data.getAsJsonArray("series").any { s ->
                s.asJsonObject.getAsJsonObject("episodes").entrySet().any { (_, eps) -> eps.asJsonArray.any { it.asJsonObject["id"].asString == id } }
            }
        }
        if (!known) return StubResponse.notFound()
        return if (kind == "live") StubResponse.bytes(sampleTs, "video/mp2t") else StubResponse.bytes(sampleMp4, "video/mp4")
    }
}
