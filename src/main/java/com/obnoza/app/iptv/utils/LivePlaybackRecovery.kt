/*
 * Decides whether a live-stream error or a long buffering spell should reopen the same URL, and
 * posts those reopenings on a handler with a delay that grows per attempt. The player owner
 * forwards state changes: onBuffering arms a stall watchdog, onReady and onIsPlaying(true) disarm
 * it and clear the stall clock, and onPlayerError chooses between a retry and a final error. At
 * most one watchdog and one pending retry exist at a time, because each new one cancels the
 * previous one. The fields have no synchronization, and the posted runnables read them on the
 * handler's thread.
 */
package com.obnoza.app.iptv.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.source.BehindLiveWindowException
import java.io.IOException

/**
 * Auto-retry para transmissões ao vivo.
 *
 *  - Reabre automaticamente a mesma URL em vários níveis de erro recuperáveis
 *    (fonte, IO, behind-live-window, timeout).
 *  - Watchdog interno reagenda a mesma URL quando o buffering não evolui
 *    (cobre casos em que o ExoPlayer fica "preso" em BUFFERING sem gerar erro).
 *  - Atraso crescente entre as tentativas.
 */
class LivePlaybackRecovery(
    private val tag: String,
    private val handler: Handler = Handler(Looper.getMainLooper()),
    private val maxSameUrlRetries: Int = 4,
    private val stallTimeoutMs: Long = 15_000L,
    private val baseDelayMs: Long = 1_200L,
) {
    /**
     * Counts only player-error retries since the last reset or READY. Stall and behind-live-window
     * restarts never raise it, so maxSameUrlRetries does not limit them.
     */
    private var sameUrlRetries = 0
    private var pendingRetry: Runnable? = null
    private var stallWatchdog: Runnable? = null
    /**
     * Elapsed-realtime start of the current buffering spell; 0 means no spell is being timed.
     */
    private var bufferingSinceElapsed = 0L

    fun reset() {
        sameUrlRetries = 0
        bufferingSinceElapsed = 0L
        cancelPending()
    }

    /**
     * Cancels both posted callbacks, so no restart or watchdog runs on the handler after this
     * call.
     */
    fun release() {
        reset()
    }

    fun onReady() {
        // Reaching READY counts as success, so the retry budget starts over for the next error.
        sameUrlRetries = 0
        bufferingSinceElapsed = 0L
        cancelStallWatchdog()
    }

    fun onIsPlaying(isPlaying: Boolean) {
        if (isPlaying) {
            bufferingSinceElapsed = 0L
            cancelStallWatchdog()
        }
    }

    /**
     * Chamado quando o player entra em BUFFERING. Se demorar mais que [stallTimeoutMs],
     * dispara um retry automático da mesma URL.
     */
    fun onBuffering(restartSameUrl: () -> Unit) {
        // Only the first call of a spell sets the start, so repeated BUFFERING reports keep
        // measuring from the first one.
        if (bufferingSinceElapsed == 0L) {
            bufferingSinceElapsed = SystemClock.elapsedRealtime()
        }
        // Each call replaces the watchdog, but the check uses the original start. If buffering
        // starts at 0 s and is reported again at 10 s, the watchdog fires at 25 s with stuckFor 25
        // s ≥ 15 s and retries.
        cancelStallWatchdog()
        val watchdog = Runnable {
            val stuckFor = SystemClock.elapsedRealtime() - bufferingSinceElapsed
            // The > 0 test skips the retry when the spell was cleared before the watchdog ran.
            if (bufferingSinceElapsed > 0 && stuckFor >= stallTimeoutMs) {
                Log.w(tag, "Playback stalled in BUFFERING for ${stuckFor}ms — retrying")
                scheduleSameUrlRetry(reason = "stall") { restartSameUrl() }
            }
        }
        stallWatchdog = watchdog
        handler.postDelayed(watchdog, stallTimeoutMs)
    }

    /**
     * @return true se foi agendado um retry automático (UI deve esperar),
     *         false se devemos mostrar o erro definitivo ao usuário.
     */
    fun onPlayerError(
        error: PlaybackException,
        restartSameUrl: () -> Unit,
    ): Boolean {
        // Cancelled first so an error and a stall cannot both schedule a restart for the same
        // spell.
        cancelStallWatchdog()

        // Checked before recoverability, so this case is retried after 400 ms even when its code
        // is not in the recoverable list, and it neither checks nor uses the retry budget.
        if (isBehindLiveWindow(error)) {
            Log.w(tag, "Behind live window — reopening stream")
            scheduleSameUrlRetry(reason = "behind_live_window", delayMs = 400L) {
                restartSameUrl()
            }
            return true
        }

        if (!isRecoverable(error)) {
            Log.w(tag, "Non-recoverable error code=${error.errorCode}: ${error.message}")
            return false
        }

        // With the default limit of 4, the fifth recoverable error without a READY in between is
        // reported as final.
        if (sameUrlRetries >= maxSameUrlRetries) {
            Log.w(tag, "Same-URL retries exhausted ($sameUrlRetries)")
            return false
        }

        // Linear backoff: with baseDelayMs 1200, attempts 1 to 4 wait 1200, 2400, 3600 and 4800
        // ms.
        sameUrlRetries++
        val delay = baseDelayMs * sameUrlRetries
        Log.w(
            tag,
            "Recoverable error code=${error.errorCode} — retry $sameUrlRetries/$maxSameUrlRetries in ${delay}ms",
        )
        scheduleSameUrlRetry(reason = "player_error", delayMs = delay) { restartSameUrl() }
        return true
    }

    private fun scheduleSameUrlRetry(
        reason: String,
        delayMs: Long = baseDelayMs,
        restartSameUrl: () -> Unit,
    ) {
        // Only one restart can be pending, so a newer request replaces an older one instead of
        // queuing a second reopen.
        cancelPendingRetry()
        val action = Runnable {
            // Cleared before running so a later cancel does not try to remove an action that has
            // already run.
            pendingRetry = null
            Log.i(tag, "Restarting live stream (reason=$reason, attempt=$sameUrlRetries)")
            restartSameUrl()
        }
        pendingRetry = action
        handler.postDelayed(action, delayMs.coerceAtLeast(0L))
    }

    private fun cancelPending() {
        cancelStallWatchdog()
        cancelPendingRetry()
    }

    private fun cancelStallWatchdog() {
        stallWatchdog?.let { handler.removeCallbacks(it) }
        stallWatchdog = null
    }

    private fun cancelPendingRetry() {
        pendingRetry?.let { handler.removeCallbacks(it) }
        pendingRetry = null
    }

    private fun isBehindLiveWindow(error: PlaybackException): Boolean {
        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) return true
        // Walks the whole cause chain because a BehindLiveWindowException can sit under an error
        // whose code is something else.
        var cause: Throwable? = error.cause
        while (cause != null) {
            if (cause is BehindLiveWindowException) return true
            cause = cause.cause
        }
        return false
    }

    private fun isRecoverable(error: PlaybackException): Boolean {
        return when (error.errorCode) {
            PlaybackException.ERROR_CODE_UNSPECIFIED,
            PlaybackException.ERROR_CODE_TIMEOUT,
            PlaybackException.ERROR_CODE_IO_UNSPECIFIED,
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT,
            PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE,
            PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS,
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED,
            PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED,
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED,
            PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
            PlaybackException.ERROR_CODE_DECODING_FAILED,
            PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED,
            PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED -> true

            else -> {
                // Codes that are not listed fall back to text and cause checks: a message
                // mentioning a source error or a response code, or a direct IOException cause,
                // still counts as recoverable. Unlike the chain walk above, only the immediate
                // cause is tested.
                val msg = error.message.orEmpty()
                msg.contains("Source error", ignoreCase = true) ||
                    msg.contains("Response code", ignoreCase = true) ||
                    error.cause is IOException
            }
        }
    }
}
