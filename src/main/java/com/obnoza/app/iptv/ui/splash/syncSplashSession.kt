package com.obnoza.app.iptv.ui.splash

import com.obnoza.app.iptv.data.IptvRepository

internal suspend fun syncSplashSession(activity: SplashActivity, deviceIdShort: String) {
    // License refresh failures are ignored; the catalog cache is cleared either way.
    if (!activity.sessionManager.isDirectLogin) {
        runCatching { activity.m3uRepo.checkLicense(deviceIdShort) }
    }
    IptvRepository.clearCatalogCache()
}
