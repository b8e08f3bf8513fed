package com.obnoza.app.iptv.data

import com.obnoza.app.iptv.ui.home.HomeRenewalCoordinator

/**
 * Prefetch de renovação após configurar playlist única.
 */
internal suspend fun configureSingleRenewalPrefetch(
    sessionManager: SessionManager,
    m3uRepo: M3UAppRepository
) {
    // Uses the same renewal prefetch as the no-auth flow.
    HomeRenewalCoordinator.prefetchRenewal(sessionManager, m3uRepo)
}
