/*
 * Fetches plan details for a checkout link and turns the JSON reply into BlazePlanDetails. fetch
 * derives the URL through BlazeCheckoutUrl, runs a blocking GET on the IO dispatcher with the
 * shared client, and hands the body to parse. parse delegates expiry handling to parseExpiresAt.
 * An unmatched link, an HTTP error, a blank body, an exception, or a missing or unparseable expiry
 * all end in null.
 */
package com.obnoza.app.iptv.data

import android.util.Log
import com.obnoza.app.iptv.api.ApiClient
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

object BlazePlanDetailsClient {

    private val zoneSaoPaulo = TimeZone.getTimeZone("America/Sao_Paulo")
    private val localPatterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd HH:mm:ss",
    )

    suspend fun fetch(paymentLink: String?): BlazePlanDetails? {
        val url = BlazeCheckoutUrl.toPlanDetailsUrl(paymentLink) ?: return null
        return withContext(Dispatchers.IO) {
            try {
                val request = Request.Builder()
                    .url(url)
                    .get()
                    .header("Accept", "application/json")
                    .header(
                        "User-Agent",
                        "Dalvik/2.1.0 (Linux; U; Android 9; SM-S9180 Build/PQ3A.190705.01301014 release-keys)",
                    )
                    .build()
                // use closes the response on each exit, including the early null returns.
                ApiClient.sharedHttpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        Log.w("BlazePlan", "plan-details HTTP ${response.code} url=$url")
                        return@withContext null
                    }
                    val body = response.body?.string().orEmpty()
                    if (body.isBlank()) return@withContext null
                    parse(body)
                }
            } catch (e: Exception) {
                Log.w("BlazePlan", "plan-details falhou: ${e.message}")
                null
            }
        }
    }

    internal fun parse(jsonBody: String): BlazePlanDetails? {
        return try {
            val root = JSONObject(jsonBody)
            // Accepts fields either inside a data object or at the top level.
            val dataObj = root.optJSONObject("data") ?: root
            val rawExpires = dataObj.optString("expires_at").trim()
            // optString gives an empty string for a missing key and the text "null" for a JSON
            // null, so both are rejected.
            if (rawExpires.isBlank() || rawExpires.equals("null", ignoreCase = true)) return null
            BlazePlanDetails(
                expiresAtRaw = rawExpires,
                expiresAt = parseExpiresAt(rawExpires) ?: return null,
                username = dataObj.optString("username").takeIf { it.isNotBlank() && it != "null" },
                packageName = dataObj.optString("package_name").takeIf { it.isNotBlank() && it != "null" },
            )
        } catch (e: Exception) {
            Log.w("BlazePlan", "parse falhou: ${e.message}")
            null
        }
    }

    private fun parseExpiresAt(raw: String): Date? {
        val trimmed = raw.trim()

        trimmed.toLongOrNull()?.let { epoch ->
            val millis = if (epoch < 1_000_000_000_000L) epoch * 1000 else epoch
            return Date(millis)
        }

        // Com sufixo Z a data é lida em UTC; sem Z/offset, no horário de São Paulo.
        if (trimmed.endsWith("Z", ignoreCase = true)) {
            // The trailing Z is matched literally and read as UTC. A parse error falls through to
            // the local patterns.
            try {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }.parse(trimmed)?.let { return it }
            } catch (e: Exception) {
            }
        }

        // Each pattern is tried in list order with the São Paulo zone, and the first one whose
        // parse succeeds returns.
        for (pattern in localPatterns) {
            try {
                SimpleDateFormat(pattern, Locale.US).apply {
                    timeZone = zoneSaoPaulo
                    // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                    // rolling them over.
                    isLenient = false
                }.parse(trimmed)?.let { return it }
            } catch (e: Exception) {
            }
        }
        return null
    }
}
