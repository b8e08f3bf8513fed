/*
 * Keeps the screen on for each activity that calls activate, and holds one shared partial wake
 * lock while at least one such activity is counted. activate and deactivate work as a pair: the
 * counter decides when the wake lock is released, and both are synchronized so the count and the
 * lock change together. The battery-optimization helpers ask for, or check, this package's
 * exemption from battery optimization on API 23 and above.
 */
package com.obnoza.app.iptv.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Log

/**
 * Centralizador de gerenciamento de manter a tela acesa durante a reprodução de mídia.
 */
object ScreenKeepAliveManager {
    private const val TAG = "KeepAlive"
    private const val WAKELOCK_TAG = "com.obnoza.app:playback"

    // Contador de activities ativas usando keep-alive
    private var activeCount = 0
    /**
     * Shared by all counted activities; null or not held means no playback wake lock is in effect.
     */
    private var globalWakeLock: PowerManager.WakeLock? = null

    @Synchronized
    fun activate(activity: Activity) {
        try {
            activity.window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (e: Exception) {
            Log.w(TAG, "Erro ao adicionar FLAG_KEEP_SCREEN_ON: ${e.message}")
        }

        activeCount++
        if (globalWakeLock == null || globalWakeLock?.isHeld != true) {
            acquireWakeLock(activity)
        }
        Log.d(TAG, "KeepAlive ativado. Activities ativas: $activeCount")
    }

    @Synchronized
    fun deactivate(activity: Activity) {
        try {
            activity.window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (e: Exception) {
            Log.w(TAG, "Erro ao remover FLAG_KEEP_SCREEN_ON: ${e.message}")
        }

        // An unmatched deactivate resets the count to 0 and releases the lock instead of leaving a
        // negative count.
        activeCount--
        if (activeCount <= 0) {
            activeCount = 0
            releaseWakeLock()
        }
        Log.d(TAG, "KeepAlive desativado. Activities ativas: $activeCount")
    }

    private fun acquireWakeLock(context: Context) {
        try {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return
            // Libera o anterior caso exista
            releaseWakeLock()
            globalWakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                WAKELOCK_TAG
            ).apply {
                // Not reference-counted, so the single release in releaseWakeLock frees it however
                // many times it was acquired. The timeout is 12 * 60 * 60 * 1000 = 43,200,000 ms.
                setReferenceCounted(false)
                // Timeout de segurança de 12 horas
                acquire(12 * 60 * 60 * 1000L)
            }
            Log.i(TAG, "WakeLock global adquirido (12h timeout)")
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao adquirir WakeLock: ${e.message}")
        }
    }

    private fun releaseWakeLock() {
        try {
            globalWakeLock?.let {
                if (it.isHeld) {
                    it.release()
                    Log.i(TAG, "WakeLock global liberado")
                }
            }
            // Dropped even when the lock had already lapsed, so the next activate creates a fresh
            // one.
            globalWakeLock = null
        } catch (e: Exception) {
            Log.w(TAG, "Erro ao liberar WakeLock: ${e.message}")
        }
    }

    /**
     * Solicita ao Android que exclua este aplicativo da otimização de bateria.
     */
    fun requestBatteryOptimizationExemption(activity: Activity) {
        // The exemption request and its check exist only from API 23, so older versions return
        // without doing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        try {
            val powerManager = activity.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return
            val pkg = activity.packageName

            if (!powerManager.isIgnoringBatteryOptimizations(pkg)) {
                val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                    data = Uri.parse("package:$pkg")
                }
                // Checked first so a device with no handler for this settings screen does not
                // throw when the activity starts.
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(intent)
                    Log.i(TAG, "Solicitação de exclusão de otimização de bateria enviada")
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Erro ao solicitar exclusão de bateria: ${e.message}")
        }
    }

    /**
     * Verifica se o app já está isento da otimização de bateria.
     */
    fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        // Below API 23 there is no such optimization to be exempt from, so true is reported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        return try {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
            // A missing PowerManager or a thrown exception both read as not exempt.
            powerManager?.isIgnoringBatteryOptimizations(context.packageName) == true
        } catch (e: Exception) {
            false
        }
    }
}
