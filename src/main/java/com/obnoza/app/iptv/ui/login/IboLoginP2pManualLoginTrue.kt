package com.obnoza.app.iptv.ui.login

/**
 * Manual login callback with the flag set to true.
 */
internal class IboLoginP2pManualLoginTrue(
    private val activity: IboLoginActivity,
) : () -> Unit {
    /**
     * The argument is a fixed true, so the callback takes no other state.
     */
    override fun invoke() {
        activity.onManualLoginClicked(true)
    }
}
