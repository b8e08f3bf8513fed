/*
 * Keeps the Home screen's icons and labels in sync with a remotely fetched config, polling only
 * between the activity's start and stop. attach filters the target views, remembers the default
 * labels, shows the default icons and registers the instance as a lifecycle observer. Each poll
 * fetches the remote config off the main thread and falls back to the local store when the remote
 * has no content. It then compares a fingerprint with the last applied one and binds the views on
 * the main thread only when something changed. The poll job, the store and the applied fingerprint
 * are shared between the lifecycle callbacks and the polling coroutine.
 */
package com.obnoza.app.iptv.ui.home

import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.iptv.data.HomeIconKey
import com.obnoza.app.iptv.data.HomeIconsConfig
import com.obnoza.app.iptv.data.HomeIconsStore
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.ui.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Mantém ícones e rótulos da Home alinhados ao painel com polling enquanto a Home está visível. */
class HomeIconsAutoRefresh private constructor(
    private val activity: BaseActivity,
    private val sessionManager: SessionManager,
    private val repo: M3UAppRepository,
    private val containers: Map<HomeIconKey, View>,
    private val iconViews: Map<HomeIconKey, ImageView>,
    private val defaultOverrides: Map<HomeIconKey, Int>
) : DefaultLifecycleObserver {

    /**
     * Local copy of the last effective config, used when the remote answer is empty or the fetch
     * fails.
     */
    private val store = HomeIconsStore(activity)
    private var pollJob: Job? = null
    /**
     * Null until the first successful apply, so the first refresh after attach is forced even if
     * the fingerprint would match.
     */
    private var appliedFingerprint: String? = null

    override fun onStart(owner: LifecycleOwner) {
        startPolling()
    }

    override fun onStop(owner: LifecycleOwner) {
        stopPolling()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        stopPolling()
        // Views are handed back to the label binder only here, after polling has stopped.
        HomeLabelsBinder.release(containers.values)
        owner.lifecycle.removeObserver(this)
    }

    private fun startPolling() {
        // onStart can fire again without an onStop in between, so a running job is never
        // duplicated.
        if (pollJob?.isActive == true) return
        pollJob = activity.lifecycleScope.launch {
            try {
                // Errors are only logged, so a failed first load still lets the loop keep polling.
                refreshOnce(force = appliedFingerprint == null)
            } catch (e: Throwable) {
                Log.w(TAG, "Falha ao carregar ícones: ${e.message}")
            }
            while (isActive) {
                delay(INTERVAL_MS)
                // The activity may start finishing during the delay, so the state is checked again
                // before fetching.
                if (!isActive || activity.isFinishing) break
                try {
                    refreshOnce(force = false)
                } catch (e: Throwable) {
                    Log.w(TAG, "Falha ao verificar ícones: ${e.message}")
                }
            }
        }
    }

    private fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
    }

    private suspend fun refreshOnce(force: Boolean) {
        if (activity.isFinishing || activity.isDestroyed || containers.isEmpty()) return
        // A blank session device id falls back to the id the repository sends in its MAC header.
        val mac = sessionManager.deviceId.ifBlank { repo.getMacHeaderDeviceId() }
        val remote = withContext(Dispatchers.IO) {
            // A failed fetch becomes an empty config, which resolveEffective treats as invalid and
            // replaces with the cached one.
            runCatching { repo.fetchHomeIcons(mac) }.getOrDefault(HomeIconsConfig())
        }
        // The activity may have finished while the IO call was suspended.
        if (activity.isFinishing || activity.isDestroyed) return

        val cached = store.load()
        val effective = resolveEffective(remote, cached)
        val fingerprint = fingerprintOf(effective)
        // An unchanged fingerprint means the views already show this config, so nothing is saved
        // or rebound.
        if (!force && fingerprint == appliedFingerprint) return

        // Remote content is persisted. If everything is empty but the cache was not, the cache
        // belonged to another user, so it is cleared. Example: remote version 0 with no icons or
        // labels, and a cache for user A while user B is logged in, gives an empty effective
        // config and clears the store.
        if (remote.version > 0 || remote.icons.isNotEmpty() || remote.labels.isNotEmpty()) {
            store.save(effective)
        } else if (effective.icons.isEmpty() && effective.labels.isEmpty() && effective.version == 0 &&
            (cached.icons.isNotEmpty() || cached.labels.isNotEmpty() || cached.version > 0)
        ) {
            store.clear()
        }

        appliedFingerprint = fingerprint
        Log.i(TAG, "Home aplicada version=${effective.version} icons=${effective.icons.size} labels=${effective.labels.size}")

        // View updates must run on the main thread, and the activity is checked again after the
        // thread switch.
        withContext(Dispatchers.Main) {
            if (activity.isFinishing || activity.isDestroyed) return@withContext
            HomeLabelsBinder.applyConfig(containers, effective)
            if (iconViews.isNotEmpty()) {
                HomeIconBinder.applyConfig(
                    activity,
                    iconViews,
                    effective,
                    defaultOverrides
                )
            }
        }
    }

    /**
     * Remote wins whenever it has a positive version, icons or labels. Otherwise the cache is
     * used, unless it has no content or its userId differs from a non-blank current user, in which
     * case an empty config is returned.
     */
    private fun resolveEffective(remote: HomeIconsConfig, cached: HomeIconsConfig): HomeIconsConfig {
        val remoteInvalid = remote.version <= 0 && remote.icons.isEmpty() && remote.labels.isEmpty()
        if (!remoteInvalid) return remote
        if (cached.icons.isNotEmpty() || cached.labels.isNotEmpty()) {
            val cachedWrongUser = cached.userId.isNotBlank()
                && cached.userId != sessionManager.guimUserId
                && sessionManager.guimUserId.isNotBlank()
            if (cachedWrongUser) return HomeIconsConfig()
            return cached
        }
        return HomeIconsConfig()
    }

    companion object {
        private const val TAG = "HomeIconsRefresh"
        const val INTERVAL_MS = 20_000L

        fun attach(
            activity: BaseActivity,
            sessionManager: SessionManager,
            repo: M3UAppRepository,
            targets: Map<HomeIconKey, View?>,
            defaultOverrides: Map<HomeIconKey, Int> = emptyMap()
        ): HomeIconsAutoRefresh {
            // Null targets are dropped, so later code handles only views that exist.
            val containers = targets.filterValues { it != null }.mapValues { it.value!! }
            val iconViews = containers.mapNotNull { (key, container) ->
                HomeIconBinder.firstImage(container)?.let { key to it }
            }.toMap()

            // Labels are captured before any config is applied, and an empty config is bound first
            // so the default icons show until the first refresh finishes.
            if (containers.isNotEmpty() && !activity.isFinishing) {
                HomeLabelsBinder.rememberDefaults(containers)
                if (iconViews.isNotEmpty()) {
                    HomeIconBinder.applyConfig(activity, iconViews, HomeIconsConfig(), defaultOverrides)
                }
            }

            val refresher = HomeIconsAutoRefresh(
                activity = activity,
                sessionManager = sessionManager,
                repo = repo,
                containers = containers,
                iconViews = iconViews,
                defaultOverrides = defaultOverrides
            )
            // The lifecycle brings a newly added observer up to its current state, so onStart runs
            // at once if the activity is already started.
            activity.lifecycle.addObserver(refresher)
            return refresher
        }

        fun iconViewsFrom(targets: Map<HomeIconKey, View?>): List<ImageView> =
            targets.values.mapNotNull { view -> view?.let { HomeIconBinder.firstImage(it) } }

        /**
         * Captures the userId, the version and every key's URL and label, with missing ones
         * written as empty. Any change in one of these changes the string, and with it the refresh
         * decision.
         */
        fun fingerprintOf(config: HomeIconsConfig): String =
            buildString {
                append(config.userId).append('|').append(config.version)
                for (key in HomeIconKey.entries) {
                    append('|').append(key.apiKey).append('=').append(config.urlFor(key).orEmpty())
                }
                for (key in HomeIconKey.entries) {
                    append('|').append(key.apiKey).append('=').append(config.labelFor(key).orEmpty())
                }
            }
    }
}
