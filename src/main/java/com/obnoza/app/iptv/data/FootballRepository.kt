package com.obnoza.app.iptv.data

import com.obnoza.app.iptv.api.FootballClient
import com.obnoza.app.iptv.model.FootballLeague
import com.obnoza.app.iptv.model.FootballMatch
import com.obnoza.app.iptv.model.MatchChannel
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Guia de jogos. Centraliza a busca por dia, o TTL por dia e a agregacao por liga.
 * Cache em memoria por dia.
 */
class FootballRepository {

    companion object {
        /** dayIndex do servidor: 0 = ontem, 1 = hoje, 2..4 = amanha em diante. */
        const val DAY_YESTERDAY = 0
        const val DAY_TODAY = 1

        /** Quantidade de dias disponiveis no servidor. */
        const val DAYS_AVAILABLE = 5

        private const val SOURCE_TIMEZONE = "America/Sao_Paulo"

        /** Cache APENAS de memoria (sessao do app): jogos e momento em que foram salvos, por dia. */
        private val cache = HashMap<Int, Pair<List<FootballMatch>, Long>>()

        /**
         * Yesterday 1 h, today 5 min, any other index 30 min.
         */
        private fun ttlMillis(dayIndex: Int): Long = when (dayIndex) {
            DAY_YESTERDAY -> 60L * 60 * 1000
            DAY_TODAY -> 5L * 60 * 1000       // hoje: rapido — placares ao vivo
            else -> 30L * 60 * 1000
        }

        /** Limpa o cache em memoria, para a aba recarregar. */
        fun clearCache() = cache.clear()
    }

    /**
     * Jogos do dia solicitado. Reaproveita o cache de memoria pelo TTL do dia,
     * salvo quando [forceRefresh] e verdadeiro.
     */
    suspend fun getMatches(dayIndex: Int, forceRefresh: Boolean = false): List<FootballMatch> {
        if (!forceRefresh) {
            // forceRefresh skips only the read; the fresh result still replaces the cache entry.
            cache[dayIndex]?.let { (cachedMatches, savedAt) ->
                if (System.currentTimeMillis() - savedAt < ttlMillis(dayIndex)) {
                    return cachedMatches
                }
            }
        }
        val response = FootballClient.service.getMatches(dayIndex)
        val raw = response.body()?.string().orEmpty()
        // On failure nothing is written, so an older cache entry for this day stays in place.
        if (!response.isSuccessful || raw.isBlank()) {
            throw IllegalStateException("Guia de jogos indisponível (${response.code()})")
        }
        val matches = parseMatches(raw)
        cache[dayIndex] = Pair(matches, System.currentTimeMillis())
        return matches
    }

    /**
     * Agrupa os jogos por liga.
     * Resultado: campeonatos do Brasil primeiro, demais na ordem original; dentro de
     * cada liga os jogos sao cronologicos.
     */
    fun groupByLeague(matches: List<FootballMatch>): List<FootballLeague> {
        if (matches.isEmpty()) return emptyList()
        // Insertion order keeps leagues in the order their first match appears.
        val byId = LinkedHashMap<String, MutableList<FootballMatch>>()
        for (m in matches) {
            byId.getOrPut(m.leagueId) { mutableListOf() }.add(m)
        }
        val leagues = byId.map { (id, ms) ->
            val first = ms.first()
            // League details come from the group's first match.
            FootballLeague(
                id = id,
                name = first.league,
                logoUrl = first.leagueLogo,
                country = first.country,
                countryLogo = first.countryLogo,
                roundInfo = first.round,
                matches = ms.sortedBy { it.startMillis }
            )
        }
        // Sorting on a Boolean puts true after false, so descending puts Brazil first;
        // sortedByDescending is stable, so leagues keep their first-seen order within each half.
        return leagues.sortedByDescending { isBrazil(it.country) } // sort estavel: Brasil no topo
    }

    private fun isBrazil(country: String): Boolean {
        val c = country.uppercase()
        return c.contains("BRAS") || c.contains("BRAZIL")
    }

    // --- parse: tolerante a lixo (cada jogo em try/catch isolado) ---

    private fun parseMatches(body: String): List<FootballMatch> {
        // Invalid JSON or a missing "jogos" array yields an empty list rather than an exception,
        // and getMatches then caches that empty list like any other result.
        val array = extractArray(body) ?: return emptyList()
        val result = ArrayList<FootballMatch>(array.length())
        for (i in 0 until array.length()) {
            val jogo = array.optJSONObject(i) ?: continue
            // Each match is parsed on its own, so one malformed entry is dropped without losing
            // the rest.
            runCatching { normalize(jogo) }.getOrNull()?.let(result::add)
        }
        return result
    }

    /**
     * Aceita tanto um array puro quanto um objeto com o array em `jogos`.
     */
    private fun extractArray(body: String): JSONArray? {
        val trimmed = body.trim()
        return runCatching {
            if (trimmed.startsWith("[")) JSONArray(trimmed)
            else JSONObject(trimmed).optJSONArray("jogos")
        }.getOrNull()
    }

    private fun normalize(jogo: JSONObject): FootballMatch {
        val timeA = jogo.optJSONObject("time_a")
        val timeB = jogo.optJSONObject("time_b")
        val liga = jogo.optJSONObject("ligas")
        val pais = liga?.optJSONObject("pais")

        // id and idkey fall back to each other; both are blank only when neither field is present.
        val id = jogo.str("id").ifBlank { jogo.str("idkey") }
        val idkey = jogo.str("idkey").ifBlank { jogo.str("id") }
        val datacompleta = jogo.str("datacompleta")
        // Matches without a league id all share leagueId "0" and end up in one group; a missing
        // status becomes "NS".
        return FootballMatch(
            id = id,
            idkey = idkey,
            leagueId = liga.str("id").ifBlank { "0" },
            league = liga.str("nome"),
            leagueLogo = FootballClient.imageUrl(liga.str("logo"), FootballClient.IMG_LEAGUES),
            country = pais.str("nome"),
            countryLogo = FootballClient.imageUrl(pais.str("logo"), FootballClient.IMG_COUNTRIES),
            round = jogo.str("rodada"),
            timeA = timeA.str("nome"),
            timeB = timeB.str("nome"),
            logoA = FootballClient.imageUrl(timeA.str("logo"), FootballClient.IMG_TEAMS),
            logoB = FootballClient.imageUrl(timeB.str("logo"), FootballClient.IMG_TEAMS),
            status = jogo.str("status").ifBlank { "NS" },
            time = formatTime(datacompleta),
            startMillis = parseMillis(datacompleta),
            scoreA = jogo.str("placar_time1"),
            scoreB = jogo.str("placar_time2"),
            channels = parseChannels(jogo.optJSONArray("canais"))
        )
    }

    /** Canais do jogo; ignora entradas sem nome e canais do YouTube. */
    private fun parseChannels(array: JSONArray?): List<MatchChannel> {
        if (array == null) return emptyList()
        val result = ArrayList<MatchChannel>(array.length())
        for (i in 0 until array.length()) {
            val entry = array.optJSONObject(i) ?: continue
            val canal = entry.optJSONObject("canal")
            val nome = entry.str("nomecanal").ifBlank { canal.str("nome") }
            if (nome.isNotBlank() && !nome.contains("youtube", ignoreCase = true)) {
                val foto = canal.str("foto").ifBlank { entry.str("foto") }
                result.add(
                    MatchChannel(
                        name = nome,
                        logoUrl = FootballClient.imageUrl(foto, FootballClient.IMG_CHANNELS)
                    )
                )
            }
        }
        return result
    }

    /** Valor string normalizado (null da API e lixo viram vazio). */
    private fun JSONObject?.str(key: String): String {
        // isNull covers both a missing key and JSON null; the check below also clears a literal
        // "null" string.
        if (this == null || isNull(key)) return ""
        val value = optString(key).trim()
        return if (value == "null") "" else value
    }

    /** "HH:mm" do `datacompleta` (ja em horario de Brasilia). */
    private fun formatTime(datacompleta: String): String {
        val millis = parseMillis(datacompleta)
        if (millis > 0) {
            // No timeZone is set here, so once parsing succeeds the "HH:mm" is shown in the
            // device's default zone, not the source zone.
            return SimpleDateFormat("HH:mm", Locale.getDefault())
                .format(Date(millis))
        }
        // Used only when parsing failed: takes the text after the first space, so "16:30:00" gives
        // "16:30"; shorter text gives "".
        val parteHora = datacompleta.split(" ").getOrNull(1).orEmpty()
        return if (parteHora.length >= 5) parteHora.substring(0, 5) else ""
    }

    /** `datacompleta` ("yyyy-MM-dd HH:mm:ss", em horario de Brasilia) -> epoch millis. */
    private fun parseMillis(datacompleta: String): Long {
        // 0 means unknown time; those matches sort first in their league and formatTime falls back
        // to the raw text.
        if (datacompleta.isBlank()) return 0L
        return runCatching {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
                timeZone = TimeZone.getTimeZone(SOURCE_TIMEZONE)
            }.parse(datacompleta)?.time ?: 0L
        }.getOrDefault(0L)
    }
}
