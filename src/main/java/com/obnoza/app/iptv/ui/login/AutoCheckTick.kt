package com.obnoza.app.iptv.ui.login

/** Tick do loop de ativacao automatica (8s). */
internal suspend fun autoCheckTick(activity: IboLoginActivity) {
    // Reschedules itself only while not activated and the activity is still alive.
    val done = activity.tryActivate(true)
    if (!done && !activity.navigatingAway && !activity.isFinishing && !activity.isDestroyed) {
        activity.autoHandler.postDelayed(activity.autoCheckRunnable, 8000L)
    }
}
