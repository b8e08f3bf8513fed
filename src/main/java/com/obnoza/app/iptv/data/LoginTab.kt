package com.obnoza.app.iptv.data

/** Abas exibidas na tela de login. */
enum class LoginTab(val configValue: String) {
    /**
     * configValue is matched against the configured string after trimming and lowercasing.
     */
    MAC("mac"),
    P2P("p2p"),
    USUARIO("usuario")
}
