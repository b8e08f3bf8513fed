/*
 * Persists the signed-in session in the private preferences file iptv_session: server and login
 * fields, the serialized XtreamAuthResponse, the active playlist, cached DNS servers and renewal
 * details. Each property reads or writes preferences directly on every access, and string getters
 * return an empty string when nothing is stored. Id-like values pass through normalizeGuimId, so
 * blank text, "0" and "null" count as absent. saveSession and clearSession also drop the
 * IptvRepository catalog cache, and clearSession keeps only the device id.
 */
package com.obnoza.app.iptv.data

import android.content.Context
import android.content.SharedPreferences
import com.obnoza.app.iptv.model.XtreamAuthResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SessionManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("iptv_session", Context.MODE_PRIVATE)
    private val gson = Gson()

    var isLoggedIn: Boolean
        get() = prefs.getBoolean(KEY_IS_LOGGED_IN, false)
        set(value) = prefs.edit().putBoolean(KEY_IS_LOGGED_IN, value).apply()

    var isP2pLogin: Boolean
        get() = prefs.getBoolean("p2p_login", false)
        set(value) = prefs.edit().putBoolean("p2p_login", value).apply()

    var isCredentialsLogin: Boolean
        get() = prefs.getBoolean("credentials_login", false)
        set(value) = prefs.edit().putBoolean("credentials_login", value).apply()

    /**
     * Derived on each read from the two stored flags; saveSession sets both to false.
     */
    val isDirectLogin: Boolean get() = isP2pLogin || isCredentialsLogin

    /**
     * Absent keys read as an empty string, never null, and the same holds for every String
     * property below.
     */
    var serverUrl: String
        get() = prefs.getString(KEY_SERVER_URL, "") ?: ""
        set(value) = prefs.edit().putString(KEY_SERVER_URL, value).apply()

    var username: String
        get() = prefs.getString(KEY_USERNAME, "") ?: ""
        set(value) = prefs.edit().putString(KEY_USERNAME, value).apply()

    var password: String
        get() = prefs.getString(KEY_PASSWORD, "") ?: ""
        set(value) = prefs.edit().putString(KEY_PASSWORD, value).apply()

    var resellerCode: String
        get() = prefs.getString(KEY_RESELLER_CODE, "") ?: ""
        set(value) = prefs.edit().putString(KEY_RESELLER_CODE, value).apply()

    var appLogo: String
        get() = prefs.getString(KEY_APP_LOGO, "") ?: ""
        set(value) = prefs.edit().putString(KEY_APP_LOGO, value).apply()

    var deviceId: String
        get() = prefs.getString(KEY_DEVICE_ID, "") ?: ""
        set(value) = prefs.edit().putString(KEY_DEVICE_ID, value).apply()

    var activePlaylistUrl: String
        get() = prefs.getString(KEY_ACTIVE_PLAYLIST_URL, "") ?: ""
        set(value) = prefs.edit().putString(KEY_ACTIVE_PLAYLIST_URL, value).apply()

    var activePlaylistName: String
        get() = prefs.getString(KEY_ACTIVE_PLAYLIST_NAME, "") ?: ""
        set(value) = prefs.edit().putString(KEY_ACTIVE_PLAYLIST_NAME, value).apply()

    /**
     * Unlike guimUserId and guimPlaylistId, setting an invalid value here removes the key, so
     * assigning "0" or a blank string clears the active playlist id.
     */
    var activePlaylistId: String
        get() = normalizeGuimId(prefs.getString(KEY_ACTIVE_PLAYLIST_ID, "")) ?: ""
        set(value) {
            val normalized = normalizeGuimId(value)
            prefs.edit().apply {
                if (normalized != null) putString(KEY_ACTIVE_PLAYLIST_ID, normalized)
                else remove(KEY_ACTIVE_PLAYLIST_ID)
            }.apply()
        }

    /**
     * The setter ignores invalid values, so the previously stored id survives an assignment of ""
     * or "0"; only clearRenewalCache or clearSession removes it.
     */
    var guimUserId: String
        get() = normalizeGuimId(prefs.getString(KEY_GUIM_USER_ID, "")) ?: ""
        set(value) {
            val normalized = normalizeGuimId(value)
            if (normalized != null) prefs.edit().putString(KEY_GUIM_USER_ID, normalized).apply()
        }

    var guimPlaylistId: String
        get() = normalizeGuimId(prefs.getString(KEY_GUIM_PLAYLIST_ID, "")) ?: ""
        set(value) {
            val normalized = normalizeGuimId(value)
            if (normalized != null) prefs.edit().putString(KEY_GUIM_PLAYLIST_ID, normalized).apply()
        }

    /**
     * Each field is overwritten only when the license carries a usable value, so a missing userId
     * or a blank contactUs leaves the cached one in place.
     */
    fun applyGuimLicense(license: LicenseStatus) {
        license.userId?.let { raw ->
            normalizeGuimId(raw)?.let { guimUserId = it }
        }
        license.playlistId?.let { raw ->
            normalizeGuimId(raw)?.let { guimPlaylistId = it }
        }
        license.contactUs?.trim()?.takeIf { it.isNotBlank() }?.let { cachedContactUs = it }
    }

    /**
     * The payment link and server name are always replaced, with a null link becoming an empty
     * string. contactUs and the two ids keep their cached values when the incoming ones are blank
     * or invalid.
     */
    fun saveRenewalInfo(info: PlaylistRenewalInfo) {
        cachedPaymentLink = info.paymentLink.orEmpty()
        info.contactUs?.trim()?.takeIf { it.isNotBlank() }?.let { cachedContactUs = it }
        cachedRenewalServerName = info.serverName
        info.userId?.let { raw ->
            normalizeGuimId(raw)?.let { guimUserId = it }
        }
        info.playlistId?.let { raw ->
            normalizeGuimId(raw)?.let { guimPlaylistId = it }
        }
    }

    var cachedPaymentLink: String
        get() = prefs.getString(KEY_PAYMENT_LINK, "") ?: ""
        set(value) = prefs.edit().putString(KEY_PAYMENT_LINK, value).apply()

    var cachedContactUs: String
        get() = prefs.getString(KEY_CONTACT_US, "") ?: ""
        set(value) = prefs.edit().putString(KEY_CONTACT_US, value).apply()

    var cachedRenewalServerName: String
        get() = prefs.getString(KEY_RENEWAL_SERVER_NAME, "") ?: ""
        set(value) = prefs.edit().putString(KEY_RENEWAL_SERVER_NAME, value).apply()

    /**
     * Rebuilds the info from the cache: unset ids come back as empty strings, while a blank
     * payment link or contact comes back as null.
     */
    fun getRenewalInfo(): PlaylistRenewalInfo = PlaylistRenewalInfo(
        userId = guimUserId,
        playlistId = guimPlaylistId,
        serverName = cachedRenewalServerName,
        paymentLink = cachedPaymentLink.ifBlank { null },
        contactUs = cachedContactUs.ifBlank { null }
    )

    fun hasPaymentLink(): Boolean = cachedPaymentLink.isNotBlank()

    fun hasGuimRenewalIds(): Boolean =
        normalizeGuimId(guimUserId) != null && normalizeGuimId(guimPlaylistId) != null

    /**
     * Prefers the renewal playlist id and falls back to the active one, accepting only whole
     * numbers that fit a Long. With guimPlaylistId "abc" and activePlaylistId "57" the result is
     * "57"; with neither numeric it is empty.
     */
    fun getEffectivePlaylistId(): String =
        numericPlaylistId(guimPlaylistId)
            ?: numericPlaylistId(activePlaylistId)
            ?: ""

    /**
     * Login fields, the active playlist and the DNS cache stay untouched.
     */
    fun clearRenewalCache() {
        prefs.edit()
            .remove(KEY_GUIM_USER_ID)
            .remove(KEY_GUIM_PLAYLIST_ID)
            .remove(KEY_PAYMENT_LINK)
            .remove(KEY_CONTACT_US)
            .remove(KEY_RENEWAL_SERVER_NAME)
            .apply()
    }

    /**
     * Order of preference: the saved playlist name, then the given profile name, then the
     * username, each trimmed. The result is empty when all three are blank.
     */
    fun displayPlaylistName(fallbackProfileName: String? = null): String {
        val saved = activePlaylistName.trim()
        if (saved.isNotBlank()) return saved

        val fallback = fallbackProfileName?.trim().orEmpty()
        if (fallback.isNotBlank()) return fallback

        return username.trim()
    }

    /**
     * Reads -1 when no value is stored.
     */
    var dnsId: Int
        get() = prefs.getInt(KEY_DNS_ID, -1)
        set(value) = prefs.edit().putInt(KEY_DNS_ID, value).apply()

    fun saveAuthResponse(response: XtreamAuthResponse) {
        prefs.edit().putString(KEY_AUTH_RESPONSE, gson.toJson(response)).apply()
    }

    /**
     * A missing or unparsable stored response reads as null.
     */
    fun getAuthResponse(): XtreamAuthResponse? {
        val json = prefs.getString(KEY_AUTH_RESPONSE, null) ?: return null
        return try {
            gson.fromJson(json, XtreamAuthResponse::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun saveSession(
        serverUrl: String,
        username: String,
        password: String,
        resellerCode: String,
        authResponse: XtreamAuthResponse,
        appLogo: String = ""
    ) {
        // Compared before the fields below are overwritten; whitespace-only differences and a
        // changed password alone do not count as new credentials.
        val credentialsChanged =
            this.serverUrl.trim() != serverUrl.trim() ||
            this.username.trim() != username.trim()

        // Saving through this method clears both direct-login flags, so isDirectLogin reads false
        // afterwards.
        isP2pLogin = false
        isCredentialsLogin = false

        this.serverUrl = serverUrl
        this.username = username
        this.password = password
        this.resellerCode = resellerCode
        this.appLogo = appLogo
        saveAuthResponse(authResponse)
        isLoggedIn = true

        if (credentialsChanged) {
            // The catalog cache is dropped only when the server URL or username changed, so
            // re-saving the same account keeps it.
            IptvRepository.clearCatalogCache()
        }
    }

    fun saveDnsCache(signature: String, servers: List<CachedDnsServer>) {
        // Signature and list are written in one edit, so getDnsCache pairs the list with the
        // signature it was saved under.
        prefs.edit()
            .putString(KEY_DNS_CACHE_SIGNATURE, signature)
            .putString(KEY_DNS_CACHE_JSON, gson.toJson(servers))
            .apply()
    }

    fun getDnsCache(signature: String): List<CachedDnsServer> {
        val cachedSignature = prefs.getString(KEY_DNS_CACHE_SIGNATURE, null) ?: return emptyList()
        // A list saved under any other signature reads as empty until saveDnsCache stores one
        // under the requested signature.
        if (cachedSignature != signature) return emptyList()

        val json = prefs.getString(KEY_DNS_CACHE_JSON, null) ?: return emptyList()
        return try {
            val type = object : TypeToken<List<CachedDnsServer>>() {}.type
            // orEmpty covers stored JSON that Gson parses to null, such as the literal null.
            gson.fromJson<List<CachedDnsServer>>(json, type).orEmpty()
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun clearSession() {
        // clear wipes every key including the device id, so a non-blank id is read first and
        // written back afterwards; a blank one is not restored.
        val savedDeviceId = deviceId.ifBlank { null }
        prefs.edit().clear().apply()
        savedDeviceId?.let { deviceId = it }
        IptvRepository.clearCatalogCache()
    }

    companion object {
        private const val KEY_IS_LOGGED_IN = "is_logged_in"
        private const val KEY_SERVER_URL = "server_url"
        private const val KEY_USERNAME = "username"
        private const val KEY_PASSWORD = "password"
        private const val KEY_RESELLER_CODE = "reseller_code"
        private const val KEY_APP_LOGO = "app_logo"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_ACTIVE_PLAYLIST_URL = "active_playlist_url"
        private const val KEY_ACTIVE_PLAYLIST_NAME = "active_playlist_name"
        private const val KEY_ACTIVE_PLAYLIST_ID = "active_playlist_id"
        private const val KEY_GUIM_USER_ID = "guim_user_id"
        private const val KEY_GUIM_PLAYLIST_ID = "guim_playlist_id"
        private const val KEY_DNS_ID = "dns_id"
        private const val KEY_DNS_CACHE_SIGNATURE = "dns_cache_signature"
        private const val KEY_DNS_CACHE_JSON = "dns_cache_json"
        private const val KEY_AUTH_RESPONSE = "auth_response"
        private const val KEY_PAYMENT_LINK = "payment_link"
        private const val KEY_CONTACT_US = "contact_us"
        private const val KEY_RENEWAL_SERVER_NAME = "renewal_server_name"

        /**
         * Trims and rejects blank text, "0" and any casing of "null": " 42 " becomes "42", while
         * "NULL" and " 0 " become null.
         */
        fun normalizeGuimId(raw: String?): String? {
            val trimmed = raw?.trim().orEmpty()
            return trimmed.takeIf { it.isNotBlank() && it != "0" && !it.equals("null", ignoreCase = true) }
        }

        /** Apenas ids numericos reais do GUIM. */
        fun numericPlaylistId(raw: String?): String? =
            normalizeGuimId(raw)?.takeIf { it.toLongOrNull() != null }
    }
}
