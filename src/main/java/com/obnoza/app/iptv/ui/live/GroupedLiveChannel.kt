package com.obnoza.app.iptv.ui.live

import com.obnoza.app.iptv.model.LiveStream

/**
 * Representa um canal "lógico" agrupado: um nome base + todas as suas
 * variantes (FULL HD, FHD, HD, SD, 4K, H.265...). O [preferred] é o
 * melhor nível de qualidade disponível.
 */
data class GroupedLiveChannel(
    /** Nome-base do canal (sem o sufixo de qualidade). */
    val baseName: String,
    /** Todas as variantes/qualidades pertencentes a este grupo. */
    val variants: List<LiveStream>,
    /** Variante preferida (melhor qualidade disponível). */
    val preferred: LiveStream,
    /** Número exibido: o número da variante preferida ou a posição do grupo (1..N). */
    val displayNum: Int
) {
    /** streamId da variante preferida. */
    val streamId: Int? get() = preferred.streamId
    /**
     * Icon and category always come from the preferred variant.
     */
    val streamIcon: String? get() = preferred.streamIcon
    val categoryId: String? get() = preferred.categoryId
    /**
     * This counts only the variants stored here, not the ones found by expandVariants.
     */
    val hasMultipleQualities: Boolean get() = variants.size > 1
}
