package com.obnoza.app.iptv.data

import android.util.Log
import com.obnoza.app.iptv.api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.nio.charset.Charset
import kotlin.text.Charsets
import kotlin.text.Regex
import kotlin.text.RegexOption

/**
 * Verifica se a URL da playlist responde com uma lista válida ou com uma mensagem de bloqueio
 * / conta expirada.
 *
 * Classificação:
 *  - HTTP 401/403/404/410 → expirado.
 *  - Código fora de 2xx (e diferente de 0) com corpo vazio → não expirado.
 *  - Corpo vazio → expirado.
 *  - Corpo contendo `#EXTM3U` / `#EXTINF` → expirado só se tiver palavra-chave de bloqueio e
 *    nenhum `#EXTINF`.
 *  - Corpo com palavras-chave de bloqueio/expirado → expirado.
 *  - JSON, HTML ou conteúdo curto (< 120 caracteres) → expirado.
 *  - Erro de rede / falta de memória → NÃO considera expirado.
 */
object M3uPlaylistProbe {

    private const val MAX_PROBE_BYTES = 65_536

    private val expiredHints = listOf(
        "expired",
        "expirad",
        "disabled",
        "banned",
        "banido",
        "user not found",
        "account expired",
        "invalid username",
        "invalid password",
        "unauthorized",
        "acesso negado",
        "not active",
        "inactive",
        "blocked"
    )

    suspend fun isInvalidOrExpired(playlistUrl: String): Boolean {
        val url = playlistUrl.trim()
        // Blank URLs are reported as not expired, and no request is made.
        if (url.isBlank()) return false
        return withContext(Dispatchers.IO) {
            try {
                val request = Request.Builder()
                    .url(url)
                    .get()
                    .header("User-Agent", "Dalvik/2.1.0 (Linux; U; Android 9; SM-S9180 Build/PQ3A.190705.01301014 release-keys)")
                    .header("Accept", "*/*")
                    .build()
                ApiClient.sharedHttpClient.newCall(request).execute().use { response ->
                    val code = response.code
                    // Falls back to UTF-8 when Content-Type names no charset.
                    val charset = response.body?.contentType()?.charset() ?: Charsets.UTF_8
                    // Only the first 64 KiB is read, so a large playlist is judged by its start
                    // and never fully downloaded.
                    val preview = response.body?.byteStream()?.readLimited(MAX_PROBE_BYTES, charset)
                        .orEmpty()
                    evaluate(code, preview)
                }
            } catch (e: OutOfMemoryError) {
                Log.e("M3uProbe", "OOM no probe — tratando como não-expirado", e)
                false
            } catch (e: Exception) {
                Log.w("M3uProbe", "probe falhou (rede): ${e.message}")
                false
            }
        }
    }

    private fun java.io.InputStream.readLimited(maxBytes: Int, charset: Charset): String {
        val buf = ByteArray(minOf(8192, maxBytes))
        val out = ByteArrayOutputStream(minOf(maxBytes, 16384))
        var total = 0
        use {
            while (total < maxBytes) {
                // Caps the last read so total never exceeds maxBytes.
                val want = minOf(buf.size, maxBytes - total)
                val n = read(buf, 0, want)
                if (n <= 0) break
                out.write(buf, 0, n)
                total += n
            }
        }
        // A multibyte character cut at the limit decodes as a replacement character instead of
        // throwing.
        return out.toString(charset.name())
    }

    /** Retorna true quando o código HTTP / corpo indicam conta inválida ou expirada. */
    internal fun evaluate(httpCode: Int, body: String): Boolean {
        if (httpCode == 401 || httpCode == 403 || httpCode == 404 || httpCode == 410) return true
        // A non-2xx error with no body says nothing about the account, so it is not treated as
        // expired; code 0 skips this check.
        if (!httpCode.toString().startsWith("2") && httpCode != 0 && body.isBlank()) return false

        val text = body.trim()
        if (text.isEmpty()) return true

        val lower = text.lowercase()
        if (lower.contains("#extm3u") || lower.contains("#extinf")) {
            // Com cabeçalho de playlist, só é expirado se houver palavra-chave de bloqueio
            // e nenhum canal (#EXTINF).
            val hasBlockedHint = expiredHints.any { lower.contains(it) }
            // A playlist header with a block keyword counts as expired only when there is no
            // channel entry; a single #EXTINF keeps it valid.
            val extinfCount = Regex("#extinf", RegexOption.IGNORE_CASE).findAll(text).count()
            return hasBlockedHint && extinfCount == 0
        }

        // Mensagem de bloqueio conhecida.
        if (expiredHints.any { lower.contains(it) }) return true

        // JSON no lugar de uma playlist → expirado.
        if (lower.startsWith("{") || lower.startsWith("[")) {
            return true
        }

        // Página HTML no lugar de uma playlist → expirado.
        if (lower.contains("<html") || lower.contains("<!doctype")) {
            return true
        }

        // Conteúdo inesperado e curto → trata como expirado (não foi lista válida).
        return text.length < 120
    }
}
