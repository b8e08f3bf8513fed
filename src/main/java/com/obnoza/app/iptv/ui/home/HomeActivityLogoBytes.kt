/*
 * Suspends while the activity's repository fetches logo bytes for a short device ID.
 */
package com.obnoza.app.iptv.ui.home

internal suspend fun HomeActivity.loadLogoBytes(deviceIdShort: String): ByteArray?{
    return m3uRepo.getLogoBytes(deviceIdShort)
}
