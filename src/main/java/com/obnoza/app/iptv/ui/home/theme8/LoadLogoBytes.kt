/*
 * Passes a device ID to m3uRepo and returns its logo bytes, possibly null.
 */
package com.obnoza.app.iptv.ui.home.theme8

internal suspend fun HomeTheme8Activity.loadLogoBytes(deviceId: String): ByteArray? {
    return m3uRepo.getLogoBytes(deviceId)
}
