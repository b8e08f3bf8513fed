/*
 * Runs a foreground service that posts a notification, waits one second on the main thread, then
 * opens the splash screen if the app's process is not already in the foreground. Tapping the
 * notification also opens the splash screen. After a launch attempt the service removes its
 * notification and stops three seconds later. If the app is already in the foreground, it stops
 * right after the one-second check instead. START_NOT_STICKY keeps the system from recreating the
 * service after it is killed.
 */
package com.obnoza.app.iptv.receiver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.obnoza.app.R
import com.obnoza.app.iptv.ui.splash.SplashActivity

/**
 * Service em primeiro plano que inicia a SplashActivity.
 */
class BootStartService : Service() {

    companion object {
        private const val TAG = "BootStartService"
        private const val CHANNEL_ID = "boot_start_channel"
        /**
         * A fixed id means each start replaces the same notification instead of stacking new ones.
         */
        private const val NOTIFICATION_ID = 9999
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "BootStartService onStartCommand")
        
        // On API 26 and later the channel must exist before startForeground posts a notification
        // naming CHANNEL_ID. Creating it again with the same id on later starts does no harm.
        createNotificationChannel()

        // Cria um PendingIntent para a notificação
        val notificationIntent = Intent(this, SplashActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every run reuse one PendingIntent.
        // FLAG_IMMUTABLE is added only from API 23, where the flag exists.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            notificationIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )

        // Cria a notificação com o PendingIntent
        val notification: Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("Iniciando aplicativo...")
            .setSmallIcon(R.drawable.ic_play)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .build()

        // From API 34 a foreground service type must be passed. This uses the special-use type,
        // which the service's manifest entry has to declare.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ServiceCompat.startForeground(
                this,
                NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            )
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }

        // Aguarda um momento antes de iniciar a Activity
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            if (!isAppInForeground()) {
                launchApp()
            } else {
                stopSelfAndForeground()
            }
        }, 1000)

        return START_NOT_STICKY
    }

    /**
     * Tries the splash activity first, then the package's default launch intent. A null launch
     * intent or a second exception is only logged, and the delayed stop below is scheduled in
     * every case.
     */
    private fun launchApp() {
        try {
            // Tentar iniciar a SplashActivity primeiro
            val launchIntent = Intent(this, SplashActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(launchIntent)
        } catch (e: Exception) {
            // Fallback: usar o LaunchIntent padrão
            Log.e(TAG, "Falhou ao iniciar SplashActivity: ${e.message}")
            try {
                val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(launchIntent)
                }
            } catch (ex: Exception) {
                Log.e(TAG, "Fallback também falhou: ${ex.message}")
            }
        }
        
        // Encerra o serviço após 3 segundos
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            stopSelfAndForeground()
        }, 3000)
    }

    private fun isAppInForeground(): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        val runningProcesses = am.runningAppProcesses ?: return false
        
        for (process in runningProcesses) {
            if (process.processName == packageName) {
                if (process.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Removes the notification together with the foreground state, using the flag form on API 24
     * and later and the boolean form before that. Any exception thrown while stopping is ignored.
     */
    private fun stopSelfAndForeground() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE)
            } else {
                @Suppress("DEPRECATION")
                stopForeground(true)
            }
            stopSelf()
        } catch (_: Exception) {
            // Erro ao parar serviço
        }
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Inicialização automática",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "Canal para inicialização automática do app"
            }
            val nm = getSystemService(NotificationManager::class.java)
            nm.createNotificationChannel(channel)
        }
    }
}
