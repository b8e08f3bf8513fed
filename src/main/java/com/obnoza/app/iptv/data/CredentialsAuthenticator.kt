package com.obnoza.app.iptv.data

import com.obnoza.app.iptv.model.XtreamAuthResponse

/**
 * Login por credenciais (username + senha + código de revenda), delegado ao [P2pAuthenticator].
 */
class CredentialsAuthenticator(
    private val enabled: Boolean,
    private val fetchServers: suspend (resellerCode: String, username: String, password: String) -> List<DnsServer>,
    private val authenticate: suspend (dnsUrl: String, user: String, pass: String) -> XtreamAuthResponse,
) {

    /**
     * Retorna EMPTY_INPUT se algum campo estiver em branco; caso contrário usa a senha
     * para o [P2pAuthenticator] e faz login com username e código de revenda sem espaços.
     */
    suspend fun login(username: String, password: String, resellerCode: String, preferredServer: String = ""): P2pAuthenticator.Result {
        // A disabled flow throws here instead of returning an error Result.
        if (!enabled) {
            throw IllegalStateException("Login por credenciais desabilitado")
        }
        if (username.isBlank() || password.isBlank() || resellerCode.isBlank()) {
            return P2pAuthenticator.Result.Error(P2pAuthenticator.Failure.EMPTY_INPUT)
        }
        // Each call builds a new P2pAuthenticator with the password as given. Only the username
        // and reseller code are trimmed.
        val delegate = P2pAuthenticator(password, fetchServers, authenticate)
        return delegate.login(username.trim(), resellerCode.trim(), preferredServer)
    }
}
