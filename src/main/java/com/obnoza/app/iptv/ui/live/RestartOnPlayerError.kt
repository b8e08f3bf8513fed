/*
 * Callback whose invocation simply calls restartBgSameUrl on the held activity.
 */
package com.obnoza.app.iptv.ui.live

internal class RestartOnPlayerError(private val activity: LiveChannelsActivity) : () -> Unit {
    override fun invoke() {
        activity.restartBgSameUrl()
    }
}
