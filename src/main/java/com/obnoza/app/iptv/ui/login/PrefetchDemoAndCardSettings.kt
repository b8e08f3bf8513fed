/*
 * Runs two repository fetches one after the other, demo mode first and then card settings, and
 * ignores anything they return.
 */
package com.obnoza.app.iptv.ui.login

internal suspend fun IboLoginActivity.prefetchDemoAndCardSettings() {
    m3uRepo.fetchDemoMode()
    m3uRepo.fetchCardSettings()
}
