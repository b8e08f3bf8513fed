/*
 * Returns the layout theme string that the repository fetches for the short device id.
 */
package com.obnoza.app.iptv.ui.splash

internal suspend fun fetchSplashLayout(activity: SplashActivity, deviceIdShort: String): String {
    return activity.m3uRepo.fetchLayoutTheme(deviceIdShort)
}
