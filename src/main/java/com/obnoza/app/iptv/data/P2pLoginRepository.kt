/*
 * Logs in with a user-entered code on the IO dispatcher. A P2pAuthenticator gets its server list
 * from the repository's DNS lookup and checks credentials through an Xtream service built per
 * server. Its result goes to DirectLoginRegistration with callbacks that register the device on
 * the selected server and save the session. The password and reseller id come from P2pConfig.
 */
package com.obnoza.app.iptv.data

import android.content.Context
import com.obnoza.app.iptv.api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class P2pLoginRepository(private val context: Context) {
    private val repo = M3UAppRepository(context)

    suspend fun login(
        code: String,
        preferredServer: String = "",
    ): P2pAuthenticator.Result = withContext(Dispatchers.IO) {
        // check throws IllegalStateException when the feature is off, before any repository or
        // network work begins.
        check(P2pConfig.enabled) { "Login P2P desabilitado" }

        val cleanCode = code.trim()
        val password = P2pConfig.password
        // The same device id feeds the DNS lookup, the device registration and the saved session.
        val deviceId = repo.getMacHeaderDeviceId()

        val authenticator = P2pAuthenticator(
            password = password,
            fetchServers = { userId, code, pass ->
                repo.getDnsList(deviceId, userId, code, pass)
            },
            authenticate = { server, username, encryptedPassword ->
                ApiClient.createXtreamService(server).authenticate(
                    username = username,
                    password = encryptedPassword,
                )
            },
        )
        val result = authenticator.login(cleanCode, P2pConfig.userId, preferredServer)
        // Throws CancellationException if the caller was cancelled during authentication, so a
        // cancelled login never registers or saves anything.
        coroutineContext.ensureActive()
        DirectLoginRegistration.complete(
            result = result,
            register = { selectedServer ->
                repo.registerDevice(
                    macAddress = deviceId,
                    resellerId = P2pConfig.userId,
                    username = cleanCode,
                    password = password,
                    serverId = selectedServer.id,
                )
            },
            save = {
                DirectLoginSession.save(
                    context = context,
                    success = it,
                    username = cleanCode,
                    password = password,
                    resellerCode = P2pConfig.userId,
                    deviceId = deviceId,
                    method = DirectLoginMethod.P2P,
                )
            },
        )
    }
}
