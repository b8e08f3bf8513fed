/*
 * Fetches demo mode first, then card settings, one after the other, from the activity's
 * repository.
 */
package com.obnoza.app.iptv.ui.splash

internal suspend fun fetchDemoAndCardSettings(activity: SplashActivity) {
    activity.m3uRepo.fetchDemoMode()
    activity.m3uRepo.fetchCardSettings()
}
