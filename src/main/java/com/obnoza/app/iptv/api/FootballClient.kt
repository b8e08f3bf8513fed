package com.obnoza.app.iptv.api

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit

object FootballClient {
    private const val TOKEN =
        "LS0tLS1CRUdJTiBQVUJMSUMgS0VZLS0tLS0NCk1JSUJJakFOQmdrcWhraUc5dzBCQVFFRkFBT0NBUThBTUlJQkNnS0NBUUVBbEN1QTlOangzVFZsZDBqb3FIWVoNCnk4aE9HRFRaVmZaRGpYYXlHV1NaTFpQU09Zbk1SOUJKV0w1WHVYWFFxejYwNEF4bTJibWR3dU5EQnFpM0xsbEYNCkJIMjFFZUhTOTBDa2FnN0VBWkhVSTZOdDRPMUpWd0dtRE9CL2hqSHl0NEtoNngrMzFWSll1cmtLZ2JOM3F1OWsNCjBaV3JzUmR3Q2FaQnA5aFVFOXRnY1d1Qkl1M1ZSaFZpYjBTY2VOREIydHdiWWJGTHRJRTZsWE5LTjBVQU9KblUNCmJYUXh4U0Q2Z0NidEVPd0xSYWhjdk9jYVVFWUhLcmJ3amh4NElCQm9BQ0RxclFCTXZybnJvQWJwMG8rWVRETUINCldlZU5RK2ZPNFNCQlgya2ZyMU1JZlB4bTEzYXpOVW9zdWdveDBRMTZkd0l1bWliOTF3M0J0blNiL05lcU5XS0cNClV3SURBUUFCDQotLS0tLUVORCBQVUJMSUMgS0VZLS0tLS0NCg"

    private const val BASE_URL = "https://appv4.futebolnatv.app/"

    // Tests and the start point the guide at the stand-in through this JVM property.
    private val baseUrl: String get() = System.getProperty("obnoza.football.url")?.takeIf { it.isNotBlank() } ?: BASE_URL

    // Bases do CDN, usadas quando a API devolve só o NOME do ficheiro
    // em vez do URL completo.
    const val IMG_CHANNELS = "https://static.futebolnatv.com.br/upload/channel/"
    const val IMG_COUNTRIES = "https://static.futebolnatv.com.br/upload/countries/"
    const val IMG_TEAMS = "https://static.futebolnatv.com.br/upload/teams/"
    const val IMG_LEAGUES = "https://static.futebolnatv.com.br/upload/leagues/"

    /** Garante URL absoluto: se vier só o nome do ficheiro, antepõe a base do CDN. */
    fun imageUrl(fileName: String, base: String): String {
        val f = fileName.trim()
        if (f.isEmpty()) return ""
        if (f.startsWith("http", ignoreCase = true)) return f
        return base + f
    }

    private val interceptor = Interceptor { chain ->
        val request: Request = chain.request().newBuilder()
            .header("accept", "application/json")
            .header("authorization", "Bearer $TOKEN")
            .build()
        chain.proceed(request)
    }

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .followRedirects(true)
            .build()
    }

    val service: FootballService by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .build()
            .create(FootballService::class.java)
    }

    // Cabeçalhos para o CDN de imagens: força o User-Agent Dart/3.9.
    // Usado SÓ para imagens (escudos/bandeiras/logos), nunca para a API autenticada.
    private const val CDN_USER_AGENT = "Dart/3.9 (dart:io)"
    private val cdnHeaders: LazyHeaders by lazy {
        LazyHeaders.Builder()
            .addHeader("User-Agent", CDN_USER_AGENT)
            .build()
    }

    /** GlideUrl para imagens do CDN, com o User-Agent do CDN. Não mexe na URL.
     * `null` se o URL estiver vazio. */
    fun cdnImage(url: String): GlideUrl? =
        if (url.isBlank()) null else GlideUrl(url, cdnHeaders)
}
