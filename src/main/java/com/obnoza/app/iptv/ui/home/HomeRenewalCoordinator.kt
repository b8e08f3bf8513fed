/*
 * Runs the renewal UI on a home screen: it binds the renewal buttons, then polls every 30 seconds
 * while the activity is at least STARTED, refreshing renewal info on the IO dispatcher and
 * updating button visibility and any open dialog. When the stored auth response is expired, it
 * hands off to ExpiredPlaylistNavigator and ends the poll for that STARTED cycle if that call
 * returns true. One full-screen dialog at a time is tracked through activeDialog and
 * activeDialogContent, which showPromptDialog sets and the dismiss listener clears, so a changed
 * payment link can be applied to the open dialog in place. On a television the link is shown as a
 * QR code, and on other devices it is opened with an ACTION_VIEW intent. The companion builds the
 * renewal info, running a license check first when the user or playlist id is blank.
 */
package com.obnoza.app.iptv.ui.home

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.obnoza.app.R
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.PlaylistExpiryChecker
import com.obnoza.app.iptv.data.PlaylistRenewalInfo
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.ui.expired.ExpiredPlaylistNavigator
import com.obnoza.app.iptv.util.DeviceUiUtils
import com.obnoza.app.iptv.util.QrCodeGenerator
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Renovação de assinatura na home + aviso de expiração com QR.
 */
class HomeRenewalCoordinator(
    private val activity: AppCompatActivity,
    private val sessionManager: SessionManager,
    private val m3uRepo: M3UAppRepository,
    renewalButton: View?,
    private val showExpiryPrompt: Boolean = true,
    private val checkUrgentNotice: Boolean = true,
    private val alwaysShowRenewalButton: Boolean = false,
    extraRenewalButtons: List<View> = emptyList()
) {
    /**
     * Null buttons are dropped, and distinct keeps a view passed both as renewalButton and in
     * extraRenewalButtons from being bound twice.
     */
    private val renewalButtons = (listOfNotNull(renewalButton) + extraRenewalButtons).distinct()
    private var activeDialog: Dialog? = null
    /**
     * The inflated view of the open dialog is kept so refreshOpenDialogIfNeeded can find its QR
     * image and buttons without rebuilding the dialog.
     */
    private var activeDialogContent: View? = null
    /**
     * This is set before maybeShowExpiryPrompt runs, so the prompt is considered at most once per
     * coordinator, even when the gate or the day count then declines it.
     */
    private var expiryPromptChecked = false

    /**
     * Each call rebinds the click listeners and launches another poll coroutine.
     */
    fun bind() {
        if (checkUrgentNotice) {
            HomeNoticeCoordinator.checkAndShow(activity, m3uRepo)
        }
        renewalButtons.forEach { btn ->
            btn.visibility = if (alwaysShowRenewalButton) View.VISIBLE else View.GONE
            btn.setOnClickListener {
                activity.lifecycleScope.launch {
                    // Info is refreshed at click time so the link acted on is current; without a
                    // link, the expired-playlist screen is opened instead.
                    val info = withContext(Dispatchers.IO) { refreshRenewalInfo() }
                    if (info.hasPaymentLink) openRenewalPayment(info)
                    else ExpiredPlaylistNavigator.open(activity, false)
                }
            }
        }

        activity.lifecycleScope.launch {
            // repeatOnLifecycle cancels this block when the activity drops below STARTED and runs
            // it again on the next start, so polling stops in the background.
            activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (isActive) {
                    try {
                        if (PlaylistExpiryChecker.isExpired(sessionManager.getAuthResponse())) {
                            if (withContext(Dispatchers.IO) {
                                    // A true result leaves the block for this STARTED cycle; no
                                    // renewal refresh or prompt runs until the activity starts
                                    // again.
                                    ExpiredPlaylistNavigator.resolveExpiredOrSwitchPlaylist(
                                        activity,
                                        sessionManager,
                                        m3uRepo
                                    )
                                }
                            ) return@repeatOnLifecycle
                        }
                        // The link is read before the refresh, because the refresh can save new
                        // info; orEmpty makes a null new link equal an empty cached one, so no
                        // dialog rewrite happens.
                        val previousLink = sessionManager.cachedPaymentLink
                        val info = withContext(Dispatchers.IO) { refreshRenewalInfo() }
                        updateRenewalButton(info)
                        if (previousLink != info.paymentLink.orEmpty()) {
                            refreshOpenDialogIfNeeded(info)
                        }
                        if (showExpiryPrompt && !expiryPromptChecked) {
                            expiryPromptChecked = true
                            maybeShowExpiryPrompt(info)
                        }
                    } catch (t: Throwable) {
                        // A failed poll is only logged, and the loop goes on to the delay and
                        // tries again.
                        Log.w("HomeRenewal", "poll falhou: ${t.message}")
                    }
                    delay(POLL_INTERVAL_MS)
                }
            }
        }
    }

    suspend fun refreshRenewalInfo(): PlaylistRenewalInfo =
        Companion.refreshRenewalInfo(sessionManager, m3uRepo)

    /**
     * alwaysShowRenewalButton takes precedence, so a missing link never hides the buttons in that
     * mode.
     */
    private fun updateRenewalButton(info: PlaylistRenewalInfo) {
        renewalButtons.forEach { btn ->
            btn.visibility = when {
                alwaysShowRenewalButton -> View.VISIBLE
                info.hasPaymentLink -> View.VISIBLE
                else -> View.GONE
            }
        }
    }

    /**
     * Does nothing when no dialog is open; otherwise it rewires the action button and the QR for
     * the new info, leaving the title and message as they were.
     */
    private fun refreshOpenDialogIfNeeded(info: PlaylistRenewalInfo) {
        val content = activeDialogContent ?: return
        val ivQr = content.findViewById<ImageView>(R.id.ivRenewalQr)
        val tvQrHint = content.findViewById<TextView>(R.id.tvRenewalQrHint)
        val btnAction = content.findViewById<TextView>(R.id.btnRenewalAction)
        val btnClose = content.findViewById<TextView>(R.id.btnRenewalClose)
        btnAction.visibility = if (info.hasPaymentLink) View.VISIBLE else View.GONE
        // On a television the action only closes the dialog, since the QR carries the link;
        // elsewhere it opens the link and then closes.
        btnAction.setOnClickListener {
            val link = info.paymentLink ?: return@setOnClickListener
            if (DeviceUiUtils.isTelevision(activity)) {
                activeDialog?.dismiss()
            } else {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                activeDialog?.dismiss()
            }
        }
        setupRenewalDialogButtons(activeDialog, btnAction, btnClose)
        // Unlike showPromptDialog, this ignores the dialog's showQrOnTv flag, so any open dialog
        // on a television gets a QR once a link exists.
        val showQr = DeviceUiUtils.isTelevision(activity) && info.hasPaymentLink
        if (showQr) {
            ivQr.visibility = View.VISIBLE
            tvQrHint.visibility = View.VISIBLE
            ivQr.setImageBitmap(QrCodeGenerator.create(info.paymentLink!!, 512))
        } else {
            ivQr.visibility = View.GONE
            tvQrHint.visibility = View.GONE
        }
    }

    /**
     * Checks run in order: the prompt gate, then expiry (which routes to the expired flow instead
     * of prompting), then the day count.
     */
    private fun maybeShowExpiryPrompt(info: PlaylistRenewalInfo) {
        if (!RenewalPromptGate.shouldShow()) return
        if (PlaylistExpiryChecker.isExpired(sessionManager.getAuthResponse())) {
            activity.lifecycleScope.launch {
                ExpiredPlaylistNavigator.resolveExpiredOrSwitchPlaylist(activity, sessionManager, m3uRepo)
            }
            return
        }
        val daysLeft = daysUntilExpiry() ?: return
        // With EXPIRY_WARNING_DAYS at 5, 5 days left prompts and 6 does not; an already-past date
        // gives zero or negative days, which also prompt.
        if (daysLeft > EXPIRY_WARNING_DAYS) return

        // Negative counts display as 0, so a date 1 day past reads as 0 days.
        val daysDisplay = daysLeft.coerceAtLeast(0)
        // The gate is marked before the dialog is built, so a failure in building it still counts
        // as shown; showPromptDialog is told not to mark it again.
        RenewalPromptGate.markShown()
        try {
            val title = activity.getString(R.string.renewal_expiry_title)
            val message = when {
                info.hasPaymentLink ->
                    activity.getString(R.string.renewal_expiry_message_with_link, daysDisplay)
                else ->
                    activity.getString(R.string.renewal_expiry_message_contact, daysDisplay)
            }
            showPromptDialog(title, message, info, showQrOnTv = info.hasPaymentLink, markPromptShown = false)
        } catch (t: Throwable) {
            Log.w("HomeRenewal", "prompt falhou: ${t.message}")
        }
    }

    /**
     * A missing link returns silently, without opening anything.
     */
    private fun openRenewalPayment(info: PlaylistRenewalInfo) {
        val link = info.paymentLink ?: return
        if (DeviceUiUtils.isTelevision(activity)) {
            showPromptDialog(
                title = activity.getString(R.string.renewal_payment_title),
                message = activity.getString(R.string.renewal_qr_hint),
                info = info,
                showQrOnTv = true,
                markPromptShown = false
            )
        } else {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }
    }

    private fun showPromptDialog(
        title: String,
        message: String,
        info: PlaylistRenewalInfo,
        showQrOnTv: Boolean,
        markPromptShown: Boolean = false
    ) {
        if (markPromptShown) RenewalPromptGate.markShown()
        // Any earlier dialog is closed so only one renewal dialog is tracked.
        activeDialog?.dismiss()

        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val content = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_renewal_prompt, null, false)
        dialog.setContentView(content)
        dialog.setCancelable(true)

        val root = content.findViewById<View>(R.id.renewalDialogRoot)
        val card = content.findViewById<View>(R.id.renewalDialogCard)
        val tvTitle = content.findViewById<TextView>(R.id.tvRenewalTitle)
        val tvMessage = content.findViewById<TextView>(R.id.tvRenewalMessage)
        val ivQr = content.findViewById<ImageView>(R.id.ivRenewalQr)
        val tvQrHint = content.findViewById<TextView>(R.id.tvRenewalQrHint)
        val btnAction = content.findViewById<TextView>(R.id.btnRenewalAction)
        val btnClose = content.findViewById<TextView>(R.id.btnRenewalClose)

        tvTitle.text = title
        tvMessage.text = message

        // The QR needs all three: the caller's flag, a television, and a payment link.
        val showQr = showQrOnTv && DeviceUiUtils.isTelevision(activity) && info.hasPaymentLink
        if (showQr) {
            ivQr.visibility = View.VISIBLE
            tvQrHint.visibility = View.VISIBLE
            ivQr.setImageBitmap(QrCodeGenerator.create(info.paymentLink!!, 512))
        } else {
            ivQr.visibility = View.GONE
            tvQrHint.visibility = View.GONE
        }

        btnAction.visibility = if (info.hasPaymentLink) View.VISIBLE else View.GONE
        btnAction.setOnClickListener {
            val link = info.paymentLink ?: return@setOnClickListener
            if (DeviceUiUtils.isTelevision(activity)) {
                dialog.dismiss()
            } else {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                dialog.dismiss()
            }
        }
        btnClose.setOnClickListener { dialog.dismiss() }
        // The root and card cannot take focus, so D-pad navigation stays on the two buttons.
        root.isFocusable = false
        card.isFocusable = false
        if (DeviceUiUtils.isTelevision(activity)) {
            // On a television, clicks on the backdrop do nothing; on other devices a tap on it
            // closes the dialog.
            root.setOnClickListener(null)
        } else {
            root.setOnClickListener { dialog.dismiss() }
        }

        setupRenewalDialogButtons(dialog, btnAction, btnClose)

        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dialog.dismiss()
                true
            } else false
        }

        dialog.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.setOnDismissListener {
            // The identity check keeps a late dismiss callback from an older dialog from clearing
            // the references to a newer one.
            if (activeDialog === dialog) {
                activeDialog = null
                activeDialogContent = null
            }
        }
        activeDialog = dialog
        activeDialogContent = content
        dialog.show()
    }

    /**
     * Called for a new dialog before it shows and from refreshOpenDialogIfNeeded while it is
     * showing, so focus is requested either right away or when the dialog appears.
     */
    private fun setupRenewalDialogButtons(
        dialog: Dialog?,
        btnAction: TextView,
        btnClose: TextView
    ) {
        val enterKeys = setOf(
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_NUMPAD_ENTER
        )
        // D-pad center and both Enter keys click the focused button on key down, so remote
        // controls can trigger it.
        val clickOnEnter = View.OnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode in enterKeys) {
                v.performClick()
                true
            } else false
        }
        listOf(btnAction, btnClose).forEach { btn ->
            btn.isFocusable = true
            btn.isClickable = true
            btn.isFocusableInTouchMode = true
            btn.setOnKeyListener(clickOnEnter)
        }
        // With the action visible, down from it goes to close and up from close returns to it;
        // otherwise up from close points at itself, so focus cannot leave.
        if (btnAction.visibility == View.VISIBLE) {
            btnAction.nextFocusDownId = R.id.btnRenewalClose
            btnClose.nextFocusUpId = R.id.btnRenewalAction
        } else {
            btnClose.nextFocusUpId = R.id.btnRenewalClose
        }
        val focusTarget = if (btnAction.visibility == View.VISIBLE) btnAction else btnClose
        if (dialog?.isShowing == true) {
            focusTarget.post { focusTarget.requestFocus() }
        } else {
            // For a dialog not yet shown, this replaces any existing show listener on it.
            dialog?.setOnShowListener {
                focusTarget.post { focusTarget.requestFocus() }
            }
        }
        if (dialog == null) {
            focusTarget.post { focusTarget.requestFocus() }
        }
    }

    /**
     * expDate is read as epoch seconds; a missing or non-numeric value gives null and no prompt.
     */
    private fun daysUntilExpiry(): Int? {
        val expTs = sessionManager.getAuthResponse()?.userInfo?.expDate?.toLongOrNull() ?: return null
        val expMillis = expTs * 1000L
        val diff = expMillis - System.currentTimeMillis()
        // toDays truncates toward zero: 2.5 days ahead gives 2, and 1.5 days past gives -1.
        return TimeUnit.MILLISECONDS.toDays(diff).toInt()
    }

    /**
     * The references are cleared right away rather than waiting for the dismiss listener.
     */
    fun dismissDialog() {
        activeDialog?.dismiss()
        activeDialog = null
        activeDialogContent = null
    }

    companion object {
        private const val POLL_INTERVAL_MS = 30_000L
        private const val EXPIRY_WARNING_DAYS = 5

        /**
         * The result is discarded; the call only fills the renewal info stored in sessionManager
         * for later reads.
         */
        suspend fun prefetchRenewal(
            sessionManager: SessionManager,
            m3uRepo: M3UAppRepository
        ) {
            refreshRenewalInfo(sessionManager, m3uRepo)
        }

        suspend fun refreshRenewalInfo(
            sessionManager: SessionManager,
            m3uRepo: M3UAppRepository
        ): PlaylistRenewalInfo {
            // Direct-login sessions return the stored renewal info without any network lookup.
            if (sessionManager.isDirectLogin) {
                return sessionManager.getRenewalInfo()
            }

            var userId = sessionManager.guimUserId
            var playlistId = sessionManager.guimPlaylistId

            // Blank ids trigger a license check keyed by the session device id, or the
            // repository's MAC-header id when that is blank.
            if (userId.isBlank() || playlistId.isBlank()) {
                try {
                    val deviceId = sessionManager.deviceId.ifBlank { m3uRepo.getMacHeaderDeviceId() }
                    val license = m3uRepo.checkLicense(deviceId)
                    sessionManager.applyGuimLicense(license)
                    userId = sessionManager.guimUserId
                    playlistId = sessionManager.guimPlaylistId
                } catch (_: Exception) {
                }
            }

            if (userId.isNotBlank() && playlistId.isNotBlank()) {
                // A null fetch leaves the previously saved info in place, so callers get the last
                // known renewal info rather than an empty one.
                m3uRepo.fetchPlaylistRenewalLink(userId, playlistId)?.let {
                    sessionManager.saveRenewalInfo(it)
                }
            }
            return sessionManager.getRenewalInfo()
        }

    }
}
