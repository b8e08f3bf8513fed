/*
 * Picks the login tab from several optional sources in priority order, then replaces a disabled
 * tab with MAC.
 */
package com.obnoza.app.iptv.data

/** Regras puras de seleção da aba de login; abas desativadas caem para MAC. */
object LoginTabSelection {
    fun resolve(
        configured: String,
        p2pEnabled: Boolean,
        credentialsEnabled: Boolean,
        restored: LoginTab? = null,
        requested: LoginTab? = null,
        session: LoginTab? = null
    ): LoginTab {
        // The priority is restored, then requested, then session, then the configured string after
        // trim and lowercase. For example, " P2P " matches P2P, and unknown text falls to MAC.
        val preferred = restored
            ?: requested
            ?: session
            ?: LoginTab.values().firstOrNull { it.configValue == configured.trim().lowercase() }
            ?: LoginTab.MAC
        return when (preferred) {
            LoginTab.P2P -> if (p2pEnabled) preferred else LoginTab.MAC
            LoginTab.USUARIO -> if (credentialsEnabled) preferred else LoginTab.MAC
            // MAC has no enable flag, so it is always a valid fallback.
            LoginTab.MAC -> preferred
        }
    }
}
