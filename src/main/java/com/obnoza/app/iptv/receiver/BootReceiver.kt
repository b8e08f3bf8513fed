/*
 * Launches the splash screen after the device finishes booting, unless the user has turned
 * auto-start off or the app's process is already in the foreground. The auto-start preference
 * lives in a private shared-preferences file and defaults to on. The setter saves the preference
 * and also enables or disables this receiver in the package manager. While disabled, the receiver
 * gets no boot broadcasts at all until the setter turns it back on.
 */
package com.obnoza.app.iptv.receiver

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import com.obnoza.app.iptv.ui.splash.SplashActivity

class BootReceiver : BroadcastReceiver() {
    
    companion object {
        private const val TAG = "BootReceiver"
        private const val PREFS_NAME = "boot_prefs"
        private const val KEY_AUTO_START = "auto_start_enabled"
        
        /**
         * With nothing saved yet this returns true, so a fresh install starts automatically after
         * boot.
         */
        fun isAutoStartEnabled(context: Context): Boolean {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            return prefs.getBoolean(KEY_AUTO_START, true) // Padrão: true (ativado)
        }
        
        fun setAutoStartEnabled(context: Context, enabled: Boolean) {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            prefs.edit().putBoolean(KEY_AUTO_START, enabled).apply()
            
            // Também altera o estado do componente no sistema
            val receiver = ComponentName(context, BootReceiver::class.java)
            val pm = context.packageManager
            val newState = if (enabled) {
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            } else {
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            }
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            pm.setComponentEnabledSetting(receiver, newState, PackageManager.DONT_KILL_APP)
            
            Log.d(TAG, "Auto-start configurado para: $enabled")
        }
    }
    
    override fun onReceive(context: Context, intent: Intent) {
        Log.d(TAG, "BOOT RECEIVER - Ação: ${intent.action}")
        
        // Any other action matches no branch and is ignored.
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED,
            "android.intent.action.QUICKBOOT_POWERON" -> {
                
                // Verifica se auto-start está habilitado
                if (!isAutoStartEnabled(context)) {
                    Log.d(TAG, "Auto-start desabilitado")
                    return
                }
                
                // Verifica se o app já está em foreground
                if (isAppInForeground(context)) {
                    Log.d(TAG, "App já está em foreground")
                    return
                }

                // NEW_TASK is required because a receiver's context has no activity task to start
                // into.
                val activityIntent = Intent(context, SplashActivity::class.java)
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(activityIntent)
                Log.d(TAG, "App iniciado após boot")
            }
        }
    }
    
    /**
     * Looks for a process named exactly like the package with foreground importance. A null
     * process list counts as not in the foreground, and so does a process that is only visible or
     * running a service.
     */
    private fun isAppInForeground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        val runningProcesses = am.runningAppProcesses ?: return false
        
        for (process in runningProcesses) {
            if (process.processName == context.packageName) {
                if (process.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true
                }
            }
        }
        return false
    }
}
