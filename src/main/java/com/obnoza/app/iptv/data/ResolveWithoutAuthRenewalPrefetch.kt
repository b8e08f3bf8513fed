package com.obnoza.app.iptv.data

import com.obnoza.app.iptv.ui.home.HomeRenewalCoordinator

/**
 * Prefetch de renovação no fluxo sem autenticação.
 */
internal suspend fun resolveWithoutAuthRenewalPrefetch(
    sessionManager: SessionManager,
    m3uRepo: M3UAppRepository
) {
    // Uses the same prefetch as after single-playlist configuration, even without Xtream auth.
    HomeRenewalCoordinator.prefetchRenewal(sessionManager, m3uRepo)
}
