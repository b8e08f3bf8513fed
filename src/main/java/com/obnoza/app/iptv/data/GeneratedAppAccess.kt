/*
 * Gates the app's activities behind a server-side access check. check posts the app key and
 * package name with a device id header, stores whether access was allowed and when, and returns
 * null or a message for the user. On resume, the lifecycle callback opens the access screen at
 * once if the last result is negative or older than the interval; otherwise it starts a coroutine
 * that re-checks when the interval runs out. Pause cancels that coroutine. The valid and checkedAt
 * fields are the state shared between check and the callbacks.
 */
package com.obnoza.app.iptv.data

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import com.obnoza.app.iptv.api.ApiClient
import com.obnoza.app.iptv.ui.access.GeneratedAppAccessActivity
import com.obnoza.app.iptv.ui.integrity.IntegrityLockActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.CancellationException

object GeneratedAppAccess : Application.ActivityLifecycleCallbacks {
    private const val CHECK_INTERVAL = 60_000L
    /**
     * Main.immediate keeps openGate's startActivity on the main thread, and check moves itself to
     * IO. SupervisorJob stops one failed monitor from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var monitor: Job? = null
    /**
     * Stays false until a check succeeds, so the first resume always opens the gate.
     */
    private var valid = false
    /**
     * Uses elapsedRealtime, so changes to the wall clock do not shift the interval.
     */
    private var checkedAt = 0L

    /**
     * Returns null when access is allowed. A network or parse failure clears valid but leaves
     * checkedAt unchanged.
     */
    suspend fun check(context: Context): String? = withContext(Dispatchers.IO) {
        val unavailable = "Não foi possível validar a liberação do aplicativo. Verifique sua conexão e tente novamente."
        val response = try {
            val payload = JSONObject()
                .put("app_key_dev", "YOUR_APP_KEY_DEV")
                .put("package_name", "com.obnoza.app")
            val request = Request.Builder()
                .url(ApiClient.M3U_BASE_URL.trimEnd('/') + "/api/v5/ibo-new-generator/access")
                .header("Device-Id", M3UAppRepository(context.applicationContext).getMacHeaderDeviceId())
                .post(payload.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
            ApiClient.sharedHttpClient.newCall(request).execute()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            valid = false
            return@withContext unavailable
        }
        try {
            response.use { r ->
                val json = if (r.isSuccessful) JSONObject(r.body?.string().orEmpty()) else null
                valid = json?.optBoolean("allowed", false) == true
                // Set for any parsed reply, including a denial.
                checkedAt = SystemClock.elapsedRealtime()
                if (valid) {
                    null
                } else when (json?.optString("reason")) {
                    "subscription_inactive" -> "A assinatura IBO New - Gerador não está paga ou está vencida. Entre em contato com o responsável."
                    "app_paused" -> "Este aplicativo está pausado. Entre em contato com o responsável."
                    "app_not_found" -> "Aplicativo não autorizado. Entre em contato com o responsável."
                    else -> unavailable
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            valid = false
            unavailable
        }
    }

    /**
     * Cancelling first keeps at most one loop running. The gate and lock screens are exempt
     * because resuming the gate with valid false would otherwise relaunch it.
     */
    override fun onActivityResumed(activity: Activity) {
        monitor?.cancel()
        if (activity is GeneratedAppAccessActivity || activity is IntegrityLockActivity) return
        // If the last check was 45 s ago, the monitor waits 15 s. If it was 61 s ago, the gate
        // opens now.
        if (!valid || SystemClock.elapsedRealtime() - checkedAt >= CHECK_INTERVAL) {
            openGate(activity)
            return
        }
        monitor = scope.launch {
            while (isActive) {
                // Sleeps for the rest of the interval, at least 1 s. After a passing check the
                // next wait is about 60 s.
                delay((CHECK_INTERVAL - (SystemClock.elapsedRealtime() - checkedAt)).coerceAtLeast(1000L))
                // Both a denial and an unreachable server open the gate and end the loop.
                if (check(activity) != null) {
                    openGate(activity)
                    break
                }
            }
        }
    }

    private fun openGate(activity: Activity) {
        // CLEAR_TASK removes the task's activities, leaving the gate as the only one.
        activity.startActivity(
            Intent(activity, GeneratedAppAccessActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    override fun onActivityPaused(activity: Activity) { monitor?.cancel(); monitor = null }
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
