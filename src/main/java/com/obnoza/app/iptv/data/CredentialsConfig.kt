package com.obnoza.app.iptv.data

/**
 * Configuração do fluxo de login por **credenciais** (username + senha + reseller).
 */
object CredentialsConfig {

    /** Sempre `true`. */
    val enabled: Boolean get() = true

    /**
     * Indica se a sessão atual foi feita com credenciais e tem username, senha e
     * código de revenda preenchidos.
     */
    fun matches(session: SessionManager): Boolean =
        enabled &&
            session.isCredentialsLogin &&
            session.isLoggedIn &&
            session.username.isNotBlank() &&
            session.password.isNotBlank() &&
            session.resellerCode.isNotBlank()
}
