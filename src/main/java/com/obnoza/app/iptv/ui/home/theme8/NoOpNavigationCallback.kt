/*
 * A shared callback for places that need a () -> Unit; invoking it does nothing.
 */
package com.obnoza.app.iptv.ui.home.theme8

internal object NoOpNavigationCallback : () -> Unit {
    override fun invoke() {}
}
