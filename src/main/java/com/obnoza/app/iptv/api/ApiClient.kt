/*
 * Builds the Retrofit services the app calls. Xtream services are made per server and share one
 * OkHttp client and a lenient Gson. A single M3U service uses a second client that stamps fixed
 * headers on every request. The lenient Gson turns number fields that arrive as strings, decimals,
 * booleans or other shapes into a number or null instead of failing, and a custom deserializer
 * builds SeriesInfo part by part. Clients, Gson and the M3U service are created on first use and
 * then reused.
 */
package com.obnoza.app.iptv.api

import android.util.Log
import com.obnoza.app.iptv.model.SeriesEpisodeInfo
import com.obnoza.app.iptv.model.SeriesInfo
import com.obnoza.app.iptv.model.SeriesInfoData
import com.obnoza.app.iptv.model.SeriesSeasonInfo
import com.obnoza.app.iptv.util.DiagLogTunnel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * Reads Int fields leniently: null and booleans give null, strings and numbers are parsed from
     * their text, and arrays or objects are skipped and give null, so one malformed field does not
     * fail the whole response.
     */
    private val lenientIntAdapter =
        object : TypeAdapter<Int>() {
            override fun write(
                out: JsonWriter,
                value: Int?,
            ) {
                if (value == null) out.nullValue() else out.value(value)
            }

            override fun read(input: JsonReader): Int? {
                return when (input.peek()) {
                    JsonToken.NULL -> {
                        input.nextNull()
                        null
                    }
                    JsonToken.BOOLEAN -> {
                        // The boolean must still be consumed so the reader moves on to the next
                        // value.
                        input.nextBoolean()
                        null
                    }
                    JsonToken.STRING,
                    JsonToken.NUMBER,
                    -> {
                        // nextString also accepts a NUMBER token, so both token kinds share one
                        // parse path.
                        val raw = input.nextString()
                        // "42" gives 42; "3.9" fails the Int parse and truncates to 3 through the
                        // Double path; "3000000000" overflows Int, so the Double path clamps it to
                        // Int.MAX_VALUE; "abc" gives null.
                        raw.toIntOrNull() ?: raw.toDoubleOrNull()?.toInt()
                    }
                    else -> {
                        input.skipValue()
                        null
                    }
                }
            }
        }
    /**
     * Same token rules as the Int adapter, but the text is parsed straight to Double, so "1.5"
     * gives 1.5 and "n/a" gives null.
     */
    private val lenientDoubleAdapter =
        object : TypeAdapter<Double>() {
            override fun write(
                out: JsonWriter,
                value: Double?,
            ) {
                if (value == null) out.nullValue() else out.value(value)
            }

            override fun read(input: JsonReader): Double? {
                return when (input.peek()) {
                    JsonToken.NULL -> {
                        input.nextNull()
                        null
                    }
                    JsonToken.BOOLEAN -> {
                        input.nextBoolean()
                        null
                    }
                    JsonToken.STRING,
                    JsonToken.NUMBER,
                    -> {
                        val raw = input.nextString()
                        raw.toDoubleOrNull()
                    }
                    else -> {
                        input.skipValue()
                        null
                    }
                }
            }
        }
    /**
     * Same token rules for Long; "12.7" fails toLongOrNull and falls back to 12 through the Double
     * parse. Whole-number text is parsed as Long first, so large values keep full precision.
     */
    private val lenientLongAdapter =
        object : TypeAdapter<Long>() {
            override fun write(
                out: JsonWriter,
                value: Long?,
            ) {
                if (value == null) out.nullValue() else out.value(value)
            }

            override fun read(input: JsonReader): Long? {
                return when (input.peek()) {
                    JsonToken.NULL -> {
                        input.nextNull()
                        null
                    }
                    JsonToken.BOOLEAN -> {
                        input.nextBoolean()
                        null
                    }
                    JsonToken.STRING,
                    JsonToken.NUMBER,
                    -> {
                        val raw = input.nextString()
                        raw.toLongOrNull() ?: raw.toDoubleOrNull()?.toLong()
                    }
                    else -> {
                        input.skipValue()
                        null
                    }
                }
            }
        }
    /**
     * Builds SeriesInfo field by field, so a wrong shape in one part leaves only that part null. A
     * root that is not an object counts as empty, info must be an object, seasons an array, and
     * episodes an object of string keys to episode lists. Nested values go through context, so the
     * lenient number adapters apply inside them too.
     */
    private val seriesInfoDeserializer =
        JsonDeserializer { json, _, context ->
            val obj = if (json.isJsonObject) json.asJsonObject else com.google.gson.JsonObject()
            val info =
                obj.get("info")?.takeIf { it.isJsonObject }?.let {
                    context.deserialize<SeriesInfoData>(it, SeriesInfoData::class.java)
                }
            val seasons =
                obj.get("seasons")?.takeIf { it.isJsonArray }?.let {
                    // A TypeToken is needed because a plain List class would lose its element type
                    // to erasure.
                    val seasonsType = object : TypeToken<List<SeriesSeasonInfo>>() {}.type
                    context.deserialize<List<SeriesSeasonInfo>>(it, seasonsType)
                }
            val episodes =
                obj.get("episodes")?.takeIf { it.isJsonObject }?.let {
                    val episodesType = object : TypeToken<Map<String, List<SeriesEpisodeInfo>>>() {}.type
                    context.deserialize<Map<String, List<SeriesEpisodeInfo>>>(it, episodesType)
                }
            SeriesInfo(
                seasons = seasons,
                info = info,
                episodes = episodes,
            )
        }

    /**
     * Each adapter is registered for both the primitive class and the boxed Java class, because
     * nullable or generic fields use the boxed type. Leaving out either would put those fields
     * back on Gson's strict default parsing.
     */
    private val lenientGson: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(Int::class.java, lenientIntAdapter)
            .registerTypeAdapter(java.lang.Integer::class.java, lenientIntAdapter)
            .registerTypeAdapter(Double::class.java, lenientDoubleAdapter)
            .registerTypeAdapter(java.lang.Double::class.java, lenientDoubleAdapter)
            .registerTypeAdapter(Long::class.java, lenientLongAdapter)
            .registerTypeAdapter(java.lang.Long::class.java, lenientLongAdapter)
            .registerTypeAdapter(SeriesInfo::class.java, seriesInfoDeserializer)
            .create()
    }

    private fun httpLoggingInterceptor(): HttpLoggingInterceptor {
        // BASIC level only; each line is redacted and capped at 4000 chars before logging.
        // Redaction runs before the 4000-char cut, so the cap never splits a value ahead of
        // redaction.
        return HttpLoggingInterceptor { message ->
            Log.i("OkHttp", DiagLogTunnel.redact(message).take(4000))
        }.apply { level = HttpLoggingInterceptor.Level.BASIC }
    }

    private fun passThroughInterceptor(): Interceptor {
        return Interceptor { chain -> chain.proceed(chain.request()) }
    }

    /**
     * Shared by every Xtream service. Connect and write time out after 15s and reads after 60s.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor())
                .addInterceptor(passThroughInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .followRedirects(true)
                .build()
    }

    /**
     * Sent as the User-Agent on each M3U request.
     */
    const val USER_AGENT = "Dalvik/2.1.0 (Linux; U; Android 9; SM-S9180 Build/PQ3A.190705.01301014 release-keys)"
    private const val APP_HEADER_X_VALUE = "YOUR_APP_HEADER_X_VALUE"
    /** IBO panel flag header values. */
    const val HEADER_NEW_IBO_NUMERIC = "1"
    const val HEADER_NEW_IBO = "true"

    /** M3U client: IBO headers on every request, 30s read timeout. */
    private val m3uOkHttpClient: OkHttpClient by lazy {
        // The header interceptor is added first, so the logging interceptor after it sees requests
        // with these headers already set. header() replaces any value the caller set for the same
        // name.
        OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val request =
                        chain.request().newBuilder()
                            .header(
                                "User-Agent",
                                USER_AGENT,
                            )
                            .header("Connection", "Keep-Alive")
                            .header("app-header-x", APP_HEADER_X_VALUE)
                            .header("x-new-ibo", HEADER_NEW_IBO_NUMERIC)
                            .build()
                    // Reads time out after 30s here, half the Xtream client's limit.
                    chain.proceed(request)
                }
                .addInterceptor(httpLoggingInterceptor())
                .addInterceptor(passThroughInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .followRedirects(true)
                .build()
    }

    /** Base M3U source — [StudioLib.baseUrl]. */
    val M3U_BASE_URL: String by lazy { StudioLib.baseUrl }

    /**
     * Shared HTTP client; the same instance used by the Xtream services.
     */
    val sharedHttpClient: OkHttpClient get() = okHttpClient

    fun createXtreamService(serverUrl: String): XtreamService {
        val baseUrl = if (serverUrl.endsWith("/")) serverUrl else "$serverUrl/"

        val retrofit =
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(lenientGson))
                .build()

        return retrofit.create(XtreamService::class.java)
    }

    /**
     * Uses default Gson rather than the lenient one, so number fields from this service are parsed
     * strictly. M3U_BASE_URL is read once on first access, so later changes to StudioLib.baseUrl
     * do not reach this service.
     */
    val m3uAppService: M3UAppService by lazy {
        Retrofit.Builder()
            .baseUrl(M3U_BASE_URL)
            .client(m3uOkHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(M3UAppService::class.java)
    }
}
