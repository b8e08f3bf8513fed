package com.obnoza.app.iptv.ui.login

import com.obnoza.app.iptv.data.LicenseStatus

/**
 * The short device ID and the MAC are both sent.
 */
internal suspend fun IboLoginActivity.fetchLicenseStatus(): LicenseStatus =
    m3uRepo.checkLicense(deviceIdShort, macAddress)
