package com.obnoza.app.iptv.ui.login

/**
 * Manual login callback with the flag set to false.
 */
internal class IboLoginP2pManualLoginFalse(
    private val activity: IboLoginActivity,
) : () -> Unit {
    /**
     * The argument is a fixed false, so the callback takes no other state.
     */
    override fun invoke() {
        activity.onManualLoginClicked(false)
    }
}
