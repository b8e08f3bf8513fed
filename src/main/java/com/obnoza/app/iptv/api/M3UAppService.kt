/*
 * Declares the Retrofit endpoints of a device-keyed backend: every call except downloadBackground
 * identifies the caller through a device-id header, and most also send an x-new-ibo flag
 * defaulting to "true" or "1" depending on the endpoint. Paths are relative, so they resolve
 * against the base URL of whichever Retrofit instance creates this interface. Bodies come back as
 * raw ResponseBody and callers parse them. Methods returning a bare ResponseBody throw
 * HttpException on a non-2xx status, while those returning Response<ResponseBody> hand back the
 * status for the caller to check.
 */
package com.obnoza.app.iptv.api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Service para comunicação com a API M3UAPP
 */
interface M3UAppService {
    
    /**
     * Registrar dispositivo na API
     * POST /api/v5/register.php
     */
    @POST("api/v5/register.php")
    suspend fun registerDevice(
        @Header("device-id") deviceId: String,
        @Body requestBody: RequestBody
    ): ResponseBody
    
    /**
     * Buscar informações do playlist/usuário
     * GET /api/v5/extension/{playlist_id}
     */
    @GET("api/v5/extension/{playlist_id}")
    suspend fun getPlaylistExtension(
        @Path("playlist_id") playlistId: String,
        @Header("device-id") deviceId: String,
        @Header("x-new-ibo") newIbo: String = "true"
    ): Response<ResponseBody>

    /**
     * Buscar link de renovação de playlist
     * POST /api/v5/playlist_renewal_link
     */
    @POST("api/v5/playlist_renewal_link")
    suspend fun getPlaylistRenewalLink(
        @Header("device-id") deviceId: String,
        @Body requestBody: RequestBody
    ): Response<ResponseBody>

    /**
     * Verificar licença
     * POST /api/v5/guim.php
     */
    @POST("api/v5/guim.php")
    suspend fun checkLicense(
        @Header("device-id") deviceId: String,
        @Header("x-new-ibo") newIbo: String,
        @Body requestBody: RequestBody
    ): Response<ResponseBody>

    /**
     * Hits the same allads.php path as getAllAdsByMacDeviceId; the only difference is the extra
     * mac-address header.
     */
    @GET("api/v5/allads.php")
    suspend fun getAllAdsLegacy(
        @Header("device-id") deviceId: String,
        @Header("mac-address") macAddress: String,
        @Header("x-new-ibo") newIbo: String = "true"
    ): Response<ResponseBody>

    /**
     * Same endpoint as getAllAdsLegacy but without the mac-address header, so the server receives
     * only the device id.
     */
    @GET("api/v5/allads.php")
    suspend fun getAllAdsByMacDeviceId(
        @Header("device-id") deviceId: String,
        @Header("x-new-ibo") newIbo: String = "true"
    ): Response<ResponseBody>

    @GET
    suspend fun downloadBackground(@Url backgroundUrl: String): Response<ResponseBody>

    /**
     * Unlike most calls here, newIbo has no default, so every caller must pass the flag value
     * explicitly.
     */
    @GET("api/v5/setting.php")
    suspend fun getSettings(
        @Header("device-id") deviceId: String,
        @Header("x-new-ibo") newIbo: String
    ): Response<ResponseBody>

    /**
     * Returns the bare body, so a non-2xx reply surfaces as a thrown HttpException rather than as
     * a status to inspect.
     */
    @GET("api/v5/logo.php")
    suspend fun getLogo(
        @Header("device-id") deviceId: String,
        @Header("x-new-ibo") newIbo: String = "true"
    ): ResponseBody

    /**
     * The MAC travels as a query parameter, URL-encoded by Retrofit, and the flag here defaults to
     * "1" rather than "true".
     */
    @GET("api/v5/notice")
    suspend fun getNotice(
        @Query("mac") macAddress: String,
        @Header("Device-Id") deviceId: String,
        @Header("x-new-ibo") newIbo: String = "1"
    ): Response<ResponseBody>

    /**
     * Only deviceId is required; the flag falls back to "true".
     */
    @GET("api/v5/demo_mode")
    suspend fun getDemoMode(
        @Header("device-id") deviceId: String,
        @Header("x-new-ibo") newIbo: String = "true"
    ): Response<ResponseBody>

    /**
     * Shares the header set of getHomeIcons; only the path differs.
     */
    @GET("api/v5/home_titles")
    suspend fun getHomeTitles(
        @Header("device-id") deviceId: String,
        @Header("x-new-ibo") newIbo: String = "true"
    ): Response<ResponseBody>

    @GET("api/v5/home_icons")
    suspend fun getHomeIcons(
        @Header("device-id") deviceId: String,
        @Header("x-new-ibo") newIbo: String = "true"
    ): Response<ResponseBody>

    /**
     * Uses the capitalised Device-Id header name, which HTTP matches case-insensitively against
     * device-id.
     */
    @GET("api/v5/card_settings")
    suspend fun getCardSettings(
        @Header("Device-Id") deviceId: String,
        @Header("x-new-ibo") newIbo: String = "true"
    ): Response<ResponseBody>

    /**
     * Same mac query plus device headers as getBackgroundMetadata and getButtonStyle; only the
     * path differs.
     */
    @GET("api/v5/home_icon_size")
    suspend fun getHomeIconSize(
        @Query("mac") macAddress: String,
        @Header("device-id") deviceId: String,
        @Header("x-new-ibo") newIbo: String = "true"
    ): Response<ResponseBody>

    @GET("api/v5/bg_roku")
    suspend fun getBackgroundMetadata(
        @Query("mac") macAddress: String,
        @Header("device-id") deviceId: String,
        @Header("x-new-ibo") newIbo: String = "true"
    ): Response<ResponseBody>

    /**
     * Both device parameters become header lines, so the request carries the device header twice,
     * and new-ibo is sent alongside x-new-ibo.
     */
    @GET("api/v5/qrcode_status")
    suspend fun getQrCodeStatus(
        @Header("Device-Id") deviceIdHeader: String,
        @Header("device-id") deviceId: String,
        @Header("new-ibo") newIboFlag: String = "true",
        @Header("x-new-ibo") newIbo: String = "true"
    ): Response<ResponseBody>

    @GET("api/v5/button_style")
    suspend fun getButtonStyle(
        @Query("mac") macAddress: String,
        @Header("device-id") deviceId: String,
        @Header("x-new-ibo") newIbo: String = "true"
    ): Response<ResponseBody>

    /**
     * The flag defaults to "1" here, not "true".
     */
    @GET("api/v5/app_update")
    suspend fun getAppUpdate(
        @Header("device-id") deviceId: String,
        @Header("x-new-ibo") newIbo: String = "1"
    ): Response<ResponseBody>

    /**
     * Registra o token FCM no servidor.
     * POST /api/v5/fcm/token
     */
    @POST("api/v5/fcm/token")
    suspend fun registerFcmToken(
        @Header("Device-Id") deviceId: String,
        @Header("x-new-ibo") newIbo: String = "1",
        @Body requestBody: RequestBody
    ): Response<ResponseBody>

    /**
     * Remove o token FCM no servidor.
     * DELETE /api/v5/fcm/token (com corpo)
     */
    @HTTP(method = "DELETE", path = "api/v5/fcm/token", hasBody = true)
    suspend fun unregisterFcmToken(
        @Header("Device-Id") deviceId: String,
        @Header("x-new-ibo") newIbo: String = "1",
        @Body requestBody: RequestBody
    ): Response<ResponseBody>

    /**
     * Lista de DNS / servidores.
     * POST /api/v5/getdns_list
     */
    @POST("api/v5/getdns_list")
    suspend fun getDnsList(
        @Header("device-id") deviceId: String,
        @Body requestBody: RequestBody
    ): ResponseBody
}
