/*
 * Runs a login screen with three tabs. The MAC tab shows the device address and keeps re-checking
 * its license in the background. The P2P tab takes a code, and the credentials tab takes a
 * username, password and reseller. onCreate works out which tab to open first, and selectLoginTab
 * then sets the panels, focus chains, form width and whether the background check runs. Every
 * check, button press and manual login runs as a coroutine stored in activateJob, and the Mutex
 * lets only one tryActivate run at a time. tryActivate fetches config and license data on the IO
 * dispatcher, stores the result in SessionManager and then either opens another screen or shows a
 * status message. Once navigatingAway is set, no further checks start and the loading indicator
 * stays up.
 */
package com.obnoza.app.iptv.ui.login

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.R
import com.obnoza.app.databinding.ActivityIboLoginBinding
import com.obnoza.app.iptv.data.CredentialsConfig
import com.obnoza.app.iptv.data.LoginTab
import com.obnoza.app.iptv.data.LoginTabSelection
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.P2pConfig
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.data.ThemeManager
import com.obnoza.app.iptv.ui.BaseActivity
import com.obnoza.app.iptv.ui.expired.ExpiredPlaylistNavigator
import com.obnoza.app.iptv.util.DeviceUiUtils
import com.obnoza.app.iptv.util.QrCodeGenerator
import com.obnoza.app.iptv.util.SoftKeyboard
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class IboLoginActivity : BaseActivity() {

    companion object {
        private const val TAG = "IboLogin"
        /**
         * Delay used only when startAutoRefresh is called with immediate = false.
         */
        private const val AUTO_REFRESH_INTERVAL_MS = 8_000L
        /**
         * Both keys are used as intent extras and as saved-state keys; wherever they are read, the
         * credentials flag is checked before the P2P flag.
         */
        const val EXTRA_P2P_TAB = "p2p_tab"
        const val EXTRA_CREDENTIALS_TAB = "credentials_tab"
    }

    /**
     * These lateinit fields are set in onCreate; refreshDeviceIdentity overwrites the two identity
     * strings before each license lookup.
     */
    internal lateinit var binding: ActivityIboLoginBinding
    internal lateinit var m3uRepo: M3UAppRepository
    internal lateinit var sessionManager: SessionManager
    internal lateinit var macAddress: String
    internal lateinit var deviceIdShort: String

    /**
     * Bound to the main looper, so the check Runnable starts on the UI thread. removeCallbacks
     * only works because the same Runnable instance is reused.
     */
    internal val autoHandler = Handler(Looper.getMainLooper())
    internal lateinit var autoCheckRunnable: Runnable
    /**
     * Makes tryActivate calls wait for each other, so a background tick and a button press cannot
     * fetch and apply a license at the same time.
     */
    private val activateMutex = Mutex()
    /**
     * The most recently launched check or login coroutine; stopAutoRefresh cancels it and clears
     * it.
     */
    private var activateJob: Job? = null

    private var autoRefreshStarted = false
    /**
     * Set when routing to another screen begins; it blocks new checks and stops setAutoLoading
     * from hiding the spinner.
     */
    internal var navigatingAway = false
    /**
     * Only one of the two manual flags can be true, because selectLoginTab gives the credentials
     * flag priority.
     */
    private var p2pSelected = false
    private var credentialsSelected = false

    // Silent license check, re-posted while the MAC tab is active.
    private fun ensureAutoCheckRunnable() {
        // The Runnable is built once, so the same instance can later be removed from the handler.
        if (::autoCheckRunnable.isInitialized) return
        autoCheckRunnable = Runnable {
            // A post queued before a tab switch or navigation may still run, so the state is
            // checked again here.
            if (manualLoginSelected || navigatingAway || isFinishing || isDestroyed) return@Runnable
            // Cancels the previous check so that only one coroutine runs at a time.
            activateJob?.cancel()
            activateJob = lifecycleScope.launch { autoCheckTick(this@IboLoginActivity) }
        }
    }

    private val manualLoginSelected
        get() = p2pSelected || credentialsSelected

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the activity is already finishing, nothing is inflated. The later stopAutoRefresh
        // calls are protected by their isInitialized check.
        if (isFinishing) return

        binding = ActivityIboLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sessionManager = SessionManager(this)
        m3uRepo = M3UAppRepository(this)

        // Needs m3uRepo and binding, so it must run after both are created.
        refreshDeviceIdentity()

        binding.tvWebsite.text = "https://panel.example"
        // The QR container starts hidden; the coroutine launched by refreshQrCodeVisibility runs
        // only after onCreate returns.
        binding.qrCodeContainer.visibility = View.GONE
        binding.ivQrCode.setImageBitmap(
            QrCodeGenerator.create("https://panel.example/ativador", 400)
        )
        loadBranding()
        refreshQrCodeVisibility()

        // Must run before the focus choice below, because that choice reads the visibility of
        // loginTabs, which is set here.
        setupP2pLogin()

        // On recreation, saved state always maps to a tab, with MAC when both flags are false. On
        // a fresh start this input is null.
        val restoredTab = when {
            savedInstanceState != null -> when {
                savedInstanceState.getBoolean(EXTRA_CREDENTIALS_TAB, false) -> LoginTab.USUARIO
                savedInstanceState.getBoolean(EXTRA_P2P_TAB, false) -> LoginTab.P2P
                else -> LoginTab.MAC
            }
            else -> null
        }
        val initialTab = LoginTabSelection.resolve(
            configured = "usuario",
            p2pEnabled = P2pConfig.enabled,
            credentialsEnabled = CredentialsConfig.enabled,
            restored = restoredTab,
            requested = if (intent.getBooleanExtra(EXTRA_CREDENTIALS_TAB, false)) {
                LoginTab.USUARIO
            } else if (intent.getBooleanExtra(EXTRA_P2P_TAB, false)) {
                LoginTab.P2P
            } else {
                null
            },
            session = when {
                sessionManager.isCredentialsLogin -> LoginTab.USUARIO
                sessionManager.isP2pLogin -> LoginTab.P2P
                else -> null
            },
        )
        // MAC maps to both flags being false.
        selectLoginTab(
            p2p = initialTab == LoginTab.P2P,
            credentials = initialTab == LoginTab.USUARIO,
        )

        val initialFocus = when (initialTab) {
            LoginTab.USUARIO -> binding.tabCredentials
            LoginTab.P2P -> binding.tabP2p
            // When the tab row is hidden, tabMac cannot take focus, so focus goes to the main
            // button.
            LoginTab.MAC -> if (binding.loginTabs.visibility == View.VISIBLE) binding.tabMac else binding.btnProximo
        }
        // Lets requestFocus succeed on touch devices as well as with a D-pad.
        initialFocus.isFocusableInTouchMode = true
        initialFocus.requestFocus()

        // The button's action follows the current tab: manual login for the two manual tabs,
        // otherwise the MAC activation.
        binding.btnProximo.setOnClickListener {
            when {
                credentialsSelected -> onManualLoginClicked(credentials = true)
                p2pSelected -> onManualLoginClicked(credentials = false)
                else -> onProximoClicked()
            }
        }
        binding.btnCancelar.setOnClickListener {
            stopAutoRefresh()
            finishAffinity()
        }
    }

    override fun onStart() {
        super.onStart()
        // The check restarts immediately each time the screen returns to the foreground, but only
        // on the MAC tab.
        if (!manualLoginSelected && !navigatingAway) {
            if (!autoRefreshStarted) {
                autoRefreshStarted = true
            }
            startAutoRefresh(immediate = true)
        }
    }

    override fun onStop() {
        // Stops the pending post and the running coroutine, so no check runs while the screen is
        // not visible.
        stopAutoRefresh(cancelActiveCheck = true)
        super.onStop()
    }

    override fun onDestroy() {
        stopAutoRefresh(cancelActiveCheck = true)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved so the same tab is restored after the activity is recreated.
        outState.putBoolean(EXTRA_P2P_TAB, p2pSelected)
        outState.putBoolean(EXTRA_CREDENTIALS_TAB, credentialsSelected)
        super.onSaveInstanceState(outState)
    }

    private fun setupP2pLogin() {
        // The tab row appears only if at least one manual method is enabled; otherwise only the
        // MAC panel can be used.
        binding.loginTabs.visibility = if (P2pConfig.enabled || CredentialsConfig.enabled) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.tabP2p.visibility = if (P2pConfig.enabled) View.VISIBLE else View.GONE
        binding.tabCredentials.visibility = if (CredentialsConfig.enabled) View.VISIBLE else View.GONE
        // Tab clicks go through selectLoginTab, which checks each choice against its config flag
        // again.
        binding.tabMac.setOnClickListener { selectLoginTab(p2p = false) }
        binding.tabP2p.setOnClickListener { selectLoginTab(p2p = true) }
        binding.tabCredentials.setOnClickListener { selectLoginTab(p2p = false, credentials = true) }
        // The P2P field moves up to its tab and down to the button; its IME DONE action runs the
        // submit lambda given here. In the credentials chain, username, password and reseller link
        // to each other, and only the reseller field submits.
        bindLoginField(binding.etP2pCode, binding.tabP2p, binding.btnProximo, IboLoginP2pManualLoginFalse(this))

        bindLoginField(binding.etCredentialsUsername, binding.tabCredentials, binding.etCredentialsPassword)
        bindLoginField(binding.etCredentialsPassword, binding.etCredentialsUsername, binding.etCredentialsReseller)
        bindLoginField(
            binding.etCredentialsReseller,
            binding.etCredentialsPassword,
            binding.btnProximo,
            IboLoginP2pManualLoginTrue(this),
        )
    }

    /**
     * Links a text field to D-pad up and down targets and to IME NEXT and DONE. The keyboard opens
     * only on a click, on a confirm key on TV, or after NEXT moves to another field on TV.
     */
    private fun bindLoginField(
        field: android.widget.EditText,
        up: View,
        down: View,
        submit: (() -> Unit)? = null,
    ) {
        SoftKeyboard.suppressOnFocusForTv(field)
        field.setOnClickListener { SoftKeyboard.show(field) }
        field.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    SoftKeyboard.hide(field)
                    down.requestFocus()
                    if (down is android.widget.EditText &&
                        DeviceUiUtils.isTelevision(this@IboLoginActivity)) {
                        // Posted so the keyboard opens after the focus change has finished.
                        down.post { SoftKeyboard.show(down) }
                    }
                    true
                }
                EditorInfo.IME_ACTION_DONE -> {
                    submit?.invoke()
                    true
                }
                else -> false
            }
        }
        field.setOnKeyListener { v, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyListener false
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    SoftKeyboard.hide(v)
                    up.requestFocus()
                    true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    SoftKeyboard.hide(v)
                    down.requestFocus()
                    true
                }
                else -> {
                    // On TV a confirm key opens the keyboard. Other keys return false, so normal
                    // typing still works.
                    if (DeviceUiUtils.isTelevision(this) && SoftKeyboard.isConfirmKey(keyCode)) {
                        SoftKeyboard.show(v)
                        true
                    } else {
                        false
                    }
                }
            }
        }
    }

    /**
     * Lets callers hide the keyboard on all manual fields, or enable and disable them, in one
     * place.
     */
    internal fun loginFields(): List<android.widget.EditText> = listOf(
        binding.etP2pCode,
        binding.etCredentialsUsername,
        binding.etCredentialsPassword,
        binding.etCredentialsReseller,
    )

    private fun pendingMessage(): Int = when {
        credentialsSelected -> R.string.credentials_login_pending
        p2pSelected -> R.string.p2p_login_pending
        else -> R.string.ibo_login_status_pending
    }

    /**
     * Calling stopAutoRefresh with its defaults also cancels activateJob, so switching tabs stops
     * any check or manual login in progress.
     */
    private fun selectLoginTab(p2p: Boolean, credentials: Boolean = false) {
        stopAutoRefresh()
        // Credentials take priority, and each flag depends on its config flag. For example, with
        // both methods enabled, (p2p = true, credentials = true) selects credentials only.
        credentialsSelected = credentials && CredentialsConfig.enabled
        p2pSelected = !credentialsSelected && p2p && P2pConfig.enabled
        // Fields are enabled again here because onManualLoginClicked disables them.
        loginFields().forEach {
            SoftKeyboard.hide(it)
            it.isEnabled = true
        }
        binding.tvLoginTitle.setText(
            when {
                credentialsSelected -> R.string.login_tab_credentials
                p2pSelected -> R.string.p2p_login_title
                else -> R.string.ibo_login_title
            },
        )
        binding.tabMac.isSelected = !manualLoginSelected
        binding.tabP2p.isSelected = p2pSelected
        binding.tabCredentials.isSelected = credentialsSelected
        binding.panelMac.visibility = if (manualLoginSelected) View.GONE else View.VISIBLE
        binding.panelP2p.visibility = if (p2pSelected) View.VISIBLE else View.GONE
        binding.panelCredentials.visibility = if (credentialsSelected) View.VISIBLE else View.GONE
        binding.activationInfo.visibility = if (manualLoginSelected) View.GONE else View.VISIBLE

        val form = binding.loginForm
        val params = form.layoutParams as LinearLayout.LayoutParams
        // The manual form gets a fixed width limited by the screen. For example, with density 2, a
        // 620 dp preference gives 1240 px; with a padding of 24 px per side and a 1080 px screen,
        // the width is min(1240, 1032) = 1032. The MAC tab uses width 0 with weight 1.15 instead.
        val preferredDp = if (credentialsSelected) 620 else 520
        params.width = if (manualLoginSelected) {
            val preferredPx = (preferredDp * resources.displayMetrics.density).toInt()
            val horizontalPadding = resources.getDimensionPixelSize(R.dimen.ibo_gate_pad_h) * 2
            minOf(preferredPx, resources.displayMetrics.widthPixels - horizontalPadding)
        } else {
            0
        }
        params.weight = if (manualLoginSelected) 0f else 1.15f
        form.layoutParams = params

        val firstField = when {
            credentialsSelected -> R.id.etCredentialsUsername
            p2pSelected -> R.id.etP2pCode
            else -> R.id.btnProximo
        }
        listOf(binding.tabMac, binding.tabP2p, binding.tabCredentials).forEach {
            // D-pad down from any tab goes to the first control of the visible panel.
            it.nextFocusDownId = firstField
        }
        binding.btnProximo.nextFocusUpId = when {
            credentialsSelected -> R.id.etCredentialsReseller
            p2pSelected -> R.id.etP2pCode
            // With no tab row, up from the button points to the button itself, so focus stays
            // there.
            !P2pConfig.enabled && !CredentialsConfig.enabled -> R.id.btnProximo
            else -> R.id.tabMac
        }
        binding.btnCancelar.nextFocusUpId = binding.btnProximo.nextFocusUpId
        binding.btnProximo.setText(
            if (manualLoginSelected) R.string.login_enter else R.string.ibo_btn_proximo,
        )
        // Resets the button, spinner and status that a cancelled check or login may have left
        // changed.
        binding.btnProximo.isEnabled = true
        binding.loadingAutoRefresh.visibility = View.INVISIBLE
        binding.tvStatus.setText(pendingMessage())
        binding.tvStatus.visibility = View.VISIBLE

        if (!manualLoginSelected) {
            startAutoRefresh(immediate = true)
        }
    }

    internal fun onManualLoginClicked(credentials: Boolean) {
        // No new login starts while a job is active. Because selectLoginTab cancels the background
        // check, on a manual tab this is the earlier login.
        if (activateJob?.isActive == true) return
        // IME DONE can be triggered by a field of a panel that is not selected, so the call must
        // match the selected and enabled tab.
        if (credentials && (!credentialsSelected || !CredentialsConfig.enabled)) return
        if (!credentials && (!p2pSelected || !P2pConfig.enabled)) return
        val code = binding.etP2pCode.text?.toString().orEmpty().trim()
        val username = binding.etCredentialsUsername.text?.toString().orEmpty().trim()
        // The password is not trimmed, so spaces are kept as part of it; a password of only spaces
        // still counts as empty.
        val password = binding.etCredentialsPassword.text?.toString().orEmpty()
        val reseller = binding.etCredentialsReseller.text?.toString().orEmpty().trim()
        loginFields().forEach { SoftKeyboard.hide(it) }
        val invalid = if (credentials) {
            username.isBlank() || password.isBlank() || reseller.isBlank()
        } else {
            code.isBlank()
        }
        if (invalid) {
            showStatus(getString(if (credentials) R.string.login_error_empty else R.string.p2p_error_empty))
            (if (credentials) binding.etCredentialsUsername else binding.etP2pCode).requestFocus()
            return
        }
        // Controls stay disabled while the login runs; the next selectLoginTab call enables them
        // again.
        binding.btnProximo.isEnabled = false
        loginFields().forEach { it.isEnabled = false }
        setAutoLoading(true, getString(R.string.login_connecting))
        activateJob = lifecycleScope.launch {
            manualLogin(this@IboLoginActivity, credentials, username, password, reseller, code)
        }
    }

    private fun refreshDeviceIdentity() {
        // Locale.ROOT keeps the result the same in every device language.
        macAddress = m3uRepo.getCurrentMac().uppercase(Locale.ROOT)
        deviceIdShort = m3uRepo.getMacHeaderDeviceId()
        binding.tvMacAddress.text = macAddress
    }

    internal fun startAutoRefresh(immediate: Boolean) {
        // Removing any pending post first means at most one tick is queued at a time.
        if (manualLoginSelected || navigatingAway) return
        ensureAutoCheckRunnable()
        autoHandler.removeCallbacks(autoCheckRunnable)
        if (immediate) {
            autoHandler.post(autoCheckRunnable)
        } else {
            autoHandler.postDelayed(autoCheckRunnable, AUTO_REFRESH_INTERVAL_MS)
        }
    }

    private fun stopAutoRefresh(cancelActiveCheck: Boolean = true) {
        // The Runnable may not exist yet, for example in onDestroy after onCreate returned early.
        if (::autoCheckRunnable.isInitialized) {
            autoHandler.removeCallbacks(autoCheckRunnable)
        }
        if (cancelActiveCheck) {
            activateJob?.cancel()
            activateJob = null
        }
    }

    private fun loadBranding() {
        binding.ivBackground.setImageResource(R.drawable.bg_default)
    }

    private fun refreshQrCodeVisibility() {
        lifecycleScope.launch { refreshQrCode(this@IboLoginActivity) }
    }

    /**
     * Clears the queued tick and cancels any running check before starting the button's
     * activation. The button stays disabled until selectLoginTab enables it again.
     */
    private fun onProximoClicked() {
        binding.btnProximo.isEnabled = false
        ensureAutoCheckRunnable()
        autoHandler.removeCallbacks(autoCheckRunnable)
        activateJob?.cancel()
        activateJob = lifecycleScope.launch { proximoActivate(this@IboLoginActivity) }
    }

    /**
     * A status shown during a check survives hiding the spinner. For example, setAutoLoading(true)
     * hides tvStatus, showStatus makes it visible with an error, and setAutoLoading(false) sees it
     * is visible and keeps that text.
     */
    internal fun setAutoLoading(visible: Boolean, message: String = getString(R.string.ibo_auto_checking)) {
        if (isFinishing || isDestroyed) return
        if (visible) {
            binding.tvLoadingAuto.text = message
            binding.loadingAutoRefresh.visibility = View.VISIBLE
            binding.tvStatus.visibility = View.GONE
        } else if (!navigatingAway) {
            binding.loadingAutoRefresh.visibility = View.INVISIBLE
            if (binding.tvStatus.visibility != View.VISIBLE) {
                binding.tvStatus.setText(pendingMessage())
                binding.tvStatus.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Returns true only if it started navigation, either to demo login or into the playlists;
     * otherwise it returns false. The check before the lock avoids waiting when the result is
     * already false.
     */
    internal suspend fun tryActivate(silent: Boolean): Boolean {
        if (manualLoginSelected || navigatingAway || isFinishing || isDestroyed) return false

        return activateMutex.withLock {
            // The state may have changed while waiting for the lock.
            if (manualLoginSelected || navigatingAway || isFinishing || isDestroyed) return@withLock false

            refreshDeviceIdentity()

            val loadingMsg = if (silent) {
                getString(R.string.ibo_auto_checking)
            } else {
                getString(R.string.login_connecting)
            }
            setAutoLoading(true, loadingMsg)

            try {
                // The three fetches run one after another on the IO dispatcher, before the demo
                // decision reads their results.
                withContext(Dispatchers.IO) {
                    m3uRepo.fetchIboPlayerConfig(macAddress)
                    m3uRepo.fetchPlatformConfig(expectedMac = macAddress)
                    prefetchDemoAndCardSettings()
                }

                if (m3uRepo.isDemoLoginRequired()) {
                    navigatingAway = true
                    // activateJob is left running, so the navigation in progress is not cancelled
                    // before finish().
                    stopAutoRefresh(cancelActiveCheck = false)
                    DemoLoginActivity.start(this@IboLoginActivity)
                    finish()
                    return@withLock true
                }

                // Read again after the config fetches, so the license lookup and the session use
                // the repository's current values.
                refreshDeviceIdentity()

                val license = withContext(Dispatchers.IO) {
                    fetchLicenseStatus()
                }
                Log.d(
                    TAG,
                    "tryActivate silent=$silent active=${license.isActive} mac_registered=${license.macRegistered} paid=${license.isPaid} expired=${license.isExpired} urls=${license.urls.size} mac=$macAddress",
                )
                sessionManager.deviceId = deviceIdShort
                sessionManager.applyGuimLicense(license)
                withContext(Dispatchers.IO) {
                    prefetchRenewal()
                }

                val paymentLink = sessionManager.getRenewalInfo().paymentLink
                // Playlists with a blank URL are ignored; for example, URLs "" and "a" leave one
                // playlist.
                val playlists = license.urls.filter { it.url.isNotBlank() }
                Log.d(
                    TAG,
                    "tryActivate paymentLink=${!paymentLink.isNullOrBlank()} playlists=${playlists.size} guimIds=${sessionManager.guimUserId}/${sessionManager.guimPlaylistId} cachedIds=${sessionManager.hasGuimRenewalIds()}",
                )

                if (playlists.isNotEmpty()) {
                    val platformTheme = withContext(Dispatchers.IO) {
                        fetchLayoutTheme()
                    }
                    // The activity may have closed during the theme fetch, so this is checked
                    // again before saving the theme and navigating.
                    if (isFinishing || isDestroyed) return@withLock false
                    ThemeManager.saveLayoutTheme(this@IboLoginActivity, platformTheme)

                    // Set before routing so that any queued tick, and setAutoLoading in the
                    // finally block, do nothing.
                    navigatingAway = true
                    if (::autoCheckRunnable.isInitialized) {
                        autoHandler.removeCallbacks(autoCheckRunnable)
                    }
                    val preferredPlaylist = sessionManager.activePlaylistUrl
                    val handled = ExpiredPlaylistNavigator.routeFromLicensePlaylists(
                        activity = this@IboLoginActivity,
                        sessionManager = sessionManager,
                        m3uRepo = m3uRepo,
                        deviceIdShort = deviceIdShort,
                        license = license,
                        preferredUrl = preferredPlaylist,
                    )
                    // If routing from the license playlists did not handle the case, the
                    // navigator's default screen opens.
                    if (!handled) {
                        navigatingAway = false
                        navigatingAway = true
                        ExpiredPlaylistNavigator.open(this@IboLoginActivity)
                    }
                    return@withLock true
                }

                // Without a usable playlist, cached renewal data is cleared. A non-silent check
                // then reports whether the MAC is registered at all.
                sessionManager.clearRenewalCache()
                if (!silent) {
                    showStatus(
                        if (license.macRegistered) getString(R.string.login_no_playlist)
                        else getString(R.string.login_mac_not_released)
                    )
                }
                false
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "tryActivate falhou silent=$silent: ${e.message}", e)
                if (!silent) {
                    showStatus(getString(R.string.login_error_mac_validation))
                }
                false
            } finally {
                // When navigating away, the spinner stays visible during the transition.
                if (!navigatingAway) {
                    setAutoLoading(false)
                }
            }
        }
    }

    /**
     * The message appears both in the status line and as a toast.
     */
    internal fun showStatus(message: String) {
        if (isFinishing || isDestroyed) return
        binding.tvStatus.text = message
        binding.tvStatus.visibility = View.VISIBLE
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Back does the same as the cancel button: it stops all checks and closes the task.
            KeyEvent.KEYCODE_BACK -> {
                stopAutoRefresh(cancelActiveCheck = true)
                finishAffinity()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
