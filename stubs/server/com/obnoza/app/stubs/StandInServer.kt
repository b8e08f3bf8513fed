package com.obnoza.app.stubs

/*
 * STAND-IN: one small HTTP server on 127.0.0.1 for the outside servers the app talks to (the panel, Xtream,
 * TMDB, the football API, the checkout's plan-details). Written from the app's callers; it answers from the data
 * files in stubs/data (on the test class path under /stubs) and does the work itself. Licence endpoints always
 * refuse. Started in-process by the tests and by the start runner. The same routes answer over TLS on a second
 * port (key and self-signed certificate for 127.0.0.1 in stubs/data/standin.p12), for the URLs the app takes only
 * as https.
 */

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/** One request as the routes see it: path without the leading slash, query and form parameters merged. */
class StubRequest(
    val method: String,
    val path: String,
    val params: Map<String, String>,
    val headers: Map<String, String>,
    val body: String,
)

class StubResponse(val status: Int, val contentType: String, val body: ByteArray) {
    companion object {
        fun json(json: String, status: Int = 200) = StubResponse(status, "application/json", json.toByteArray())
        fun json(element: JsonElement, status: Int = 200) = json(element.toString(), status)
        fun bytes(body: ByteArray, contentType: String) = StubResponse(200, contentType, body)
        fun notFound() = StubResponse(404, "text/plain", "not found".toByteArray())
    }
}

/** A part of the stand-in: answers the requests it knows, null for the others. */
fun interface StubRoutes {
    fun handle(request: StubRequest, server: StandInServer): StubResponse?
}

class StandInServer private constructor(private val http: HttpServer, private val https: HttpsServer) {

    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"
    val tlsBaseUrl: String get() = "https://127.0.0.1:${https.address.port}/"

    /** State the stand-in remembers between requests (registered devices, tokens...). */
    val state = java.util.concurrent.ConcurrentHashMap<String, Any>()

    fun stop() {
        http.stop(0)
        https.stop(0)
    }

    /** Points the app's outside servers at this stand-in, through the system properties the app reads first. */
    fun pointAppHere() {
        System.setProperty(PANEL_URL_PROPERTY, baseUrl)
        System.setProperty(TMDB_URL_PROPERTY, baseUrl + "tmdb/3/")
        System.setProperty(FOOTBALL_URL_PROPERTY, baseUrl)
        // HttpsURLConnection (Glide's fetcher) trusts the stand-in's one certificate; its SAN names 127.0.0.1.
        val trusted = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry(KEY_ALIAS, keys().getCertificate(KEY_ALIAS))
        }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trusted) }
        val tls = SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.socketFactory)
    }

    private fun serve(exchange: HttpExchange) {
        exchange.use { ex ->
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val params = LinkedHashMap<String, String>()
            parseForm(ex.requestURI.rawQuery, params)
            val contentType = ex.requestHeaders.getFirst("Content-Type").orEmpty()
            if (contentType.startsWith("application/x-www-form-urlencoded")) parseForm(body, params)
            if (contentType.startsWith("application/json") && body.isNotBlank()) {
                runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()?.entrySet()?.forEach { (k, v) ->
                    params[k] = if (v.isJsonPrimitive) v.asString else v.toString()
                }
            }
            val request = StubRequest(
                method = ex.requestMethod,
                // "//live/..." (a stored server URL ending in "/" joined with "/live/...": IptvRepository's trim
                // literal is blanked) parses with "live" as authority; it is put back and the slashes merged.
                path = (ex.requestURI.authority.orEmpty() + ex.requestURI.path).trimStart('/'),
                params = params,
                headers = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.firstOrNull().orEmpty() },
                body = body,
            )
            val response = ROUTES.firstNotNullOfOrNull { it.handle(request, this) } ?: StubResponse.notFound()
            ex.responseHeaders.add("Content-Type", response.contentType)
            ex.sendResponseHeaders(response.status, if (response.body.isEmpty()) -1 else response.body.size.toLong())
            if (response.body.isNotEmpty()) ex.responseBody.write(response.body)
        }
    }

    companion object {
        const val PANEL_URL_PROPERTY = "obnoza.panel.url"
        const val TMDB_URL_PROPERTY = "obnoza.tmdb.url"
        const val FOOTBALL_URL_PROPERTY = "obnoza.football.url"

        /** stubs/data/standin.p12: made once with keytool (EC, SAN ip:127.0.0.1, 36500 days). */
        private const val KEY_ALIAS = "standin"
        private val KEY_PASSWORD = "standin".toCharArray()

        /** Every part of the stand-in, asked in order. */
        private val ROUTES: List<StubRoutes> = listOf(
            PanelRoutes,
            XtreamRoutes(),
            TmdbRoutes(),
            FootballRoutes(),
        )

        fun start(): StandInServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val https = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val key = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
                .apply { init(keys(), KEY_PASSWORD) }
            https.httpsConfigurator =
                HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(key.keyManagers, null, null) })
            val server = StandInServer(http, https)
            for (s in listOf(http, https)) {
                s.createContext("/") { server.serve(it) }
                s.executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in").apply { isDaemon = true } }
                s.start()
            }
            return server
        }

        private fun keys(): KeyStore = KeyStore.getInstance("PKCS12").apply {
            StandInServer::class.java.getResourceAsStream("/stubs/standin.p12")!!.use { load(it, KEY_PASSWORD) }
        }

        /** A data file from stubs/data, parsed. */
        fun data(name: String): JsonElement =
            StandInServer::class.java.getResourceAsStream("/stubs/$name")!!.reader().use { JsonParser.parseReader(it) }

        /** A binary data file from stubs/data (images, stream samples). */
        fun bytes(name: String): ByteArray =
            StandInServer::class.java.getResourceAsStream("/stubs/$name")!!.use { it.readBytes() }

        private fun parseForm(raw: String?, into: MutableMap<String, String>) {
            raw?.split('&')?.filter { it.isNotEmpty() }?.forEach { pair ->
                val i = pair.indexOf('=')
                val key = URLDecoder.decode(if (i < 0) pair else pair.substring(0, i), "UTF-8")
                into[key] = if (i < 0) "" else URLDecoder.decode(pair.substring(i + 1), "UTF-8")
            }
        }
    }
}
