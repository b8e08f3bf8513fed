package com.obnoza.app.iptv.model

import android.graphics.Color

/**
 * Mapeia códigos curtos de status de partida para rótulos, flags de situação
 * e uma cor ARGB.
 *
 * Códigos tratados (qualquer código não mapeado cai em um fallback neutro que
 * usa o código cru como rótulo):
 *
 *   - "NS"/""     → ainda não começou
 *   - "TBD"       → ainda não começou (sem rótulo próprio)
 *   - "1H"/"2H"/"ET" → ao vivo
 *   - "HT"        → intervalo
 *   - "PEN"       → disputa de pênaltis
 *   - "FT"/"AET"  → encerrado
 *   - "PST"       → adiado
 *   - "CANC"/"ABD"→ cancelado
 */
data class MatchStatus(
    val isLive: Boolean,
    val isNotStarted: Boolean,
    val isFinished: Boolean,
    val label: String,
    val color: Int
) {
    companion object {
        /** Conjunto de códigos que indicam jogo em andamento. */
        private val LIVE_CODES = setOf("1H", "2H", "HT", "ET", "BT", "PEN", "LIVE", "INT")

        /** Constrói o status a partir do código curto [status]. */
        fun of(status: String): MatchStatus {
            // Trimming and uppercasing lets " ft " match "FT"; a blank status becomes "" and
            // counts as not started.
            val code = status.trim().uppercase()
            val isLive = code in LIVE_CODES
            // PST counts as not started, so a postponed match is never reported as finished.
            val isNotStarted = code.isEmpty() || code == "NS" || code == "PST" || code == "TBD"

            // BT, LIVE, INT and TBD have no branch here, so the raw code becomes the label in
            // #666666.
            val (label, color) = when (code) {
                "1H", "2H", "ET" -> "AO VIVO" to Color.parseColor("#00C853")
                "HT" -> "INTERVALO" to Color.parseColor("#F5A623")
                "PEN" -> "PÊNALTIS" to Color.parseColor("#FF6D00")
                "FT", "AET" -> "ENCERRADO" to Color.parseColor("#8A8A8A")
                "PST" -> "ADIADO" to Color.parseColor("#8A8A8A")
                "CANC", "ABD" -> "CANCELADO" to Color.parseColor("#CC3333")
                "NS", "" -> "" to Color.parseColor("#8A8A8A")
                else -> code to Color.parseColor("#666666")
            }

            // isFinished is whatever remains, so CANC, ABD and any unknown code also count as
            // finished.
            return MatchStatus(
                isLive = isLive,
                isNotStarted = isNotStarted,
                isFinished = !isLive && !isNotStarted,
                label = label,
                color = color
            )
        }
    }
}
