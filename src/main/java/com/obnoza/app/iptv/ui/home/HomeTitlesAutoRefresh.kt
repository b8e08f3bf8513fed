/*
 * Keeps a set of home-screen views in step with a remotely fetched show-titles flag. attach drops
 * null views, applies the stored config at once and registers the observer. onStart launches a
 * coroutine that refreshes immediately and then every INTERVAL_MS, onStop cancels it, and
 * onDestroy also releases the views and unregisters. Each refresh fetches on IO and compares the
 * config's fingerprint with the last applied one. Only a change, or the first refresh, saves the
 * config and applies it on the main thread.
 */
package com.obnoza.app.iptv.ui.home

import android.util.Log
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.iptv.data.HomeTitlesConfig
import com.obnoza.app.iptv.data.HomeTitlesStore
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.ui.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Consulta home_titles periodicamente enquanto a Activity está visível e aplica
 * visibilidade dinâmica da home imediatamente.
 */
class HomeTitlesAutoRefresh private constructor(
    private val activity: BaseActivity,
    private val sessionManager: SessionManager,
    private val repo: M3UAppRepository,
    private val items: List<View>
) : DefaultLifecycleObserver {

    private val store = HomeTitlesStore(activity)
    private var pollJob: Job? = null
    /**
     * Null until a refresh succeeds, and kept across stop and start, so a restarted poll reapplies
     * only when the config changes.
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
        HomeTitlesBinder.release(items)
        owner.lifecycle.removeObserver(this)
    }

    private fun startPolling() {
        // Stops a second poller from being launched if onStart runs while the current job is still
        // active.
        if (pollJob?.isActive == true) return
        pollJob = activity.lifecycleScope.launch {
            try {
                // The first refresh runs without waiting, and it forces an apply only until one
                // refresh has succeeded.
                refreshOnce(forceApply = appliedFingerprint == null)
            } catch (e: Throwable) {
                Log.w(TAG, "Falha ao carregar home_titles: ${e.message}")
            }
            while (isActive) {
                delay(INTERVAL_MS)
                // The activity can start finishing during the delay, so this is checked again
                // before polling.
                if (!isActive || activity.isFinishing) break
                try {
                    refreshOnce(forceApply = false)
                } catch (e: Throwable) {
                    Log.w(TAG, "Falha ao verificar home_titles: ${e.message}")
                }
            }
        }
    }

    private fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
    }

    private suspend fun refreshOnce(forceApply: Boolean) {
        // With no views there is nothing to apply, so the network call is skipped.
        if (activity.isFinishing || activity.isDestroyed || items.isEmpty()) return

        // A blank session device id falls back to the repository's header id.
        val deviceId = sessionManager.deviceId
            .takeIf { it.isNotBlank() }
            ?: repo.getMacHeaderDeviceId()
        val fetched = withContext(Dispatchers.IO) {
            // A failed fetch yields null, so nothing is saved or applied and the last known
            // config stays in place.
            runCatching { repo.fetchHomeTitles(deviceId) }
                .onFailure { Log.w(TAG, "Falha ao buscar home_titles: ${it.message}") }
                .getOrNull()
        } ?: return
        // The activity may finish while the IO fetch is running, so this is checked again.
        if (activity.isFinishing || activity.isDestroyed) return

        val config = HomeTitlesConfig(fetched.showHomeTitles)
        val fingerprint = config.fingerprint()
        // If the flag matches the last poll's value, the fingerprints are equal, so nothing is
        // saved or redrawn.
        if (!forceApply && fingerprint == appliedFingerprint) return

        // Saving first lets the next attach show this config before any fetch.
        store.save(config)
        appliedFingerprint = fingerprint
        Log.i(TAG, "home_titles show=${config.showHomeTitles}")

        withContext(Dispatchers.Main) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                HomeTitlesBinder.apply(items, config)
            }
        }
    }

    companion object {
        private const val TAG = "HomeTitlesRefresh"
        const val INTERVAL_MS = 20_000L

        fun attach(
            activity: BaseActivity,
            sessionManager: SessionManager,
            repo: M3UAppRepository,
            targets: List<View?>
        ): HomeTitlesAutoRefresh {
            val views = targets.filterNotNull()
            HomeTitlesStore(activity).apply {
                if (views.isNotEmpty() && !activity.isFinishing) {
                    // Shows the last stored config right away, so the home screen does not wait
                    // for the first poll.
                    HomeTitlesBinder.apply(views, load())
                }
            }
            return HomeTitlesAutoRefresh(activity, sessionManager, repo, views).also {
                activity.lifecycle.addObserver(it)
            }
        }
    }
}
