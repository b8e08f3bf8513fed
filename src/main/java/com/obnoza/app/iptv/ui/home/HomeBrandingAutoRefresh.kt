/*
 * Keeps the home screen's branding in step with the server while the activity is started, by
 * polling every INTERVAL_MS for the layout theme, background, logo and optionally banner URLs.
 * Each image or banner list is compared with the fingerprint last seen, and only changed content
 * is redrawn on the main thread. A theme change instead saves the new theme, relaunches the home
 * router and stops all further polling. Callers create it through attach and may seed the
 * fingerprints with what is already displayed, so the first poll can tell whether the server
 * content differs from it.
 */
package com.obnoza.app.iptv.ui.home

import android.util.Log
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.ThemeManager
import com.obnoza.app.iptv.ui.BaseActivity
import com.obnoza.app.iptv.ui.BrandingImages
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Polling do branding e do tema de layout enquanto a Home está visível.
 * Troca logo/background/banners na mesma Activity; se o tema de layout mudar, reabre o roteador.
 */
class HomeBrandingAutoRefresh private constructor(
    private val activity: BaseActivity,
    private val repo: M3UAppRepository,
    private val logoView: ImageView?,
    private val backgroundView: ImageView?,
    private val onBannersChanged: ((List<String>) -> Unit)?,
) : DefaultLifecycleObserver {

    /**
     * Only one polling loop may exist at a time; startPolling reuses this job while it is still
     * active.
     */
    private var pollJob: Job? = null
    /**
     * A null fingerprint means no baseline yet, so the first fetched value is only recorded and is
     * not redrawn.
     */
    private var logoHash: String? = null
    private var backgroundHash: String? = null
    private var bannersKey: String? = null
    /**
     * Only refreshOnce sets this in the shown code. Once true, the loop exits and startPolling
     * refuses to restart.
     */
    internal var themeSwitchPending: Boolean = false

    /**
     * Null bytes leave the previous hash untouched.
     */
    fun seedLogo(bytes: ByteArray?) {
        if (bytes != null) logoHash = sha256(bytes)
    }

    fun seedBackground(bytes: ByteArray?) {
        if (bytes != null) backgroundHash = sha256(bytes)
    }

    fun seedBanners(urls: List<String>) {
        bannersKey = bannersFingerprint(urls)
    }

    override fun onStart(owner: LifecycleOwner) {
        startPolling()
    }

    override fun onStop(owner: LifecycleOwner) {
        stopPolling()
    }

    /**
     * Removing itself here stops a destroyed lifecycle from keeping a reference to this observer.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        stopPolling()
        owner.lifecycle.removeObserver(this)
    }

    private fun startPolling() {
        if (pollJob?.isActive == true) return
        if (themeSwitchPending) return
        pollJob = activity.lifecycleScope.launch {
            // The loop waits before each check, so the first server check comes 20 s after
            // onStart. Conditions are checked again after the delay because a stop, theme switch
            // or finish may have happened during it.
            while (isActive && !themeSwitchPending) {
                delay(INTERVAL_MS)
                if (!isActive || themeSwitchPending || activity.isFinishing) break
                // A failed check is logged, and the next cycle tries again.
                runCatching { refreshOnce() }
                    .onFailure { Log.w(TAG, "Falha ao verificar branding: ${it.message}") }
            }
        }
    }

    private fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
    }

    private suspend fun refreshOnce() {
        // The theme is checked first; when it changed, the image and banner checks are skipped for
        // this cycle.
        val macId = repo.getMacHeaderDeviceId()
        val remoteTheme = withContext(Dispatchers.IO) {
            repo.fetchLayoutTheme(macId)
        }
        val localTheme = ThemeManager.getLayoutTheme(activity)
        if (remoteTheme != localTheme) {
            Log.i(TAG, "Tema alterado: $localTheme -> $remoteTheme")
            themeSwitchPending = true
            // The new theme is saved before the router intent is created and this activity is
            // finished.
            ThemeManager.saveLayoutTheme(activity, remoteTheme)
            withContext(Dispatchers.Main) {
                if (!activity.isFinishing) {
                    activity.startActivity(HomeRouter.createHomeIntent(activity))
                    activity.finish()
                }
            }
            return
        }

        val bg = withContext(Dispatchers.IO) { repo.getBackgroundBytes(macId) }
        if (bg != null) {
            val h = sha256(bg)
            // For example, a seeded background with hash A and fetched bytes with hash B update
            // the stored hash to B and redraw. Fetching A again causes no redraw.
            if (backgroundHash == null) {
                backgroundHash = h
            } else if (h != backgroundHash) {
                backgroundHash = h
                Log.i(TAG, "Background atualizado")
                withContext(Dispatchers.Main) {
                    // The view is skipped if the activity was destroyed while the bytes were being
                    // fetched.
                    backgroundView?.takeIf { !activity.isDestroyed }?.let { view ->
                        BrandingImages.loadBackground(activity, view, bg, true)
                    }
                }
            }
        }

        val logo = withContext(Dispatchers.IO) { repo.getLogoBytes(macId) }
        if (logo != null) {
            val h = sha256(logo)
            if (logoHash == null) {
                logoHash = h
            } else if (h != logoHash) {
                logoHash = h
                Log.i(TAG, "Logo atualizado")
                withContext(Dispatchers.Main) {
                    logoView?.takeIf { !activity.isDestroyed }?.let { view ->
                        BrandingImages.loadLogo(activity, view, logo, true)
                    }
                }
            }
        }

        // Banners are fetched only when a change callback was given to attach.
        onBannersChanged?.let { notify ->
            val urls = withContext(Dispatchers.IO) { repo.getBannerUrls(macId) }
            val key = bannersFingerprint(urls)
            if (bannersKey == null) {
                bannersKey = key
            } else if (key != bannersKey) {
                bannersKey = key
                Log.i(TAG, "Banners atualizados (${urls.size})")
                withContext(Dispatchers.Main) {
                    if (!activity.isFinishing) notify(urls)
                }
            }
        }
    }

    companion object {
        private const val TAG = "BrandingRefresh"
        /** Intervalo entre verificações ao servidor (ms). */
        const val INTERVAL_MS = 20_000L

        /**
         * The constructor is private, so this is the way to build the refresher and register it on
         * the activity lifecycle.
         */
        fun attach(
            activity: BaseActivity,
            repo: M3UAppRepository,
            logoView: ImageView?,
            backgroundView: ImageView?,
            onBannersChanged: ((List<String>) -> Unit)? = null,
        ): HomeBrandingAutoRefresh {
            val observer = HomeBrandingAutoRefresh(
                activity = activity,
                repo = repo,
                logoView = logoView,
                backgroundView = backgroundView,
                onBannersChanged = onBannersChanged,
            )
            activity.lifecycle.addObserver(observer)
            return observer
        }

        fun sha256(bytes: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

        /**
         * The fingerprint depends on order: [a, b] gives "a\nb" but [b, a] gives "b\na", so
         * reordering alone counts as a change.
         */
        fun bannersFingerprint(urls: List<String>): String =
            urls.joinToString("\n")
    }
}
