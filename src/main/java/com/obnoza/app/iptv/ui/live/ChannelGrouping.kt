package com.obnoza.app.iptv.ui.live

import com.obnoza.app.iptv.model.LiveStream

/**
 * Agrupa canais IPTV por nome base, agrupando variantes de qualidade
 * (FULL HD, FHD, HD, SD, UHD, 4K, H.265, etc.) sob um "nome-base" comum.
 */
object ChannelGrouping {

    /**
     * Tokens de qualidade que aparecem como SUFIXO no nome do canal,
     * seguidos opcionalmente por dígitos sobrescritos / números.
     *
     * Exemplos cobertos: "FULL HD", "FHD", "FHDR", "HD", "SD", "HDR", "4K", "8K",
     *                    "UHD", "H.265", "HEVC", "H.264", "H264", "MPEG-4".
     */
    private val QUALITY_SUFFIX_REGEX = Regex(
        "\\s+(FULL\\s*HD|FHDR|FHD|UHD|H\\.?265|HEVC|H\\.?264|MPEG-?\\s*4|4K|8K|SD|HDR|HD)" +
            "(?:\\s*[+＋])?" +                          // suporta "HD+"
            "(?:[\\s_\\-]*[¹²³⁴⁵⁶⁷⁸⁹⁰0-9]+)?" +       // suporta "FHD ¹" / "FHD ³" / "FHD 2"
            "\\s*$",
        RegexOption.IGNORE_CASE
    )

    /** Ordem preferencial ao escolher o "canal principal" do grupo (FHD > HD > SD). */
    private val QUALITY_RANK: List<String> = listOf(
        "4K", "UHD", "FHDR", "FHD+", "FHD", "FULL HD", "FULLHD",
        "H265", "H.265", "HEVC",
        "HDR",
        "HD+", "HD", "H264", "H.264",
        "SD"
    )

    /**
     * Remove sufixos de qualidade em loop e devolve o nome-base limpo.
     * Se nada sobrar, devolve o nome original.
     */
    fun baseName(rawName: String?): String {
        // Fullwidth plus and non-breaking space become '+' and a plain space, so the suffix regex
        // and the rank tokens match them.
        var current = rawName?.trim().orEmpty()
            .replace('＋', '+')
            .replace('\u00A0', ' ')          // non-breaking space
        if (current.isEmpty()) return ""

        val original = current
        var safety = 0
        // Up to three passes strip stacked suffixes. For example, "ESPN HD H.265" becomes "ESPN
        // HD" after one pass and "ESPN" after two.
        while (safety++ < 3) {
            val cleaned = QUALITY_SUFFIX_REGEX.replace(current, "").trim()
            if (cleaned == current) break
            current = cleaned
        }
        return current.ifEmpty { original }
    }

    /** Extrai o rótulo de qualidade/variante contido no nome (ex.: "FHD", "HD+"). */
    fun qualityLabel(rawName: String?): String {
        val raw = rawName?.trim().orEmpty()
        if (raw.isEmpty()) return "Padrão"
        val base = baseName(raw)
        if (base.equals(raw, ignoreCase = true)) return "Padrão"
        // The normalising replacements keep the length, so baseName stays a prefix of raw. "ESPN
        // FHD ²" gives base "ESPN" and tail "FHD ²".
        val tail = raw.substring(base.length).trim()
        return tail.ifEmpty { "Padrão" }
    }

    /** Agrupa a lista de canais pelo nome-base (case-insensitive). */
    fun group(channels: List<LiveStream>): List<GroupedLiveChannel> {
        if (channels.isEmpty()) return emptyList()

        // Groups keep first-appearance order. Names with an empty base are dropped before
        // indexing, so the fallback displayNum counts only kept groups.
        return channels
            .groupBy { baseName(it.name).lowercase() }
            .filterKeys { it.isNotEmpty() }
            .entries
            .mapIndexed { index, (_, variants) ->
                val preferred = pickPreferred(variants)
                // The base name takes its casing from the preferred variant.
                GroupedLiveChannel(
                    baseName = baseName(preferred.name),
                    variants = variants.sortedWith(qualityComparator()),
                    preferred = preferred,
                    displayNum = preferred.num ?: (index + 1) // posição do grupo quando não há número
                )
            }
    }

    /**
     * Expande as variantes de um grupo usando o inventário completo carregado.
     * Variants without a stream id are left out, so the player's id, name, icon and number arrays
     * built from the result stay aligned.
     */
    fun expandVariants(group: GroupedLiveChannel, catalog: List<LiveStream>): List<LiveStream> {
        if (catalog.isEmpty()) return group.variants.filter { it.streamId != null }
        val key = group.baseName.lowercase()
        return catalog
            .filter { baseName(it.name).equals(key, ignoreCase = true) }
            .distinctBy { it.streamId }
            .sortedWith(qualityComparator())
            .ifEmpty { group.variants }
            .filter { it.streamId != null }
    }

    /** Procura o grupo que contém o canal informado (por streamId). */
    fun findGroupContaining(groups: List<GroupedLiveChannel>, streamId: Int): GroupedLiveChannel? {
        // If a streamId appears in several groups, the first one wins.
        return groups.firstOrNull { group -> group.variants.any { it.streamId == streamId } }
    }

    /* ---------------------------------------------------------------- */

    private fun pickPreferred(variants: List<LiveStream>): LiveStream {
        // Menor “rank” de qualidade = melhor (índice menor em QUALITY_RANK).
        // Em caso de empate, menor número de canal vence.
        return variants.minWithOrNull(qualityComparator()) ?: variants.first()
    }

    /**
     * Lower rank sorts first. Ties go to the lower channel number, and a null number sorts last.
     */
    private fun qualityComparator(): Comparator<LiveStream> = Comparator { a, b ->
        val rankA = qualityRank(a.name)
        val rankB = qualityRank(b.name)
        when {
            rankA != rankB -> rankA.compareTo(rankB)
            else -> (a.num ?: Int.MAX_VALUE).compareTo(b.num ?: Int.MAX_VALUE)
        }
    }

    private fun qualityRank(rawName: String?): Int {
        val label = qualityLabel(rawName).uppercase()
        // Substring matching follows list order, so "FHD" and "UHD" must stay ahead of "HD", and
        // "FHD+" ahead of "FHD".
        for ((index, token) in QUALITY_RANK.withIndex()) {
            if (label.contains(token)) return index
        }
        // Labels without a known token, such as "Padrão", rank below all listed tokens.
        return QUALITY_RANK.size
    }
}
