/*
 * Declares the Xtream player API as a Retrofit interface in which every method issues a GET to
 * player_api.php with the username and password as query parameters. The action parameter has a
 * default per method, so callers pass only credentials and ids while the same path serves all
 * requests. The ByCategory variants reuse the action of their unfiltered twin and add category_id
 * to narrow the list. Replies are turned into the model classes by the converter given to the
 * Retrofit instance that creates this interface.
 */
package com.obnoza.app.iptv.api

import com.obnoza.app.iptv.model.Category
import com.obnoza.app.iptv.model.EpgResponse
import com.obnoza.app.iptv.model.LiveStream
import com.obnoza.app.iptv.model.SeriesInfo
import com.obnoza.app.iptv.model.SeriesItem
import com.obnoza.app.iptv.model.VodInfo
import com.obnoza.app.iptv.model.VodStream
import com.obnoza.app.iptv.model.XtreamAuthResponse
import retrofit2.http.GET
import retrofit2.http.Query

/** The Xtream Codes player API: every call is `player_api.php` with the account and an action. */
interface XtreamService {
    /** Without an action the server answers with the account and server info. */
    @GET("player_api.php")
    suspend fun authenticate(
        @Query("username") username: String,
        @Query("password") password: String,
    ): XtreamAuthResponse

    /**
     * Categories for the live section; getLiveStreamsByCategory takes their categoryId values.
     */
    @GET("player_api.php")
    suspend fun getLiveCategories(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_live_categories",
    ): List<Category>

    @GET("player_api.php")
    suspend fun getLiveStreams(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_live_streams",
    ): List<LiveStream>

    /**
     * Because the defaulted action comes before categoryId, Kotlin callers must name categoryId or
     * also pass action.
     */
    @GET("player_api.php")
    suspend fun getLiveStreamsByCategory(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_live_streams",
        @Query("category_id") categoryId: String,
    ): List<LiveStream>

    @GET("player_api.php")
    suspend fun getVodCategories(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_vod_categories",
    ): List<Category>

    /**
     * Unfiltered movie list; the category variant below adds category_id to the same action.
     */
    @GET("player_api.php")
    suspend fun getVodStreams(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_vod_streams",
    ): List<VodStream>

    @GET("player_api.php")
    suspend fun getVodStreamsByCategory(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_vod_streams",
        @Query("category_id") categoryId: String,
    ): List<VodStream>

    @GET("player_api.php")
    suspend fun getSeriesCategories(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_series_categories",
    ): List<Category>

    @GET("player_api.php")
    suspend fun getSeries(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_series",
    ): List<SeriesItem>

    @GET("player_api.php")
    suspend fun getSeriesByCategory(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_series",
        @Query("category_id") categoryId: String,
    ): List<SeriesItem>

    /**
     * vod_id selects one movie; like categoryId it follows the defaulted action, so callers name
     * it.
     */
    @GET("player_api.php")
    suspend fun getVodInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_vod_info",
        @Query("vod_id") vodId: Int,
    ): VodInfo

    /**
     * series_id selects one series, passed by name for the same reason as vodId.
     */
    @GET("player_api.php")
    suspend fun getSeriesInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_series_info",
        @Query("series_id") seriesId: Int,
    ): SeriesInfo

    /**
     * stream_id and limit both follow the defaulted action, so callers name them; limit goes to
     * the server as given, as the cap on listings.
     */
    @GET("player_api.php")
    suspend fun getShortEpg(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("action") action: String = "get_short_epg",
        @Query("stream_id") streamId: Int,
        @Query("limit") limit: Int,
    ): EpgResponse
}
