/*
 * Creates an Xtream service for the parsed server URL and authenticates with the parsed username
 * and password, returning that auth response as is.
 */
package com.obnoza.app.iptv.data

import com.obnoza.app.iptv.api.ApiClient
import com.obnoza.app.iptv.model.XtreamAuthResponse

/**
 * Autenticação Xtream na configuração de playlist única.
 */
internal suspend fun configureSingleAuth(
    parsed: PlaylistSessionConfigurator.ParsedPlaylistCredentials
): XtreamAuthResponse {
    val service = ApiClient.createXtreamService(parsed.serverUrl)
    return service.authenticate(parsed.username, parsed.password)
}
