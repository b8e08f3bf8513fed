package com.obnoza.app.iptv.data

/**
 * P2P login configuration. Disabled, with empty credentials.
 */
object P2pConfig {

    val enabled: Boolean
        get() = false

    val password: String
        get() = ""

    val userId: String
        get() = ""

    /**
     * True when the session is a logged-in P2P login that uses this
     * configuration's password and reseller identifier.
     */
    fun matches(session: SessionManager): Boolean {
        if (enabled && session.isP2pLogin && session.isLoggedIn) {
            if (!session.username.isBlank() &&
                session.password == password &&
                session.resellerCode == userId
            ) {
                return true
            }
        }
        return false
    }
}
