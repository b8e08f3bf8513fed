/*
 * Asks the activity's repository for the license status of the short device id.
 */
package com.obnoza.app.iptv.ui.splash

import com.obnoza.app.iptv.data.LicenseStatus

internal suspend fun checkSplashLicense(activity: SplashActivity, deviceIdShort: String): LicenseStatus {
    return activity.m3uRepo.checkLicense(deviceIdShort)
}
