/*
 * Builds a new M3UAppRepository from the activity, calls fetchCardSettings, and returns nothing.
 */
package com.obnoza.app.iptv.ui.live

import com.obnoza.app.iptv.data.M3UAppRepository

internal suspend fun applyCardSettings(activity: LiveChannelsActivity) {
    M3UAppRepository(activity).fetchCardSettings()
}
