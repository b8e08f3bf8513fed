package com.obnoza.app.iptv.ui.home

import com.obnoza.app.iptv.data.LicenseStatus

/**
 * Suspends for the repository lookup.
 */
internal suspend fun HomeActivity.fetchLicense(deviceIdShort: String): LicenseStatus {
    return m3uRepo.checkLicense(deviceIdShort)
}
