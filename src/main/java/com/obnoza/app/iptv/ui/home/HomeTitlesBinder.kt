package com.obnoza.app.iptv.ui.home

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obnoza.app.R
import com.obnoza.app.iptv.data.HomeTitlesConfig
import java.util.IdentityHashMap

/**
 * Mostra/oculta os rotulos (texto) das tiles da Home sem mexer no cartao inteiro.
 *
 * So troca o `visibility` do(s) TextView(s) dentro da tile (VISIBLE/GONE) e
 * ajusta as layout params e o modo de escala do icone.
 *
 * NUNCA chama `setText` em nada.
 *
 * O binder e idempotente: chamar [apply] com o mesmo estado duas vezes nao
 * muda o resultado. Mesmo com as layout params originais sendo gravadas a
 * primeira vez, alternar entre `false` e `true` sempre volta ao mesmo estado.
 */
object HomeTitlesBinder {

    /**
     * Aplica a regra `showHomeTitles` em uma lista de tiles da Home.
     *
     * Cada view de tile pode ser o icone direto ou o container (LinearLayout /
     * ImageView embutida). Se o icone for encontrado, o binder ajusta seu
     * tamanho conforme o estado dos rotulos.
     */
    fun apply(items: List<View>, config: HomeTitlesConfig) {
        apply(items, config.showHomeTitles)
    }

    fun apply(items: List<View>, showTitles: Boolean) {
        for (item in items.filterNotNull()) {
            // A failure on one tile is logged and the loop continues, so the other tiles still get
            // their labels toggled.
            runCatching { applyItem(item, showTitles) }
                .onFailure { err ->
                    Log.w("HomeTitlesBinder", "item falhou: ${err.message}")
                }
        }
    }

    private fun applyItem(item: View, showTitles: Boolean) {
        collectTextViews(item).forEach { tv ->
            tv.visibility = if (showTitles) View.VISIBLE else View.GONE
        }

        // Tiles without an image stop after the label toggle.
        val icon = iconOf(item) ?: return
        // Originals are captured before any change, so a later false call restores the very first
        // layout and not one this binder already altered.
        remember(icon)
        val ref = iconOriginals[icon] ?: return
        // Only icons with a fixed positive size are resized. WRAP_CONTENT (-2), MATCH_PARENT (-1)
        // and 0 (for example 0dp with a weight) all fail this check, so those icons keep their own
        // layout.
        if (!canAutoSize(ref)) return
        applyIcon(icon, ref, showTitles)
    }

    private fun iconOf(item: View): ImageView? =
        if (item is ImageView) item else HomeIconBinder.firstImage(item)

    private fun collectTextViews(root: View): List<TextView> {
        val out = mutableListOf<TextView>()
        collectTextViews(root, out)
        return out
    }

    private fun collectTextViews(view: View, out: MutableList<TextView>) {
        when (view) {
            is TextView -> {
                // Os badges (tvNavBadge, tvNotifBadge) nao sao rotulos de tile
                // e ficam fora da troca de visibilidade.
                if (view.id == R.id.tvNavBadge || view.id == R.id.tvNotifBadge) {
                    return
                }
                out.add(view)
            }
            is ViewGroup ->
                for (i in 0 until view.childCount) collectTextViews(view.getChildAt(i), out)
        }
    }

    /**
     * Layout params originais capturados no primeiro [apply]. Usados para
     * REVERTER o icone quando `showTitles` volta a ser `false`. Seguro para
     * chamadas repetidas: so gravamos a primeira vez por icone.
     */
    private val iconOriginals = IdentityHashMap<ImageView, IconOriginal>()

    private fun canAutoSize(original: IconOriginal): Boolean =
        original.width > 0 && original.height > 0

    /** Com rotulos, o icone usa altura WRAP_CONTENT; sem rotulos, volta ao tamanho original. */
    private fun applyIcon(icon: ImageView, original: IconOriginal, showTitles: Boolean) {
        val lp = icon.layoutParams ?: return

        if (showTitles) {
            icon.adjustViewBounds = true
            icon.scaleType = ImageView.ScaleType.FIT_CENTER
            icon.setCropToPadding(false)
            lp.width = original.width
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Weight 0 keeps the LinearLayout from stretching the icon past its wrapped height.
            if (lp is LinearLayout.LayoutParams) lp.weight = 0f
        } else {
            lp.width = original.width
            lp.height = original.height
            if (lp is LinearLayout.LayoutParams) lp.weight = original.heightWeight
            icon.adjustViewBounds = original.adjustViewBounds
            icon.scaleType = original.scaleType
            icon.maxWidth = original.maxWidth
            icon.maxHeight = original.maxHeight
        }
        // Reassigning the params is what requests a new layout. Only editing their fields would
        // not.
        icon.layoutParams = lp
    }

    /**
     * Limpa o estado interno do binder para as views dadas, para nao reter
     * views destruidas em memoria.
     */
    fun release(items: List<View>) {
        // Keys match by identity, so this must receive the same ImageView instances that apply
        // saw.
        items.forEach { item -> iconOf(item)?.let { iconOriginals.remove(it) } }
    }

    private fun remember(icon: ImageView) {
        // The first capture wins. Repeated calls never overwrite the originals with
        // already-modified values.
        if (iconOriginals.containsKey(icon)) return
        val lp = icon.layoutParams
        iconOriginals[icon] = IconOriginal(
            width = lp?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT,
            height = lp?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT,
            heightWeight = (lp as? LinearLayout.LayoutParams)?.weight ?: 0f,
            scaleType = icon.scaleType,
            adjustViewBounds = icon.adjustViewBounds,
            maxWidth = icon.maxWidth,
            maxHeight = icon.maxHeight
        )
    }

    private data class IconOriginal(
        val width: Int,
        val height: Int,
        val heightWeight: Float,
        val scaleType: ImageView.ScaleType,
        val adjustViewBounds: Boolean,
        val maxWidth: Int,
        val maxHeight: Int
    )
}
