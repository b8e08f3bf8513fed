/*
 * Wraps the Xtream service for the logged-in session, passing the session's username and password
 * on each call and building playback URLs from the session's server address. The full VOD and
 * series catalogs are cached in companion-object fields shared by every instance, tagged with a
 * server-and-username key. Each catalog read first calls ensureCatalogMatchesSession, so a changed
 * account drops the old lists before anything is served. clearCatalogCache bumps a generation
 * counter so that fetches already under way do not refill the cache, and it raises a one-shot flag
 * that consumeCatalogRefreshPending reads and resets. Category lookups filter the cached full list
 * before falling back to the network.
 */
package com.obnoza.app.iptv.data

import android.util.Base64
import com.obnoza.app.iptv.api.ApiClient
import com.obnoza.app.iptv.api.XtreamService
import com.obnoza.app.iptv.model.Category
import com.obnoza.app.iptv.model.EpgProgram
import com.obnoza.app.iptv.model.LiveStream
import com.obnoza.app.iptv.model.SeriesInfo
import com.obnoza.app.iptv.model.SeriesItem
import com.obnoza.app.iptv.model.VodInfo
import com.obnoza.app.iptv.model.VodStream
import com.obnoza.app.iptv.model.XtreamAuthResponse
import java.net.URLDecoder
import java.util.Locale

class IptvRepository(private val session: SessionManager) {

    /**
     * A new service is built on every access from the current session.serverUrl, so a server
     * change applies to the next call without any reset.
     */
    private val xtreamService: XtreamService
        get() = ApiClient.createXtreamService(session.serverUrl)

    private val user: String
        get() = session.username

    private val pass: String
        get() = session.password

    /**
     * Uses the serverUrl argument rather than the session's, so credentials can be checked before
     * the session holds them.
     */
    suspend fun authenticate(
        serverUrl: String,
        username: String,
        password: String
    ): XtreamAuthResponse =
        ApiClient.createXtreamService(serverUrl).authenticate(username, password)

    suspend fun getLiveCategories(): List<Category> =
        xtreamService.getLiveCategories(user, pass)

    suspend fun getLiveStreams(): List<LiveStream> =
        xtreamService.getLiveStreams(user, pass)

    suspend fun getLiveStreamsByCategory(categoryId: String): List<LiveStream> =
        xtreamService.getLiveStreamsByCategory(user, pass, categoryId = categoryId)

    suspend fun getVodCategories(): List<Category> =
        xtreamService.getVodCategories(user, pass)

    suspend fun getVodStreams(forceRefresh: Boolean = false): List<VodStream> {
        ensureCatalogMatchesSession()
        if (!forceRefresh) {
            // An empty cached list counts as absent and leads to a refetch. toList hands the
            // caller a new list rather than the cached one.
            cachedVodStreams?.takeIf { it.isNotEmpty() }?.let { return it.toList() }
        }
        val generation = catalogGeneration
        // The key of the account asked, as the session may change while the fetch is in flight.
        val key = accountKey()
        val result = xtreamService.getVodStreams(user, pass)
        // The result is cached only if no clear ran during the fetch and it is non-empty. For
        // example, if generation 3 is read, clearCatalogCache raises it to 4, and the fetch then
        // returns, the result is returned but not stored. An empty result is never cached.
        if (generation == catalogGeneration && result.isNotEmpty()) {
            cachedVodStreams = result
            cachedAccountKey = key
        }
        return result.toList()
    }

    suspend fun getVodStreamsByCategory(
        categoryId: String,
        forceRefresh: Boolean = false
    ): List<VodStream> {
        ensureCatalogMatchesSession()
        if (!forceRefresh) {
            cachedVodStreams?.takeIf { it.isNotEmpty() }?.let { all ->
                val filtered = all.filter { it.categoryId == categoryId }
                // When the cached list has nothing for this category, the per-category endpoint is
                // asked instead, and its answer is not cached.
                if (filtered.isNotEmpty()) return filtered
            }
        }
        return xtreamService.getVodStreamsByCategory(user, pass, categoryId = categoryId)
    }

    suspend fun getSeriesCategories(): List<Category> =
        xtreamService.getSeriesCategories(user, pass)

    suspend fun getSeries(forceRefresh: Boolean = false): List<SeriesItem> {
        ensureCatalogMatchesSession()
        if (!forceRefresh) {
            cachedSeries?.takeIf { it.isNotEmpty() }?.let { return it.toList() }
        }
        val generation = catalogGeneration
        // The key of the account asked, as the session may change while the fetch is in flight.
        val key = accountKey()
        val result = xtreamService.getSeries(user, pass)
        // Same rule as for VOD: a stale generation or an empty list leaves the cache as it was.
        if (generation == catalogGeneration && result.isNotEmpty()) {
            cachedSeries = result
            cachedAccountKey = key
        }
        return result.toList()
    }

    suspend fun getSeriesByCategory(
        categoryId: String,
        forceRefresh: Boolean = false
    ): List<SeriesItem> {
        ensureCatalogMatchesSession()
        if (!forceRefresh) {
            cachedSeries?.takeIf { it.isNotEmpty() }?.let { all ->
                val filtered = all.filter { it.categoryId == categoryId }
                // With no cached match, the call falls through to the network, uncached.
                if (filtered.isNotEmpty()) return filtered
            }
        }
        return xtreamService.getSeriesByCategory(user, pass, categoryId = categoryId)
    }

    suspend fun getVodInfo(vodId: Int): VodInfo =
        xtreamService.getVodInfo(user, pass, vodId = vodId)

    suspend fun getSeriesInfo(seriesId: Int): SeriesInfo =
        xtreamService.getSeriesInfo(user, pass, seriesId = seriesId)

    fun buildVodStreamUrl(streamId: Int, containerExtension: String): String {
        val base = session.serverUrl.trimEnd(*charArrayOf())
        // Credentials go into the path as they stand, without URL encoding. This uses the raw
        // session.serverUrl, so unlike live URLs it never gets the https switch.
        return "$base/movie/$user/$pass/$streamId.$containerExtension"
    }

    fun buildSeriesStreamUrl(episodeId: String, containerExtension: String): String {
        val base = session.serverUrl.trimEnd(*charArrayOf())
        return "$base/series/$user/$pass/$episodeId.$containerExtension"
    }

    suspend fun getShortEpg(streamId: Int, limit: Int = 10): List<EpgProgram> {
        // Any exception, whether a network or a parse failure, yields an empty list instead of
        // propagating.
        return try {
            // Title and description are base64-decoded; null fields stay null, and a missing
            // listing becomes an empty list.
            xtreamService.getShortEpg(user, pass, streamId = streamId, limit = limit)
                .epgListings.orEmpty().map { program ->
                    program.copy(
                        title = program.title?.decodeBase64(),
                        description = program.description?.decodeBase64()
                    )
                }
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Text that Base64.decode rejects is returned unchanged, so plain-text fields pass through.
     */
    private fun String.decodeBase64(): String = try {
        Base64.decode(this, Base64.DEFAULT).toString(Charsets.UTF_8)
    } catch (_: Exception) {
        this
    }

    /** URL base do servidor, trocada para https quando o server_info informa esse protocolo. */
    fun effectiveServerUrl(): String {
        val base = session.serverUrl.trimEnd(*charArrayOf())
        // With no stored auth response or server info, the base is used as it is.
        val server = session.getAuthResponse()?.serverInfo ?: return base
        val wantsHttps = server.serverProtocol.equals("https", ignoreCase = true)
        return when {
            wantsHttps && base.startsWith("http://") ->
                "https://" + base.removePrefix("http://")
            else -> base
        }
    }

    fun buildStreamUrl(streamId: Int): String =
        buildStreamUrl(streamId, preferredLiveExtension())

    fun buildStreamUrl(streamId: Int, extension: String): String {
        val base = effectiveServerUrl()
        val ext = extension.trim(*charArrayOf()).lowercase(Locale.ROOT).ifBlank { "" }
        // Live URLs go through effectiveServerUrl, so they follow the protocol named in
        // server_info.
        return "$base/live/$user/$pass/$streamId.$ext"
    }

    /** URLs de stream com a extensão preferida primeiro e depois as alternativas. */
    fun buildStreamUrlFallbacks(streamId: Int): List<String> {
        val primary = preferredLiveExtension()
        val alternates = listOf("", "").filterNot { it == primary }
        // distinct drops repeated URLs, so the preferred one appears only once, at the head of the
        // list.
        return (listOf(primary) + alternates).map { buildStreamUrl(streamId, it) }.distinct()
    }

    private fun preferredLiveExtension(): String {
        // A matching output parameter in the active playlist URL takes priority over the formats
        // the auth response allows.
        extractQueryParam(session.activePlaylistUrl, "output")
            ?.lowercase(Locale.ROOT)
            ?.takeIf { it == "" || it == "" }
            ?.let { return it }
        // With no auth response, formats is empty and the last branch is chosen.
        val formats = session.getAuthResponse()?.userInfo?.allowedOutputFormats.orEmpty()
        return when {
            formats.any { it.equals("", ignoreCase = true) } -> ""
            formats.any { it.equals("", ignoreCase = true) } -> ""
            else -> ""
        }
    }

    private fun extractQueryParam(url: String, key: String): String? {
        val pattern = Regex("(?:[?&])" + key + "", RegexOption.IGNORE_CASE)
        val match = pattern.find(url) ?: return null
        val value = match.groupValues.getOrNull(1) ?: return null
        // The value is URL-decoded as UTF-8 and trimmed, and a blank result becomes null.
        return URLDecoder.decode(value, "UTF-8").trim().ifBlank { null }
    }

    /**
     * The password is not part of the key, so changing only the password keeps the cached
     * catalogs.
     */
    private fun accountKey(): String =
        "${session.serverUrl.trim()}|${session.username.trim()}"

    private fun ensureCatalogMatchesSession() {
        // On a mismatch, both lists are dropped and the new key is recorded, so the next catalog
        // read fetches fresh data.
        val key = accountKey()
        if (cachedAccountKey != key) {
            cachedVodStreams = null
            cachedSeries = null
            cachedAccountKey = key
        }
    }

    companion object {
        /**
         * As companion members, these cache fields are shared by all repository instances. Unlike
         * the generation counter and the flag, they are not marked volatile.
         */
        private var cachedVodStreams: List<VodStream>? = null
        private var cachedSeries: List<SeriesItem>? = null
        private var cachedAccountKey: String? = null

        // Incremented on each cache clear so that results fetched before it are not cached.
        @Volatile
        private var catalogGeneration: Int = 0

        /**
         * Set by clearCatalogCache; consumeCatalogRefreshPending reports true once and then clears
         * it.
         */
        @Volatile
        private var catalogRefreshPending: Boolean = false

        fun clearCatalogCache() {
            catalogGeneration++
            catalogRefreshPending = true
            cachedVodStreams = null
            cachedSeries = null
            cachedAccountKey = null
        }

        fun consumeCatalogRefreshPending(): Boolean {
            if (!catalogRefreshPending) return false
            catalogRefreshPending = false
            return true
        }
    }
}
