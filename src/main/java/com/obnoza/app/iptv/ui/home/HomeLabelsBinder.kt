/*
 * Swaps the Home hub labels between custom names and their originals. Each container's original
 * label is captured once, before anything is overwritten. It is read from the container's largest
 * non-badge TextView, or else from an image's contentDescription. applyConfig then writes each
 * key's custom label, or restores the stored original when the config has none. Stored originals
 * stay in memory until release is called with those containers.
 */
package com.obnoza.app.iptv.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.obnoza.app.R
import com.obnoza.app.iptv.data.HomeIconKey
import com.obnoza.app.iptv.data.HomeIconsConfig
import java.util.IdentityHashMap

/** Aplica nomes personalizados aos rótulos do hub Início. */
object HomeLabelsBinder {

    /**
     * Entries are keyed by view instance and keep strong references to the views until release
     * removes them.
     */
    private val originalLabels = IdentityHashMap<View, String>()

    fun rememberDefaults(containers: Map<HomeIconKey, View>) {
        containers.values.forEach { container ->
            if (!originalLabels.containsKey(container)) {
                readCurrentLabel(container)?.let { originalLabels[container] = it }
            }
        }
    }

    fun applyConfig(containers: Map<HomeIconKey, View>, config: HomeIconsConfig) {
        if (containers.isEmpty()) return
        rememberDefaults(containers)
        containers.forEach { (key, container) ->
            val custom = config.labelFor(key)
            if (custom != null) {
                applyLabel(container, custom)
            } else {
                // A container whose original label was blank has no stored entry and is left
                // unchanged.
                restoreDefault(container)
            }
        }
    }

    fun release(containers: Collection<View>) {
        containers.forEach { originalLabels.remove(it) }
    }

    private fun restoreDefault(container: View) {
        val original = originalLabels[container] ?: return
        applyLabel(container, original)
    }

    private fun applyLabel(container: View, text: String) {
        // This uses the same lookup order as readCurrentLabel, so a restored label goes back to
        // where it was read from.
        primaryLabel(container)?.let { label ->
            label.text = text
            return
        }
        if (container is ImageView) {
            container.contentDescription = text
            return
        }
        HomeIconBinder.firstImage(container)?.contentDescription = text
    }

    private fun readCurrentLabel(container: View): String? {
        // Blank text falls through to the contentDescription checks.
        primaryLabel(container)?.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        if (container is ImageView) {
            return container.contentDescription?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        }
        return HomeIconBinder.firstImage(container)
            ?.contentDescription
            ?.toString()
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
    }

    /** TextView com o maior tamanho de texto no container; badges já ficam fora da coleta. */
    private fun primaryLabel(root: View): TextView? {
        val candidates = collectTextViews(root)
        if (candidates.isEmpty()) return null
        if (candidates.size == 1) return candidates.first()
        // For example, a 16sp title beside a 12sp subtitle selects the title. On a tie, the first
        // one found in traversal order wins.
        return candidates.maxBy { it.textSize }
    }

    private fun collectTextViews(view: View): List<TextView> {
        val out = mutableListOf<TextView>()
        collectTextViews(view, out)
        return out
    }

    private fun collectTextViews(view: View, out: MutableList<TextView>) {
        if (view is TextView) {
            // Badge counters are excluded so that a number is never taken as the label.
            if (view.id != R.id.tvNavBadge && view.id != R.id.tvNotifBadge) {
                out.add(view)
            }
            return
        }
        if (view is ViewGroup) {
            // Children are walked depth-first in child order, which decides which TextView wins a
            // tie in primaryLabel.
            for (index in 0 until view.childCount) {
                collectTextViews(view.getChildAt(index), out)
            }
        }
    }
}
