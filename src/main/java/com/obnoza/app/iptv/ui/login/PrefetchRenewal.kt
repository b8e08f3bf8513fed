/*
 * Hands renewal prefetching to HomeRenewalCoordinator, passing it this activity's session manager
 * and repository.
 */
package com.obnoza.app.iptv.ui.login

import com.obnoza.app.iptv.ui.home.HomeRenewalCoordinator

internal suspend fun IboLoginActivity.prefetchRenewal() {
    HomeRenewalCoordinator.prefetchRenewal(sessionManager, m3uRepo)
}
