/*
 * Serves TMDB v3 search, details and person credits from a bundled JSON file.
 */
package com.obnoza.app.stubs

/*
 * STAND-IN part: TMDB v3 under `tmdb/3/` (search movie and TV, movie and TV details with credits, a
 * person's combined credits), answering from stubs/data/tmdb.json. Searches match the title, credits come
 * only when asked for with append_to_response, and a person's works are gathered from the casts.
 */

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.Normalizer

class TmdbRoutes : StubRoutes {
    private val data: JsonObject by lazy { StandInServer.data("tmdb.json").asJsonObject }
    private val movies get() = data.getAsJsonArray("movies").map { it.asJsonObject }
    private val shows get() = data.getAsJsonArray("tv").map { it.asJsonObject }

    /**
     * Any api_key or authorization header is ignored here, unlike TMDB, which refuses a request
     * that has no valid credentials.
     */
    override fun handle(request: StubRequest, server: StandInServer): StubResponse? {
        val path = request.path.removePrefix("tmdb/3/").takeIf { it != request.path } ?: return null
        val p = request.params
        val parts = path.split('/')
        return when {
            path == "search/movie" -> search(movies, "title", p["query"])
            path == "search/tv" -> search(shows, "name", p["query"])
            parts.size == 2 && parts[0] == "movie" -> details(movies, parts[1], p["append_to_response"])
            parts.size == 2 && parts[0] == "tv" -> details(shows, parts[1], p["append_to_response"])
            parts.size == 3 && parts[0] == "person" && parts[2] == "combined_credits" -> personCredits(parts[1])
            else -> StubResponse.json("{\"success\":false,\"status_code\":34}", 404)
        }
    }

    private fun fold(text: String): String =
        Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase().trim()

    private fun search(items: List<JsonObject>, titleField: String, query: String?): StubResponse {
        val q = fold(query.orEmpty())
        val results = JsonArray()
        if (q.isNotEmpty()) {
            items.filter { fold(it[titleField].asString).contains(q) }
                .sortedByDescending { it["popularity"].asDouble }
                .forEach { item ->
                    results.add(JsonObject().apply {
                        add("id", item["id"])
                        add(titleField, item[titleField])
                        add("poster_path", item["poster_path"])
                        add("popularity", item["popularity"])
                    })
                }
        }
        // Every match comes on page 1, with no total_pages field; TMDB splits its results into
        // pages and reports total_pages.
        return StubResponse.json(JsonObject().apply {
            addProperty("page", 1)
            add("results", results)
            addProperty("total_results", results.size())
        })
    }

    private fun details(items: List<JsonObject>, id: String, append: String?): StubResponse {
        val item = items.firstOrNull { it["id"].asString == id }
            ?: return StubResponse.json("{\"success\":false,\"status_code\":34}", 404)
        val reply = item.deepCopy()
        if (append?.split(',')?.contains("credits") != true) reply.remove("credits")
        return StubResponse.json(reply)
    }

    private fun personCredits(personId: String): StubResponse {
        val cast = JsonArray()
        fun collect(items: List<JsonObject>, mediaType: String, titleField: String) {
            items.forEach { item ->
                val role = item.getAsJsonObject("credits").getAsJsonArray("cast").map { it.asJsonObject }
                    .firstOrNull { it["id"].asString == personId } ?: return@forEach
                cast.add(JsonObject().apply {
                    add("id", item["id"])
                    addProperty("media_type", mediaType)
                    add(titleField, item[titleField])
                    add("character", role["character"])
                    add("poster_path", item["poster_path"])
                    add("popularity", item["popularity"])
                })
            }
        }
        collect(movies, "movie", "title")
        collect(shows, "tv", "name")
        // Only a cast array is returned; TMDB's combined credits also carry a crew array.
        return StubResponse.json(JsonObject().apply {
            addProperty("id", personId.toIntOrNull() ?: 0)
            add("cast", cast)
        })
    }
}
