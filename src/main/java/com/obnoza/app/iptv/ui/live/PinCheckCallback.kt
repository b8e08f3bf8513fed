/*
 * A no-argument callback whose invoke does nothing when called.
 */
package com.obnoza.app.iptv.ui.live

object PinCheckCallback : () -> Unit {
    override fun invoke() {
    }
}
