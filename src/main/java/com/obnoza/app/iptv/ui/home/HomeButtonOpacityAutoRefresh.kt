/*
 * Keeps a set of home-screen views styled from a per-device button style while the owning activity
 * is started. attach applies the cached style from HomeButtonStyleStore at once, builds the
 * refresher and registers it as a lifecycle observer. onStart then launches a coroutine in
 * lifecycleScope that fetches on IO every INTERVAL_MS, and onStop cancels it. Each fetched style
 * is normalized and fingerprinted, and it is saved and reapplied to the buttons and overlay on the
 * main thread only when forced or changed. Fetch failures are logged and retried on the next tick.
 */
package com.obnoza.app.iptv.ui.home

import android.util.Log
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.iptv.data.HomeButtonStyle
import com.obnoza.app.iptv.data.HomeButtonStyleStore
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
 * Enquanto a activity está visível: busca periodicamente o button_style do dispositivo,
 * aplica nos botões e salva no store.
 */
class HomeButtonOpacityAutoRefresh private constructor(
    private val activity: BaseActivity,
    private val sessionManager: SessionManager,
    private val repo: M3UAppRepository,
    private val buttons: List<View>,
    private val applyStyle: (List<View>, HomeButtonStyle) -> Unit,
    private val overlayView: View?,
) : DefaultLifecycleObserver {

    private val store = HomeButtonStyleStore(activity)
    private var pollJob: Job? = null
    /**
     * Stays null until the first successful apply and is kept across stop/start, so later restarts
     * do not force a reapply of an unchanged style.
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
        // Avoids a second poller when onStart arrives while the previous job is still running.
        if (pollJob?.isActive == true) return
        pollJob = activity.lifecycleScope.launch {
            // The first refresh runs without waiting. It is forced only while nothing has been
            // applied yet by this instance.
            runCatching { refreshOnce(forceApply = appliedFingerprint == null) }
                .onFailure { e ->
                    Log.w(TAG, "Falha ao carregar button_style: ${e.message}")
                }
            while (isActive) {
                delay(INTERVAL_MS)
                // The activity may have started finishing during the 20 s wait, so this is checked
                // again before fetching.
                if (!isActive || activity.isFinishing) break
                runCatching { refreshOnce(forceApply = false) }
                    .onFailure { e ->
                        Log.w(TAG, "Falha ao verificar button_style: ${e.message}")
                    }
            }
        }
    }

    private fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
    }

    private suspend fun refreshOnce(forceApply: Boolean) {
        // With no target views the refresher does nothing. The overlay then keeps only the cached
        // style applied in attach.
        if (activity.isFinishing || activity.isDestroyed || buttons.isEmpty()) return
        // A blank session device id falls back to the repository's MAC header id.
        val deviceId = sessionManager.deviceId
            .ifBlank { repo.getMacHeaderDeviceId() }
        // A failed fetch throws to the poller, so the stored and applied style stay in place.
        val remote = withContext(Dispatchers.IO) { repo.fetchButtonStyle(deviceId) }
        // The activity can finish while the IO fetch is suspended, so this is checked again before
        // touching state.
        if (activity.isFinishing || activity.isDestroyed) return

        val style = HomeButtonStyle(
            opacityPercent = HomeButtonStyle.normalizePercent(remote.opacityPercent),
            colorHex = HomeButtonStyle.normalizeHex(remote.colorHex),
        )
        val fingerprint = style.fingerprint()
        // If the remote opacity and color normalize to the fingerprint already applied, the save
        // and the UI work are both skipped.
        if (!forceApply && fingerprint == appliedFingerprint) return

        // Saving before applying means the next attach loads this style from the cache.
        store.save(style)
        appliedFingerprint = fingerprint

        Log.i(
            TAG,
            "button_style opacity=${style.opacityPercent}% color=${style.colorHex ?: "default"}",
        )
        withContext(Dispatchers.Main) {
            // The return leaves only this block, since the fingerprint is already recorded.
            if (activity.isFinishing || activity.isDestroyed) return@withContext
            applyStyle(buttons, style)
            HomeButtonStyleBinder.applyScreenOverlay(overlayView, style)
        }
    }

    companion object {
        private const val TAG = "HomeBtnStyleRefresh"
        /**
         * One fetch every 20 seconds while the activity is started.
         */
        const val INTERVAL_MS = 20_000L

        fun attach(
            activity: BaseActivity,
            sessionManager: SessionManager,
            repo: M3UAppRepository,
            targets: List<View?>,
            rowHighlight: Boolean = false,
            /**
             * View sobre o fundo da tela que recebe o mesmo estilo como sobreposição.
             */
            overlayView: View? = null,
        ): HomeButtonOpacityAutoRefresh {
            val buttons = targets.filterNotNull()
            // rowHighlight chooses which binder function restyles the buttons, both now and on
            // every refresh.
            val applyStyle: (List<View>, HomeButtonStyle) -> Unit = if (rowHighlight) {
                { views, style -> com.obnoza.app.iptv.ui.home.HomeButtonStyleBinder.applyRowHighlight(views, style) }
            } else {
                { views, style -> com.obnoza.app.iptv.ui.home.HomeButtonStyleBinder.apply(views, style) }
            }
            val store = HomeButtonStyleStore(activity)

            // Aplica o cache imediatamente para evitar o estado default até a primeira busca.
            if (!activity.isFinishing) {
                val cached = store.load()
                if (buttons.isNotEmpty()) applyStyle(buttons, cached)
                // The overlay gets the cached style even when there are no buttons.
                com.obnoza.app.iptv.ui.home.HomeButtonStyleBinder.applyScreenOverlay(overlayView, cached)
            }

            // Adding the observer to a lifecycle that is already started replays onStart, so
            // polling begins immediately.
            return HomeButtonOpacityAutoRefresh(
                activity = activity,
                sessionManager = sessionManager,
                repo = repo,
                buttons = buttons,
                applyStyle = applyStyle,
                overlayView = overlayView,
            ).also { activity.lifecycle.addObserver(it) }
        }
    }
}
