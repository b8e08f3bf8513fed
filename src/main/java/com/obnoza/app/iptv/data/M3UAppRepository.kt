package com.obnoza.app.iptv.data

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.obnoza.app.BuildConfig
import com.obnoza.app.iptv.api.ApiClient
import java.io.IOException
import java.net.NetworkInterface
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

/**
 * Everything the app asks the panel (M3UAPP): device identity, licence, branding, home settings,
 * notices, DNS list and device registration. Parses the panel's JSON into the data/ models.
 */
class M3UAppRepository(context: Context) {
    private val appContext = context.applicationContext
    private val service get() = ApiClient.m3uAppService
    private val demoStore = DemoModeStore(appContext)
    private val noticeReadStore = NoticeReadStore(appContext)

    data class NoticeInfo(
        val id: String,
        val title: String,
        val body: String,
        val urgentModal: Boolean,
        val actionButtonUrl: String?,
        val actionButtonLabel: String?,
    )

    // ── Device identity ────────────────────────────────────────────

    /** The device's own MAC, kept from the first read so it never changes (demo MAC excluded). */
    fun getOriginalMac(): String {
        demoStore.loadOriginalMac()?.let { return it }
        val mac = (readHardwareMac() ?: derivedMac()).uppercase(Locale.ROOT)
        demoStore.persistOriginalMac(mac)
        return mac
    }

    /** The MAC the panel knows this device by: the demo MAC while demo mode is on. */
    fun getCurrentMac(): String =
        if (demoStore.isActiveFor(BuildConfig.VERSION_NAME)) DemoModeConfig.DEMO_MAC else getOriginalMac()

    /** Short id sent in the device-id headers: the current MAC without separators. */
    fun getMacHeaderDeviceId(): String = getCurrentMac().replace(":", "").lowercase(Locale.ROOT)

    private fun readHardwareMac(): String? = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { nif -> nif.hardwareAddress?.let { it.size == 6 && it.any { b -> b.toInt() != 0 } } == true }
            .sortedWith(InterfacePreferenceComparator())
            .map { it.hardwareAddress.joinToString(":", transform = HardwareMacByteFormatter) }
            // Android answers this placeholder when apps may not read the real address.
            .firstOrNull { it != "02:00:00:00:00:00" }
    } catch (_: Exception) {
        null
    }

    /** A stable MAC-shaped id from ANDROID_ID when no hardware address can be read. */
    @SuppressLint("HardwareIds")
    private fun derivedMac(): String {
        val seed = Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)
            ?.takeIf { it.isNotBlank() } ?: UUID.randomUUID().toString()
        val digest = MessageDigest.getInstance("SHA-256").digest(seed.toByteArray())
        return digest.take(6).joinToString(":", transform = HexByteFormatter)
    }

    // ── Licence ────────────────────────────────────────────────────

    /** Device licence (guim.php) with its playlist URLs. Throws when the panel can't be read. */
    suspend fun checkLicense(deviceId: String, macAddress: String = getCurrentMac()): LicenseStatus {
        val body = jsonBody("mac_address" to macAddress, "app_version" to BuildConfig.VERSION_NAME)
        val json = readJson(service.checkLicense(deviceId, ApiClient.HEADER_NEW_IBO, body))
        val isPaid = json.flag("is_paid")
        val isGooglePaid = json.flag("is_google_paid")
        val expireDate = json.text("expire_date")
        val isExpired = expireDate?.let { isPastDate(it) } ?: false
        val urls = json.optJSONArray("urls")?.let { arr ->
            (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }.map {
                GuimPlaylistUrl(
                    id = it.text("id").orEmpty(),
                    name = it.text("name").orEmpty(),
                    url = it.text("url").orEmpty(),
                    isProtected = it.text("is_protected").orEmpty(),
                )
            }
        }.orEmpty()
        return LicenseStatus(
            isActive = (isPaid || isGooglePaid) && json.text("status").equals("active", true) && !isExpired,
            isGooglePaid = isGooglePaid,
            isPaid = isPaid,
            macRegistered = json.flag("mac_registered"),
            expireDate = expireDate,
            isExpired = isExpired,
            deviceKey = json.text("device_key"),
            notification = json.text("notification"),
            returnedMacAddress = json.text("mac_address"),
            userId = json.text("user_id").orEmpty(),
            playlistId = json.text("playlist_id").orEmpty(),
            contactUs = json.text("contact_us"),
            urls = urls,
        )
    }

    /** Activation QR switch (qrcode_status). */
    suspend fun fetchQrCodeStatus(deviceId: String): Boolean =
        readJson(service.getQrCodeStatus(deviceId, deviceId)).flag("active")

    // ── Demo mode and display settings ─────────────────────────────

    suspend fun fetchDemoMode(): DemoModeConfig {
        val json = readJson(service.getDemoMode(getMacHeaderDeviceId()))
        val config = DemoModeConfig(
            enabled = json.flag("enabled"),
            demoAppVersion = json.text("demo_app_version").orEmpty(),
        )
        demoStore.save(config)
        return config
    }

    fun isDemoLoginRequired(): Boolean = demoStore.requiresLogin(BuildConfig.VERSION_NAME)

    fun authenticateDemo(username: String, password: String): Boolean =
        demoStore.authenticate(username, password)

    /** Card settings into [DisplayPreferences]; a failure keeps what is stored. */
    suspend fun fetchCardSettings() {
        try {
            val json = readJson(service.getCardSettings(getMacHeaderDeviceId()))
            val prefs = DisplayPreferences(appContext)
            json.number("live_title_scale")?.let { prefs.liveTitleScale = it.toFloat() }
            json.number("movie_title_scale")?.let { prefs.movieTitleScale = it.toFloat() }
            json.number("series_title_scale")?.let { prefs.seriesTitleScale = it.toFloat() }
            json.number("movie_columns")?.let { prefs.movieColumns = it.toInt() }
            json.number("series_columns")?.let { prefs.seriesColumns = it.toInt() }
        } catch (_: Exception) {
        }
    }

    /** Layout theme from the panel settings (e.g. "theme_8"). */
    suspend fun fetchLayoutTheme(deviceId: String): String =
        readJson(service.getSettings(deviceId, ApiClient.HEADER_NEW_IBO)).text("layout_theme").orEmpty()

    /** The panel settings (setting.php) as the device [mac] reads them: its layout theme. */
    suspend fun fetchIboPlayerConfig(mac: String): String =
        fetchLayoutTheme(mac.replace(":", "").lowercase(Locale.ROOT))

    /** Demo mode for this device, fetched only while it still reports [expectedMac]. */
    suspend fun fetchPlatformConfig(expectedMac: String): DemoModeConfig? =
        if (getCurrentMac().equals(expectedMac, ignoreCase = true)) fetchDemoMode() else null

    // ── Branding ───────────────────────────────────────────────────

    suspend fun getLogoBytes(deviceId: String): ByteArray? = try {
        service.getLogo(deviceId).use { it.bytes() }.takeIf { it.isNotEmpty() }
    } catch (_: Exception) {
        null
    }

    /** The background image: bg_roku names its URL, which is then downloaded. */
    suspend fun getBackgroundBytes(deviceId: String): ByteArray? = try {
        val url = readJson(service.getBackgroundMetadata(getCurrentMac(), deviceId)).text("url")
        url?.let { service.downloadBackground(it) }
            ?.takeIf { it.isSuccessful }
            ?.body()?.use { it.bytes() }
            ?.takeIf { it.isNotEmpty() }
    } catch (_: Exception) {
        null
    }

    suspend fun getBannerUrls(deviceId: String): List<String> {
        val arr = readJson(service.getAllAdsByMacDeviceId(deviceId)).optJSONArray("banners")
            ?: return emptyList()
        return (0 until arr.length()).mapNotNull { arr.optString(it).takeIf { url -> url.isNotBlank() } }
    }

    // ── Home settings ──────────────────────────────────────────────

    suspend fun fetchHomeIcons(deviceId: String): HomeIconsConfig {
        val json = readJson(service.getHomeIcons(deviceId))
        return HomeIconsConfig(
            userId = json.text("user_id").orEmpty(),
            version = json.number("version")?.toInt() ?: 0,
            icons = json.optJSONObject("icons").byIconKey(),
            labels = json.optJSONObject("labels").byIconKey(),
        )
    }

    suspend fun fetchHomeTitles(deviceId: String): HomeTitlesConfig {
        val json = readJson(service.getHomeTitles(deviceId))
        return HomeTitlesConfig(
            showHomeTitles = if (json.has("show_home_titles")) {
                json.flag("show_home_titles")
            } else {
                HomeTitlesConfig.DEFAULT_SHOW
            },
        )
    }

    suspend fun fetchHomeIconSize(deviceId: String): HomeIconSize {
        val json = readJson(service.getHomeIconSize(getCurrentMac(), deviceId))
        return HomeIconSize(HomeIconSize.normalize(json.number("percent")?.toInt()))
    }

    suspend fun fetchButtonStyle(deviceId: String): HomeButtonStyle {
        val json = readJson(service.getButtonStyle(getCurrentMac(), deviceId))
        return HomeButtonStyle(
            opacityPercent = HomeButtonStyle.normalizePercent(json.number("opacity_percent")?.toInt()),
            colorHex = HomeButtonStyle.normalizeHex(json.text("color_hex")),
        )
    }

    /** Whether the playlist has the extension (games guide); any failure denies. */
    suspend fun hasPlaylistExtensionAccess(playlistId: String, deviceId: String): Boolean = try {
        readJson(service.getPlaylistExtension(playlistId, deviceId)).flag("access")
    } catch (_: Exception) {
        false
    }

    // ── Renewal, DNS list, registration, push ──────────────────────

    /** Renewal link of a licence playlist; null when the panel has none or can't be read. */
    suspend fun fetchPlaylistRenewalLink(userId: String, playlistId: String): PlaylistRenewalInfo? = try {
        val body = jsonBody("user_id" to userId, "playlist_id" to playlistId)
        val json = readJson(service.getPlaylistRenewalLink(getMacHeaderDeviceId(), body))
        PlaylistRenewalInfo(
            userId = json.text("user_id") ?: userId,
            playlistId = json.text("playlist_id") ?: playlistId,
            serverName = json.text("server_name").orEmpty(),
            paymentLink = json.text("payment_link"),
            contactUs = json.text("contact_us"),
        )
    } catch (_: Exception) {
        null
    }

    /** Xtream servers of a reseller code; empty when the code is unknown. */
    suspend fun getDnsList(
        deviceId: String,
        resellerCode: String,
        username: String,
        password: String,
    ): List<DnsServer> {
        val body = jsonBody("reseller_code" to resellerCode, "username" to username, "password" to password)
        val json = service.getDnsList(deviceId, body).use { JSONObject(it.string()) }
        val arr = json.optJSONArray("dns") ?: return emptyList()
        return (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
            .mapNotNull { o -> o.text("dns")?.let { DnsServer(o.optInt("id"), it) } }
    }

    /** Registers this device with the chosen server; throws when the panel refuses. */
    suspend fun registerDevice(
        macAddress: String,
        resellerId: String,
        username: String,
        password: String,
        serverId: Int,
    ) {
        val body = jsonBody(
            "mac_address" to macAddress,
            "reseller_id" to resellerId,
            "username" to username,
            "password" to password,
            "server_id" to serverId.toString(),
        )
        val json = service.registerDevice(macAddress, body).use { JSONObject(it.string()) }
        if (!json.flag("success")) throw IOException(json.text("message") ?: "registro recusado")
    }

    suspend fun registerFcmToken(token: String) {
        val body = jsonBody("token" to token, "mac_address" to getCurrentMac())
        readJson(service.registerFcmToken(getMacHeaderDeviceId(), requestBody = body))
    }

    // ── Notices ────────────────────────────────────────────────────

    /** Every notice for this MAC, newest (highest id) first. */
    suspend fun fetchAllNotices(): List<NoticeInfo> {
        val notices = readJson(service.getNotice(getCurrentMac(), getMacHeaderDeviceId()))
            .optJSONObject("notices") ?: return emptyList()
        val lookup = NoticeItemLookup(notices)
        return notices.keys().asSequence()
            .mapNotNull { id -> lookup(id)?.toNotice(id) }
            .sortedWith(NoticeIdDescendingComparator)
            .toList()
    }

    /** One notice by id, or the newest without one; null when there is none or on failure. */
    suspend fun fetchNotice(noticeId: String? = null): NoticeInfo? = try {
        val all = fetchAllNotices()
        if (noticeId.isNullOrBlank()) all.firstOrNull() else all.firstOrNull { it.id == noticeId }
    } catch (_: Exception) {
        null
    }

    suspend fun unreadNoticeCount(): Int = fetchAllNotices().count { !isNoticeRead(it.id) }

    fun isNoticeRead(id: String): Boolean = noticeReadStore.isRead(getCurrentMac(), id)

    fun markNoticeRead(id: String) = noticeReadStore.markRead(getCurrentMac(), id)

    fun markAllNoticesRead(ids: Collection<String>) = noticeReadStore.markAllRead(getCurrentMac(), ids)

    private fun JSONObject.toNotice(id: String) = NoticeInfo(
        id = id,
        title = text("title").orEmpty(),
        body = text("body").orEmpty(),
        urgentModal = flag("urgent_modal"),
        actionButtonUrl = text("action_button_url"),
        actionButtonLabel = text("action_button_label"),
    )

    // ── JSON helpers ───────────────────────────────────────────────

    private fun jsonBody(vararg fields: Pair<String, String>): RequestBody =
        JSONObject(fields.toMap()).toString().toRequestBody(JSON)

    private fun readJson(response: Response<ResponseBody>): JSONObject {
        if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
        val text = response.body()?.use { it.string() }.orEmpty()
        return if (text.isBlank()) JSONObject() else JSONObject(text)
    }

    /** Text value; blank and a literal "null" count as absent. */
    private fun JSONObject.text(key: String): String? =
        if (isNull(key)) null else optString(key).trim().takeIf { it.isNotEmpty() && !it.equals("null", true) }

    /** Panels send flags as true, 1, "1" or "true". */
    private fun JSONObject.flag(key: String): Boolean = when (val v = opt(key)) {
        is Boolean -> v
        is Number -> v.toInt() != 0
        is String -> v.trim() == "1" || v.trim().equals("true", true)
        else -> false
    }

    private fun JSONObject.number(key: String): Double? = when (val v = opt(key)) {
        is Number -> v.toDouble()
        is String -> v.trim().toDoubleOrNull()
        else -> null
    }

    private fun JSONObject?.byIconKey(): Map<HomeIconKey, String> {
        val obj = this ?: return emptyMap()
        return obj.keys().asSequence().mapNotNull { k ->
            val key = HomeIconKey.fromApiKey(k) ?: return@mapNotNull null
            obj.text(k)?.let { key to it }
        }.toMap()
    }

    /** expire_date as yyyy-MM-dd (time optional) or epoch seconds; unreadable dates don't expire. */
    private fun isPastDate(raw: String): Boolean {
        raw.toLongOrNull()?.let { return Date(it * 1000).before(Date()) }
        val date = runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(raw.take(10)) }.getOrNull()
            ?: return false
        // The licence runs through its last day.
        return Date(date.time + 24 * 60 * 60 * 1000L).before(Date())
    }

    companion object {
        /** Interfaces whose address is read first, in this order (see [InterfacePreferenceComparator]). */
        val PREFERRED_INTERFACE_NAMES = listOf("eth0", "wlan0")

        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
