/*
 * Sends the device's Firebase Cloud Messaging token to the app's repository on an IO coroutine,
 * taking the caller's token or else asking Firebase for one; any failure is only logged.
 */
package com.obnoza.app.iptv.push

import android.content.Context
import android.util.Log
import com.obnoza.app.iptv.data.M3UAppRepository
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object FcmTokenSync {

    fun syncToken(context: Context, knownToken: String? = null) {
        val appContext = context.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // A supplied token skips the Firebase request; null or blank results register
                // nothing.
                val fcmToken = knownToken ?: fetchCurrentToken()
                if (fcmToken.isNullOrBlank()) return@launch
                M3UAppRepository(appContext).registerFcmToken(fcmToken)
            } catch (error: Exception) {
                Log.w("FCM", "syncToken falhou: ${error.message}")
            }
        }
    }

    /**
     * Bridges the Firebase task callbacks into a suspend call, turning a failure into null instead
     * of an exception.
     */
    private suspend fun fetchCurrentToken(): String? = suspendCancellableCoroutine { cont ->
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { token -> cont.resume(token) }
            .addOnFailureListener { error ->
                Log.w("FCM", "getToken falhou: ${error.message}")
                cont.resume(null)
            }
    }
}
