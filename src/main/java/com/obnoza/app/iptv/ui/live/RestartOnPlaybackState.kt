/*
 * Callback that, when invoked, delegates to the activity's restartBgSameUrl.
 */
package com.obnoza.app.iptv.ui.live

internal class RestartOnPlaybackState(private val activity: LiveChannelsActivity) : () -> Unit {
    override fun invoke() {
        activity.restartBgSameUrl()
    }
}
