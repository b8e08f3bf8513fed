/*
 * Saves a confirmed direct login as the active session and profile. It builds the M3U playlist URL
 * from the server address and credentials, resets the renewal cache, writes the session fields,
 * and then updates or adds a profile for this server and username. Finally it marks that profile
 * active and clears the catalog cache. Everything is written synchronously in this order on the
 * calling thread.
 */
package com.obnoza.app.iptv.data

import android.content.Context
import com.obnoza.app.iptv.model.UserProfile
import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrl

object DirectLoginSession {
    fun save(
        context: Context,
        success: P2pAuthenticator.Result.Success,
        username: String,
        password: String,
        resellerCode: String,
        deviceId: String,
        method: DirectLoginMethod
    ) {
        val session = SessionManager(context)
        // P2P logins are named "P2P" rather than by username, and the profile gets the same name.
        val name = if (method == DirectLoginMethod.P2P) "P2P" else username
        val url = success.server.dns.toHttpUrl().newBuilder()
            .addPathSegment("get.php")
            .addQueryParameter("username", username)
            .addQueryParameter("password", password)
            .addQueryParameter("type", "m3u_plus")
            .addQueryParameter("output", "ts")
            .build()
            .toString()

        session.clearRenewalCache()
        session.saveSession(
            serverUrl = success.server.dns,
            username = username,
            password = password,
            resellerCode = resellerCode,
            authResponse = success.auth
        )
        session.deviceId = deviceId
        session.dnsId = success.server.id
        session.activePlaylistUrl = url
        session.activePlaylistName = name
        session.activePlaylistId = ""
        // Both flags are set from the same method value, so at most one of them is true.
        session.isP2pLogin = method == DirectLoginMethod.P2P
        session.isCredentialsLogin = method == DirectLoginMethod.CREDENTIALS

        val profiles = ProfileManager(context)
        // The profile key is an exact match on server URL and username, and the first match wins.
        // Because the password is not part of the key, a changed password refreshes the existing
        // profile instead of adding a second one.
        val existing = profiles.getProfiles().firstOrNull {
            it.serverUrl == success.server.dns && it.username == username
        }
        if (existing != null) {
            // copy keeps the existing id and any other fields, so setActiveProfileId points at the
            // entry that was just saved.
            val refreshed = existing.copy(
                name = name,
                password = password,
                resellerCode = resellerCode,
                authResponseJson = Gson().toJson(success.auth),
                loginMethod = method.name
            )
            profiles.saveProfile(refreshed)
            profiles.setActiveProfileId(refreshed.id)
        } else {
            val profile = UserProfile(
                name = name,
                username = username,
                password = password,
                resellerCode = resellerCode,
                serverUrl = success.server.dns,
                authResponseJson = Gson().toJson(success.auth),
                loginMethod = method.name
            )
            profiles.saveProfile(profile)
            profiles.setActiveProfileId(profile.id)
        }
        // This runs last, after the session and the active profile both point at the new server.
        IptvRepository.clearCatalogCache()
    }
}
