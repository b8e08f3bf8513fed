/*
 * Fetches the QR status on the IO dispatcher and shows or hides the QR container to match, unless
 * the activity is leaving.
 */
package com.obnoza.app.iptv.ui.login

import android.util.Log
import android.view.View

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.util.concurrent.CancellationException

/** Mostra ou oculta o QR conforme qrcode_status. */
internal suspend fun refreshQrCode(activity: IboLoginActivity) {
    val visible = try {
        withContext(Dispatchers.IO) { fetchQrVisible(activity) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w("IboLogin", "qrcode_status falhou: ${e.message}")
        // A failure other than cancellation is logged and counts as hidden.
        false
    }
    if (!activity.navigatingAway && !activity.isFinishing && !activity.isDestroyed) {
        activity.binding.qrCodeContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
