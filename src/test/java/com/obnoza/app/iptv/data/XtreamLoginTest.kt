/*
 * Drives CredentialsAuthenticator.login through four outcomes against TestStandIn.server: a valid
 * login, a wrong password, an expired account and an empty server list. Each case builds a fresh
 * authenticator. Its fetchServers lambda ignores its arguments and returns the given list. Its
 * authenticate lambda sends the user and password to the Xtream service built from the tried
 * server's dns.
 */
package com.obnoza.app.iptv.data

import com.obnoza.app.iptv.api.ApiClient
import com.obnoza.app.stubs.TestStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XtreamLoginTest {

    /** Credentials login over P2pAuthenticator, with the reseller's one server being the stand-in. */
    private fun authenticator(servers: List<DnsServer>) = CredentialsAuthenticator(
        enabled = true,
        fetchServers = { _, _, _ -> servers },
        authenticate = { dns, user, pass -> ApiClient.createXtreamService(dns).authenticate(user, pass) },
    )

    @Test
    fun loginOutcomes() = runBlocking {
        // The server URL is reduced to its root before it is tried.
        val standIn = listOf(DnsServer(7, TestStandIn.serverUrl + "/painel?x=1"))
        val ok = authenticator(standIn).login("ana", "s3nha", "R1")
        // The cast throws ClassCastException, failing the test, if login returned an Error; after
        // it, ok is smart-cast to Success.
        ok as P2pAuthenticator.Result.Success
        // The dns kept in the result must equal the server's base URL, so the path and query given
        // above are gone.
        assertEquals(TestStandIn.server.baseUrl, ok.server.dns)
        assertEquals(7, ok.server.id)
        assertEquals("Active", ok.auth.userInfo?.status)

        assertEquals(
            P2pAuthenticator.Result.Error(P2pAuthenticator.Failure.INVALID_CREDENTIALS),
            authenticator(standIn).login("ana", "errada", "R1"),
        )
        // Status Active but exp_date in the past.
        assertEquals(
            P2pAuthenticator.Result.Error(P2pAuthenticator.Failure.INACTIVE_ACCOUNT),
            authenticator(standIn).login("bruno", "vencido", "R1"),
        )
        // Valid credentials still fail with NO_SERVERS when the server list is empty.
        assertEquals(
            P2pAuthenticator.Result.Error(P2pAuthenticator.Failure.NO_SERVERS),
            authenticator(emptyList()).login("ana", "s3nha", "R1"),
        )
    }
}
