package com.obnoza.app.iptv.ui.games

import com.obnoza.app.iptv.model.LiveStream

/**
 * Casa o nome de um canal de TV (ex.: "Brasil: Globo HD") com os nomes dos canais
 * ao vivo disponíveis (ex.: "GLOBO NOVELAS", "Globo Novelas HD").
 *
 * Estratégia:
 *  1. Normaliza query e nome: minúsculas, strip accents, expande abreviações
 *     ("gb" → "globo"), separa compostos ("recordtv" → "record tv"), remove
 *     quality tags e tokens de país nas bordas (FOREIGN/BR token sets).
 *  2. Score: match exato (100); query como frase dentro do nome (80 menos 8 por
 *     palavra antes, 8 por palavra numérica depois e 30 por palavra alfabética
 *     depois); nome como frase dentro da query (80 menos 15 por palavra a mais);
 *     senão comparação palavra a palavra, com fuzzy para queries de até 5 palavras.
 *  3. Canal de rádio é zerado, a menos que a query também seja de rádio.
 *  4. Se a query não tem token de país estrangeiro, canal estrangeiro é zerado e
 *     canal BR com score ≥ 50 ganha 10 de bônus.
 */
object BroadcastChannelMatcher {

    /**
     * Score mínimo para um candidato entrar no ranking. Match exato = 100.
     */
    private const val MIN_SCORE = 25

    /**
     * Entries with a trailing space only match at the start of a name, and entries with a leading
     * space only at the end, through `hasEdgeToken` and `stripCountryEdges`.
     */
    private val FOREIGN_TOKENS = listOf(
        "pt ", "pt: ", "pt|",
        "arg ", "ar ",
        "col ", "co ",
        "mex ", "mx ",
        "esp ", "es ",
        "uk ", "us ", "usa ", "eua ",
        "bol ",
        "per ",
        "ury ", "uru ",
        "pry ", "par ",
        "chl ", "chi ",
        "ven ",
        "ecu ",
        "que ",
        "fra ",
        "deu ",
        "ita ", "it ",
        "por ",
        "angola ",
        "moz ",
        " pt", "|pt", " arg", " col", " mex", " esp", " uk", " us", " usa",
        " eua", " bol", " per", " uru", " par", " chi", " ven", " ecu",
        " fra", " ita", " por",
    )

    private val BR_TOKENS = listOf(
        "br ", "br:", "br|", "bra ",
        "brasil ", "brazil ", "brasil:", "brazil:",
        " br", "|br", " bra", " brasil", " brazil",
    )

    // ── Concatenação: compostos sem espaço ("recordtv") viram a forma com espaço
    // ("record tv"), tanto na query quanto no nome do canal. ──
    private val CONCAT_PAIRS = listOf(
        "recordtv" to "record tv",
        "tvrecord" to "tv record",
        "bandnews" to "band news",
        "bandbase" to "band base",
        "bandsports" to "band sports",
        "bandesports" to "band esports",
        "globonews" to "globo news",
        "tvglobo" to "tv globo",
        "tvband" to "tv band",
        "tvcultura" to "tv cultura",
        "tvcultiva" to "tv cultiva",
        "tvenativa" to "tv enativa",
        "tvenativo" to "tv enativo",
        "sportv" to "sport tv",
        "cazetv" to "caze tv",
        "cnnbrasil" to "cnn brasil",
        "cnninternacional" to "cnn internacional",
        "tvgazeta" to "tv gazeta",
        "tvbrasil" to "tv brasil",
        "tvescolar" to "tv escolar",
        "tvsenado" to "tv senado",
        "tvcamara" to "tv camara",
        "tvjustica" to "tv justica",
        "rede21" to "rede 21",
        "rede24" to "rede 24",
        "canal24" to "canal 24",
        "ondobrasil" to "ondo brasil",
    )

    // ── Abreviações expandidas palavra a palavra, na query e no nome do canal. ──
    internal val ABBREV = mapOf("gb" to "globo", "glb" to "globo")

    /**
     * Longer tags come first, so " hd+" is removed whole instead of " hd" leaving a stray "+".
     * Tags are removed anywhere in the string, not only at the edges.
     */
    private val QUALITY_TAGS = listOf(
        " hd+", " fhd", " uhd", " 4k", " sd", " hd",
        "hd+ ", "fhd ", "uhd ", "4k ", "sd ", "hd ",
    )

    private val ACCENTS = mapOf(
        'á' to 'a', 'à' to 'a', 'â' to 'a', 'ã' to 'a', 'ä' to 'a', 'å' to 'a',
        'é' to 'e', 'è' to 'e', 'ê' to 'e', 'ë' to 'e',
        'í' to 'i', 'ì' to 'i', 'î' to 'i', 'ï' to 'i',
        'ó' to 'o', 'ò' to 'o', 'ô' to 'o', 'õ' to 'o', 'ö' to 'o',
        'ú' to 'u', 'ù' to 'u', 'û' to 'u', 'ü' to 'u',
        'ç' to 'c', 'ñ' to 'n', 'ý' to 'y', 'ÿ' to 'y',
    )

    private fun stripAccents(s: String) = buildString {
        for (c in s) append(ACCENTS[c] ?: c)
    }

    private fun expandAbbrev(s: String) = s.split(WHITESPACE)
        .joinToString(" ") { ABBREV[it] ?: it }

    private fun stripQuality(s: String): String {
        var r = s
        for (tag in QUALITY_TAGS) r = r.replace(tag, "")
        return r
    }

    /**
     * Each token is tried once, in list order, against the already-trimmed string; for a given
     * token a prefix match wins over a suffix match. Example: "pt: globo" loses "pt: " and becomes
     * "globo".
     */
    private fun stripCountryEdges(s: String, tokens: List<String>): String {
        var r = s
        for (token in tokens) {
            when {
                r.startsWith(token) -> r = r.substring(token.length)
                r.endsWith(token) -> r = r.substring(0, r.length - token.length)
            }
        }
        return r
    }

    private fun hasEdgeToken(s: String, tokens: List<String>) =
        tokens.any { s.startsWith(it) || s.endsWith(it) }

    /** A primeira ocorrência de [needle] em [haystack] é delimitada por espaço ou pelas bordas. */
    private fun containsAsPhrase(haystack: String, needle: String): Boolean {
        // Without this guard, an empty needle would be found at index 0 and count as a phrase in
        // every name.
        if (needle.isEmpty()) return false
        // Only the first occurrence is checked; a later, space-delimited occurrence does not
        // count.
        val i = haystack.indexOf(needle)
        if (i < 0) return false
        val before = if (i == 0) ' ' else haystack[i - 1]
        val after = if (i + needle.length == haystack.length) ' ' else haystack[i + needle.length]
        return before == ' ' && after == ' '
    }

    private fun tokenize(s: String) = s.split(WHITESPACE).filter { it.isNotEmpty() }

    private fun despace(s: String) = s.replace(WHITESPACE, "")

    private fun baseScore(q: String, n: String, qWords: List<String>, nWords: List<String>): Int {
        // Exato (incluindo concat: "recordtv" == "record tv")
        if (n == q) return 100
        if (despace(n) == despace(q)) return 100

        // q dentro de n como frase. Palavras antes e palavras numéricas depois pesam 8;
        // palavras alfabéticas depois pesam 30.
        if (containsAsPhrase(n, q)) {
            val i = n.indexOf(q)
            val before = tokenize(n.substring(0, i))
            val after = tokenize(n.substring(i + q.length))
            var afterNum = 0
            var afterAlpha = 0
            // Example: "globo" inside "tv globo news" gives 80 - 8 - 30 = 42.
            for (w in after) if (w.matches(ONLY_DIGITS)) afterNum++ else afterAlpha++
            return 80 - before.size * 8 - afterNum * 8 - afterAlpha * 30
        }

        // n dentro de q como frase = canal genérico dentro de query específica.
        if (containsAsPhrase(q, n)) {
            // Example: query "globo news rio" with name "globo news" gives 80 - 15 = 65.
            val penalty = (qWords.size - nWords.size).coerceAtLeast(0)
            return 80 - penalty * 15
        }

        // Fallback palavra a palavra (só palavras da query com mais de 2 letras).
        // Fuzzy apenas para queries de até 5 palavras; acima disso, só match exato.
        val useFuzzy = qWords.size <= 5
        var matched = 0
        var sumScores = 0
        for (qw in qWords) {
            // Words of one or two letters never count as matched, so a query made only of them
            // scores 0 here.
            if (qw.length <= 2) continue
            var best = 0
            for (nw in nWords) {
                if (nw == qw) { best = 100; break }
                if (useFuzzy) {
                    val s = fuzzyWordMatch(qw, nw)
                    if (s > best) best = s
                }
            }
            if (best > 0) { matched++; sumScores += best }
        }
        if (matched == 0) return 0
        val extra = (nWords.size - matched).coerceAtLeast(0)
        // Average of the best per-word scores, minus 10 for each name word beyond the matched
        // count. Example: "globo novela" vs "globo novelas" gives (100 + 70) / 2 = 85.
        return sumScores / matched - extra * 10
    }

    // Cache dos resultados de fuzzyWordMatch (Levenshtein com distância máxima 2).
    private val fuzzyCache = HashMap<String, Int>()

    private fun fuzzyWordMatch(a: String, b: String): Int {
        if (a == b) return 100
        // Words shorter than four letters get no fuzzy credit; only an exact match scores.
        if (a.length < 4 || b.length < 4) return 0
        // The key keeps argument order, so (a, b) and (b, a) are cached separately.
        val key = "$a|$b"
        fuzzyCache[key]?.let { return it }
        val d = levenshtein(a, b, 2)
        val score = when (d) { 1 -> 70; 2 -> 40; else -> 0 }
        fuzzyCache[key] = score
        return score
    }

    private fun levenshtein(a: String, b: String, maxDist: Int): Int {
        val la = a.length
        val lb = b.length
        if (kotlin.math.abs(la - lb) > maxDist) return maxDist + 1
        var prev = IntArray(lb + 1) { it }
        var curr = IntArray(lb + 1)
        for (i in 1..la) {
            curr[0] = i
            var rowMin = maxDist + 1
            val ac = a[i - 1]
            for (j in 1..lb) {
                val cost = if (ac == b[j - 1]) 0 else 1
                val v = minOf(curr[j - 1] + 1, prev[j] + 1, prev[j - 1] + cost)
                curr[j] = v
                if (v < rowMin) rowMin = v
            }
            // Once every cell in a row exceeds maxDist, the final distance cannot get back under
            // it, so the loop stops early.
            if (rowMin > maxDist) return maxDist + 1
            val t = prev; prev = curr; curr = t
        }
        // This can still be above maxDist; the caller maps anything other than 1 or 2 to 0.
        return prev[lb]
    }

    /**
     * Variante de [findChannel] que devolve os top [limit] canais com score ≥ [MIN_SCORE],
     * ordenados por score (desc), região, número final do nome e qualidade.
     */
    fun rankChannels(query: String, channels: List<LiveStream>, limit: Int = 6): List<LiveStream> {
        // A blank query, an empty list or a non-positive limit gives an empty list without any
        // scoring.
        if (channels.isEmpty() || query.isBlank() || limit <= 0) return emptyList()
        return scoreCandidates(query, channels)
            .filter { it.score >= MIN_SCORE }
            .sortedWith(compareByDescending<Scored> { it.score }
                .thenBy { it.region }
                .thenBy { it.tieNum }
                .thenBy { it.quality })
            .take(limit)
            .map { it.channel }
    }

    /** Melhor canal casando com [query], ou null se nada tem relevância mínima. */
    fun findChannel(query: String, channels: List<LiveStream>): LiveStream? =
        rankChannels(query, channels, 1).firstOrNull()

    private fun scoreCandidates(query: String, channels: List<LiveStream>): List<Scored> {
        val qLower = stripAccents(query.lowercase())
        // Abbreviations are expanded before concat pairs. The pairs replace substrings anywhere,
        // in list order, so an earlier pair can change what a later one sees.
        var q = expandAbbrev(qLower).let { e ->
            CONCAT_PAIRS.fold(e) { acc, (a, b) -> acc.replace(a, b) }
        }
        // Foreign and radio flags are read before edge stripping, because stripping removes the
        // very tokens `hasEdgeToken` looks for.
        val queryHasForeign = hasEdgeToken(q, FOREIGN_TOKENS)
        val queryIsRadio = RADIO_WORD.containsMatchIn(q)
        q = stripCountryEdges(stripCountryEdges(stripQuality(q), FOREIGN_TOKENS), BR_TOKENS).trim()
        val qWords = tokenize(q)

        val result = ArrayList<Scored>(channels.size)
        for (ch in channels) {
            // A null name is scored as an empty string.
            val nRaw = ch.name ?: ""
            val nLower = stripAccents(nRaw.lowercase())
            val withNoAbbrev = expandAbbrev(nLower)

            // Country is read before concat and stripping. BR is checked first, so a name carrying
            // both kinds of edge token counts as BR.
            val channelCountry = when {
                hasEdgeToken(withNoAbbrev, BR_TOKENS) -> "BR"
                hasEdgeToken(withNoAbbrev, FOREIGN_TOKENS) -> "FOREIGN"
                else -> ""
            }

            val pass2 = CONCAT_PAIRS.fold(withNoAbbrev) { acc, (a, b) -> acc.replace(a, b) }
            val n = stripCountryEdges(stripCountryEdges(stripQuality(pass2), FOREIGN_TOKENS), BR_TOKENS).trim()
            val nWords = tokenize(n)
            var score = baseScore(q, n, qWords, nWords)

            // Canal de rádio só conta quando a query também é de rádio.
            if (!queryIsRadio && RADIO_WORD.containsMatchIn(nLower)) score = 0

            // Only a positive score is zeroed or boosted. With the region bonus added below, a
            // score can exceed 100: an exact BR SP match gives 100 + 10 + 8 = 118.
            if (score > 0 && !queryHasForeign) {
                when {
                    channelCountry == "FOREIGN" -> score = 0
                    channelCountry == "BR" && score >= 50 -> score += 10
                }
            }

            // ── Region preference: SP > RJ > resto (desempate entre cópias regionais);
            // bônus só quando a query não tem token de país estrangeiro. ──
            val region = when {
                "sp" in nWords -> 0
                "sao paulo" in n -> 0
                "rj" in nWords || "rio" in nWords || "rio de janeiro" in n -> 1
                else -> 2
            }
            if (score > 0 && !queryHasForeign) {
                if (region == 0) score += 8 else if (region == 1) score += 5
            }

            // Número no fim do nome compara como número ("2" < "22" < "100");
            // sem número, MAX_VALUE (fica depois no desempate).
            val tail = nWords.lastOrNull()
            // Double lets MAX_VALUE sort names without a trailing number after every numbered one.
            val tieNum = tail?.toIntOrNull()?.toDouble() ?: Double.MAX_VALUE

            // Qualidade: 1 = SD sem tag HD (perde desempate), 0 = demais
            val quality = if (SD_WORD.containsMatchIn(nLower) && !HD_WORD.containsMatchIn(nLower)) 1 else 0

            result += Scored(ch, score, tieNum, region, quality)
        }
        return result
    }

    private data class Scored(
        val channel: LiveStream,
        val score: Int,
        val tieNum: Double,
        val region: Int,
        val quality: Int,
    )

    private val WHITESPACE = Regex("\\s+")
    private val ONLY_DIGITS = Regex("^\\d+$")
    private val SD_WORD = Regex("\\bsd\\b")
    private val HD_WORD = Regex("\\b(fhd|uhd|4k|hd)\\b")
    private val RADIO_WORD = Regex("\\b(radio|fm)\\b")
}
