/*
 * Navigation helpers for the home-screen buttons, each starting a target activity from the given
 * Activity with an explicit Intent. Some of them add an extra that tells the target which mode or
 * tab to open. Two of them also end the current screen: one restarts at the splash screen, and the
 * other signs out to the login screen.
 */
package com.obnoza.app.iptv.ui.home

import android.app.Activity
import android.content.Intent

import com.obnoza.app.iptv.ui.games.GamesGuideActivity
import com.obnoza.app.iptv.ui.home.theme8.PlatformContentActivity
import com.obnoza.app.iptv.ui.live.LiveChannelsActivity
import com.obnoza.app.iptv.ui.login.IboLoginActivity
import com.obnoza.app.iptv.ui.playlist.PlaylistSelectorActivity
import com.obnoza.app.iptv.ui.search.SearchActivity
import com.obnoza.app.iptv.ui.settings.SettingsActivity
import com.obnoza.app.iptv.ui.splash.SplashActivity
import com.obnoza.app.iptv.ui.vod.SeriesBrowserActivity
import com.obnoza.app.iptv.ui.vod.VodBrowserActivity

/**
 * Navegação a partir dos botões da home.
 */
object HomeDestinations {

    fun openLiveTv(activity: Activity) {
        activity.startActivity(Intent(activity, LiveChannelsActivity::class.java))
    }

    fun openMovies(activity: Activity) {
        activity.startActivity(Intent(activity, VodBrowserActivity::class.java))
    }

    fun openSeries(activity: Activity) {
        activity.startActivity(Intent(activity, SeriesBrowserActivity::class.java))
    }

    fun openAll(activity: Activity) {
        // The boolean extra "mode_all" asks the search screen for its all-content mode.
        activity.startActivity(Intent(activity, SearchActivity::class.java).putExtra("mode_all", true))
    }

    fun openAccount(activity: Activity) {
        activity.startActivity(
            Intent(activity, SettingsActivity::class.java).putExtra("open_account_tab", true)
        )
    }

    fun openPlaylistSwitch(activity: Activity) {
        activity.startActivity(Intent(activity, PlaylistSelectorActivity::class.java).putExtra("from_home", true))
    }

    fun openKids(activity: Activity) {
        // Kids and platform views share one activity, told apart by the "filter_mode" or
        // "platform_id" extra.
        activity.startActivity(
            Intent(activity, PlatformContentActivity::class.java).putExtra("filter_mode", "kids")
        )
    }

    fun openPlatform(activity: Activity, platformId: String) {
        activity.startActivity(
            Intent(activity, PlatformContentActivity::class.java).putExtra("platform_id", platformId)
        )
    }

    fun openGamesGuide(activity: Activity) {
        activity.startActivity(Intent(activity, GamesGuideActivity::class.java))
    }

    fun openSettings(activity: Activity) {
        activity.startActivity(Intent(activity, SettingsActivity::class.java))
    }

    fun refreshApp(activity: Activity) {
        activity.startActivity(Intent(activity, SplashActivity::class.java))
        // Finishing after the start replaces the home screen, so going back does not return to it.
        activity.finish()
    }

    fun exitToLogin(activity: Activity, clearSession: () -> Unit) {
        // The session is cleared before the login screen starts, so it never sees the old session.
        clearSession()
        activity.startActivity(Intent(activity, IboLoginActivity::class.java))
        // Closes this activity and every activity below it in the same task affinity, so back
        // cannot return to signed-in screens.
        activity.finishAffinity()
    }
}
