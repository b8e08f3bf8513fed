package com.obnoza.app.iptv.util

import android.util.Log

/** Breadcrumbs of the start and home flow, to logcat and the diagnostics tunnel. */
object HomeFlowLog {
    private const val TAG = "HomeFlow"

    fun step(message: String) {
        Log.i(TAG, message)
        DiagLogTunnel.emit(TAG, message)
    }

    fun warn(message: String, error: Throwable? = null) {
        Log.w(TAG, message, error)
        DiagLogTunnel.emit(TAG, "$message ${error?.let { "${it.javaClass.simpleName}: ${it.message}" }.orEmpty()}", important = true)
    }
}
