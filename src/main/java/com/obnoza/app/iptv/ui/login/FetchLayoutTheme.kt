/*
 * Fetches the layout theme string from the repository, keyed by the short device ID.
 */
package com.obnoza.app.iptv.ui.login

internal suspend fun IboLoginActivity.fetchLayoutTheme(): String =
    m3uRepo.fetchLayoutTheme(deviceIdShort)
