/*
 * Makes one non-automatic activation attempt; if it fails while the activity is live, auto refresh
 * starts, and finally re-enables Proximo unless the screen is leaving.
 */
package com.obnoza.app.iptv.ui.login

/** Ciclo unico do botao Proximo. */
internal suspend fun proximoActivate(activity: IboLoginActivity) {
    try {
        val done = activity.tryActivate(false)
        if (!done && !activity.navigatingAway && !activity.isFinishing && !activity.isDestroyed) {
            activity.startAutoRefresh(false)
        }
    } finally {
        if (!activity.navigatingAway && !activity.isFinishing && !activity.isDestroyed) {
            activity.binding.btnProximo.isEnabled = true
        }
    }
}
