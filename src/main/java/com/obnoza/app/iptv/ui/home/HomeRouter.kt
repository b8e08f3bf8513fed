/*
 * Maps the stored layout theme to one of the home activities and returns an Intent for it, which
 * the caller must start. The theme is read again on every call, so a theme change takes effect the
 * next time this runs.
 */
package com.obnoza.app.iptv.ui.home

import android.content.Context
import android.content.Intent
import com.obnoza.app.iptv.data.ThemeManager
import com.obnoza.app.iptv.ui.home.theme1.HomeTheme1Activity
import com.obnoza.app.iptv.ui.home.theme2.HomeTheme2Activity
import com.obnoza.app.iptv.ui.home.theme3.HomeTheme3Activity
import com.obnoza.app.iptv.ui.home.theme4.HomeTheme4Activity
import com.obnoza.app.iptv.ui.home.theme5.HomeTheme5Activity
import com.obnoza.app.iptv.ui.home.theme6.HomeTheme6Activity
import com.obnoza.app.iptv.ui.home.theme7.HomeTheme7Activity
import com.obnoza.app.iptv.ui.home.theme8.HomeTheme8Activity
import com.obnoza.app.iptv.ui.home.themed.HomeThemeDActivity
import com.obnoza.app.iptv.util.HomeFlowLog

object HomeRouter {
    fun createHomeIntent(context: Context): Intent {
        val currentTheme = ThemeManager.getLayoutTheme(context)
        // Logs the raw theme value before mapping, so the log shows unrecognised values that fall
        // back to the default.
        HomeFlowLog.step("HomeRouter theme=$currentTheme")

        // Matching is exact and case-sensitive: "theme_3" opens HomeTheme3Activity, while
        // "theme_9" or "Theme_3" falls through to HomeThemeDActivity.
        val targetClass = when (currentTheme) {
            "theme_1" -> HomeTheme1Activity::class.java
            "theme_2" -> HomeTheme2Activity::class.java
            "theme_3" -> HomeTheme3Activity::class.java
            "theme_4" -> HomeTheme4Activity::class.java
            "theme_5" -> HomeTheme5Activity::class.java
            "theme_6" -> HomeTheme6Activity::class.java
            "theme_7" -> HomeTheme7Activity::class.java
            "theme_8" -> HomeTheme8Activity::class.java
            else -> HomeThemeDActivity::class.java
        }

        // No flags or extras are added, so the caller owns back-stack and task behaviour.
        return Intent(context, targetClass)
    }
}
