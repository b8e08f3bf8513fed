package com.obnoza.app.iptv.data

/**
 * Identifies which direct-login path was used to obtain a [P2pAuthenticator.Result].
 */
enum class DirectLoginMethod {
    P2P,
    /**
     * Saved with the session when logging in with username, password and reseller code.
     */
    CREDENTIALS,
}
