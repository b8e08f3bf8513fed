/*
 * Runs a credentials login off the main thread. It builds an authenticator whose server list comes
 * from the app repository, keyed by the device ID, and whose check calls an Xtream service for a
 * host. The result then goes to DirectLoginRegistration, with callbacks that register the device
 * under the server's id and save the session. Cancellation is checked between the login and that
 * step, so a cancelled caller never registers or saves.
 */
package com.obnoza.app.iptv.data

import android.content.Context
import com.obnoza.app.iptv.api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class CredentialsLoginRepository(private val context: Context) {

    suspend fun login(
        username: String,
        password: String,
        resellerCode: String,
        preferredServer: String = "",
    ): P2pAuthenticator.Result = withContext(Dispatchers.IO) {
        val repo = M3UAppRepository(context)
        // The same device ID is used for the server lookup, the registration and the saved
        // session, so all three stay tied to one device.
        val deviceId = repo.getMacHeaderDeviceId()
        val authenticator = CredentialsAuthenticator(
            enabled = CredentialsConfig.enabled,
            fetchServers = { code, user, pass ->
                repo.getDnsList(deviceId, code, user, pass)
            },
            authenticate = { host, user, pass ->
                ApiClient.createXtreamService(host).authenticate(user, pass)
            },
        )

        val loginResult = authenticator.login(
            username = username,
            password = password,
            resellerCode = resellerCode,
            preferredServer = preferredServer,
        )
        coroutineContext.ensureActive()
        // The username and reseller code are trimmed before they are registered and saved, but the
        // password is passed exactly as entered.
        DirectLoginRegistration.complete(
            result = loginResult,
            register = { server ->
                repo.registerDevice(
                    macAddress = deviceId,
                    resellerId = resellerCode.trim(),
                    username = username.trim(),
                    password = password,
                    serverId = server.id,
                )
            },
            save = { result ->
                DirectLoginSession.save(
                    context = context,
                    success = result,
                    username = username.trim(),
                    password = password,
                    resellerCode = resellerCode.trim(),
                    deviceId = deviceId,
                    method = DirectLoginMethod.CREDENTIALS,
                )
            },
        )
    }
}
