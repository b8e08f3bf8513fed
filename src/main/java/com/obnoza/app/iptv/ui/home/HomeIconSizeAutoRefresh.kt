/*
 * Keeps the home screen icons sized to a remotely fetched percentage while the activity is
 * started. attach applies the locally stored size at once and registers the observer. onStart
 * launches a coroutine that fetches immediately and then every INTERVAL_MS, and onStop or
 * onDestroy cancel it. Each fetch normalizes the percent and compares its fingerprint with the
 * last applied one. Only when it differs is the size saved to the store and reapplied to the icons
 * on the main thread.
 */
package com.obnoza.app.iptv.ui.home

import android.util.Log
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.iptv.data.HomeIconSize
import com.obnoza.app.iptv.data.HomeIconSizeStore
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
 * Verifica `home_icon_size` a cada 20 segundos enquanto a home está visível.
 */
class HomeIconSizeAutoRefresh private constructor(
    private val activity: BaseActivity,
    private val sessionManager: SessionManager,
    private val repo: M3UAppRepository,
    private val icons: List<ImageView>,
) : DefaultLifecycleObserver {

    private val store = HomeIconSizeStore(activity)
    private var pollJob: Job? = null
    /**
     * Fingerprint of the last size saved and applied. It is null until the first successful fetch,
     * and that null forces the first fetch to apply even an unchanged size.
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
        owner.lifecycle.removeObserver(this)
    }

    private fun startPolling() {
        // Stops a second loop from being launched if onStart arrives while a job is still running.
        if (pollJob?.isActive == true) return
        pollJob = activity.lifecycleScope.launch {
            // After a stop and start cycle the fingerprint is kept, so the first fetch of the new
            // loop applies only a changed size.
            runCatching { refreshOnce(forceApply = appliedFingerprint == null) }
                .onFailure { Log.w(TAG, "Falha ao carregar home_icon_size: ${it.message}") }
            while (isActive) {
                delay(INTERVAL_MS)
                // Checked again after the delay because the activity may have started finishing
                // while the loop waited.
                if (!isActive || activity.isFinishing) break
                runCatching { refreshOnce(forceApply = false) }
                    .onFailure { Log.w(TAG, "Falha ao verificar home_icon_size: ${it.message}") }
            }
        }
    }

    private fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
    }

    private suspend fun refreshOnce(forceApply: Boolean) {
        if (activity.isFinishing || activity.isDestroyed) return
        if (icons.isEmpty()) return

        // Uses the repository's header device id when the session deviceId is blank.
        val mac = sessionManager.deviceId.ifBlank { repo.getMacHeaderDeviceId() }
        val remote = withContext(Dispatchers.IO) {
            try {
                repo.fetchHomeIconSize(mac)
            } catch (_: Throwable) {
                null
            }
        } ?: return
        // Checked again because the activity may have finished during the IO call.
        if (activity.isFinishing || activity.isDestroyed) return

        val size = HomeIconSize(HomeIconSize.normalize(remote.percent))
        val fingerprint = size.fingerprint()
        if (!forceApply && fingerprint == appliedFingerprint) return

        store.save(size)
        appliedFingerprint = fingerprint
        Log.i(TAG, "home_icon_size=${size.percent}%")

        withContext(Dispatchers.Main) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                HomeIconSizeBinder.apply(icons, size)
            }
        }
    }

    companion object {
        private const val TAG = "HomeIconSizeRefresh"
        const val INTERVAL_MS = 20_000L

        fun attach(
            activity: BaseActivity,
            sessionManager: SessionManager,
            repo: M3UAppRepository,
            targets: Collection<ImageView?>,
        ): HomeIconSizeAutoRefresh {
            // Drops nulls and removes duplicate views so that each icon is sized once.
            val icons = targets.filterNotNull().distinct()
            val store = HomeIconSizeStore(activity)
            if (icons.isNotEmpty() && !activity.isFinishing) {
                HomeIconSizeBinder.apply(icons, store.load())
            }
            return HomeIconSizeAutoRefresh(activity, sessionManager, repo, icons).also {
                activity.lifecycle.addObserver(it)
            }
        }
    }
}
