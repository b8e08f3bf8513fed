package com.obnoza.app.iptv.data

import java.util.concurrent.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Registers a successful credentials/P2P login with its server and saves it locally, but does not
 * save anything once the calling coroutine has been cancelled.
 */
internal object DirectLoginRegistration {
    suspend fun complete(
        result: P2pAuthenticator.Result,
        register: suspend (DnsServer) -> Unit,
        save: (P2pAuthenticator.Result.Success) -> Unit
    ): P2pAuthenticator.Result {
        if (result !is P2pAuthenticator.Result.Success) return result
        // If the caller is already cancelled, this throws before the server is contacted, so
        // nothing is registered or saved.
        currentCoroutineContext().ensureActive()
        // A failed registration is reported as an unavailable service. Local session/profile
        // persistence is not attempted when this registration cannot be confirmed.
        try {
            register(result.server)
        } catch (e: CancellationException) {
            // Rethrown so that cancellation propagates instead of being reported as UNAVAILABLE.
            throw e
        } catch (_: Exception) {
            return P2pAuthenticator.Result.Error(P2pAuthenticator.Failure.UNAVAILABLE)
        }
        // Checked again because cancellation during register must also skip the local save.
        currentCoroutineContext().ensureActive()
        save(result)
        return result
    }
}
