package com.obnoza.app.iptv.data

import com.obnoza.app.iptv.model.XtreamAuthResponse
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import retrofit2.HttpException

/**
 * Account-code login.
 *
 * The customer types their personal code. We treat it as the Xtream
 * username against a known reseller and ask each candidate server to
 * authenticate. Returns the first server that authenticates successfully
 * (alive + active + non-expired), plus its auth response.
 *
 * Server "dns" values are normalised to the scheme://host root URL (port
 * preserved when present, no query, no userinfo).
 *
 * Network failures and non-success responses are collapsed into a typed
 * [Failure] reason.
 *
 * Pure (no Android imports).
 */
class P2pAuthenticator(
    private val password: String,
    private val fetchServers: suspend (String, String, String) -> List<DnsServer>,
    private val authenticate: suspend (String, String, String) -> XtreamAuthResponse,
    private val attemptTimeoutMs: Long = 12_000L,
) {

    sealed interface Result {
        data class Success(
            val server: DnsServer,
            val auth: XtreamAuthResponse,
        ) : Result
        data class Error(val reason: Failure) : Result
    }

    enum class Failure {
        EMPTY_INPUT,
        NO_SERVERS,
        INVALID_CREDENTIALS,
        INACTIVE_ACCOUNT,
        UNAVAILABLE,
    }

    suspend fun login(
        code: String,
        userId: String,
        preferredServer: String = "",
    ): Result {
        if (code.isBlank()) return Result.Error(Failure.EMPTY_INPUT)

        val servers = try {
            fetchServers(userId, code, password)
                // Normalise to scheme://host[:port] with any path/query/fragment
                // and userinfo stripped.
                .mapNotNull { server ->
                    val parsed = server.dns.trim().toHttpUrlOrNull() ?: return@mapNotNull null
                    val trimmed = parsed.newBuilder()
                        .encodedPath("/")
                        .query(null)
                        .fragment(null)
                        .username("")
                        .password("")
                        .build()
                    server.copy(dns = trimmed.toString())
                }
                .distinctBy { it.dns }
                // The preferred server, if any, is tried first.
                .sortedBy { if (it.dns == preferredServer) 0 else 1 }
        } catch (ce: CancellationException) {
            throw ce
        } catch (_: Exception) {
            return Result.Error(Failure.UNAVAILABLE)
        }
        if (servers.isEmpty()) return Result.Error(Failure.NO_SERVERS)

        var sawInactive = false
        var sawInvalidCreds = false

        for (server in servers) {
            try {
                // Bound each per-server attempt so a single hung connection
                // can't block the user indefinitely.
                val candidate = withTimeoutOrNull(attemptTimeoutMs) {
                    authenticate(server.dns, code, password)
                } ?: continue
                val info = candidate.userInfo
                if (info == null || info.auth != "1") {
                    sawInvalidCreds = true
                    continue
                }
                val activeStatus = info.status.equals("Active", ignoreCase = true)
                if (!activeStatus || PlaylistExpiryChecker.isExpired(info)) {
                    sawInactive = true
                    continue
                }
                return Result.Success(server = server, auth = candidate)
            } catch (ce: CancellationException) {
                throw ce
            } catch (he: HttpException) {
                if (he.code() == 401 || he.code() == 403) {
                    sawInvalidCreds = true
                }
            } catch (_: Exception) {
            }
        }

        val failure = when {
            sawInactive -> Failure.INACTIVE_ACCOUNT
            sawInvalidCreds -> Failure.INVALID_CREDENTIALS
            else -> Failure.UNAVAILABLE
        }
        return Result.Error(failure)
    }
}
