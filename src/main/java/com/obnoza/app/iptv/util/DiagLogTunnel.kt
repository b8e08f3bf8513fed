package com.obnoza.app.iptv.util

import android.util.Log
import com.obnoza.app.BuildConfig
import java.util.concurrent.Executors
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Remote diagnostics: lines go to [BuildConfig.DIAG_TUNNEL_URL] when one is set. It is empty in this
 * build, so nothing leaves the device. Every line is redacted first, so credentials never travel.
 */
object DiagLogTunnel {
    private const val TAG = "DiagLogTunnel"

    @Volatile
    private var deviceTag: String? = null

    private val sender by lazy { Executors.newSingleThreadExecutor { r -> Thread(r, TAG).apply { isDaemon = true } } }
    private val client by lazy { OkHttpClient() }

    // username=..., password=..., token=... in query strings, forms and JSON bodies.
    private val keyValue = Regex(
        "(?i)(\"?(?:username|user|password|pass|pwd|token|access_token|fcm_token|api_key)\"?\\s*[=:]\\s*\"?)([^&\"\\s,}]+)",
    )

    // Xtream stream paths carry the account as /live/{user}/{pass}/{id}.
    private val streamPath = Regex("(?i)(/(?:live|movie|series|timeshift)/)([^/\\s]+)/([^/\\s]+)/")

    // user:pass@host in URLs.
    private val userInfo = Regex("(?i)(https?://)[^/\\s:@]+:[^/\\s@]+@")

    // Authorization: Bearer ...
    private val bearer = Regex("(?i)(bearer\\s+)[A-Za-z0-9._~+/=-]+")

    fun start(deviceTag: String) {
        this.deviceTag = deviceTag
    }

    /** Masks usernames, passwords and tokens in a logged URL or body. */
    fun redact(message: String): String =
        message
            .replace(keyValue) { "${it.groupValues[1]}***" }
            .replace(streamPath) { "${it.groupValues[1]}***/***/" }
            .replace(userInfo) { "${it.groupValues[1]}***:***@" }
            .replace(bearer) { "${it.groupValues[1]}***" }

    /** Sends one line when the tunnel has a URL; plain lines only with verbose logs on. */
    fun emit(tag: String, message: String, important: Boolean = false) {
        val url = BuildConfig.DIAG_TUNNEL_URL
        val device = deviceTag
        if (url.isBlank() || device == null) return
        if (!important && !BuildConfig.VERBOSE_LOGS) return
        val line = "$device $tag ${redact(message)}"
        sender.execute {
            runCatching {
                val body = line.toRequestBody("text/plain; charset=utf-8".toMediaType())
                client.newCall(Request.Builder().url(url).post(body).build()).execute().close()
            }.onFailure { Log.w(TAG, "envio falhou: ${it.message}") }
        }
    }
}
