/*
 * Runs one manual sign-in, either P2P by code or by username, password and reseller, chosen by
 * credentialsMode. On success it sets navigatingAway, opens SplashActivity as a new task and
 * finishes this activity. On an Error result or a thrown exception it shows a message that depends
 * on the mode through showStatus. The finally block clears the loading state and re-enables the
 * button and fields, but only while the activity is still alive and not leaving.
 */
package com.obnoza.app.iptv.ui.login

import android.content.Intent

import com.obnoza.app.R
import com.obnoza.app.iptv.data.CredentialsLoginRepository
import com.obnoza.app.iptv.data.P2pAuthenticator
import com.obnoza.app.iptv.data.P2pLoginRepository
import com.obnoza.app.iptv.ui.splash.SplashActivity

import java.util.concurrent.CancellationException

/**
 * Login manual (P2P ou credenciais): autentica, navega para o Splash em caso
 * de sucesso; em caso de erro exibe a mensagem do motivo da falha e restaura
 * a UI.
 */
internal suspend fun manualLogin(
    activity: IboLoginActivity,
    credentialsMode: Boolean,
    username: String,
    password: String,
    reseller: String,
    code: String,
) {
    try {
        val result = if (credentialsMode) {
            CredentialsLoginRepository(activity).login(username, password, reseller)
        } else {
            P2pLoginRepository(activity).login(code)
        }
        if (result is P2pAuthenticator.Result.Success) {
            // Set before startActivity so the finally block sees it and leaves alone the views of
            // an activity that is about to close.
            activity.navigatingAway = true
            activity.startActivity(
                Intent(activity, SplashActivity::class.java).apply {
                    // NEW_TASK with CLEAR_TASK drops this login screen from the back stack, so
                    // Back from Splash does not return here.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                },
            )
            activity.finish()
        } else if (result is P2pAuthenticator.Result.Error) {
            // INACTIVE_ACCOUNT uses the same text in both modes, while the other failures pick a
            // login_ string or a p2p_ string; for example, NO_SERVERS with credentialsMode false
            // shows p2p_error_no_servers.
            val msgRes = when (result.reason) {
                P2pAuthenticator.Failure.EMPTY_INPUT ->
                    if (credentialsMode) R.string.login_error_empty else R.string.p2p_error_empty
                P2pAuthenticator.Failure.INVALID_CREDENTIALS ->
                    if (credentialsMode) R.string.login_error_auth else R.string.p2p_error_credentials
                P2pAuthenticator.Failure.INACTIVE_ACCOUNT ->
                    R.string.p2p_error_inactive
                P2pAuthenticator.Failure.NO_SERVERS ->
                    if (credentialsMode) R.string.login_error_server else R.string.p2p_error_no_servers
                P2pAuthenticator.Failure.UNAVAILABLE ->
                    if (credentialsMode) R.string.login_error_generic else R.string.p2p_error_unavailable
            }
            activity.showStatus(activity.getString(msgRes))
        }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of being shown as a failure by the
        // generic catch below.
        throw e
    } catch (e: Exception) {
        activity.showStatus(activity.getString(if (credentialsMode) R.string.login_error_generic else R.string.p2p_error_unavailable))
    } finally {
        if (!activity.navigatingAway && !activity.isFinishing && !activity.isDestroyed) {
            activity.setAutoLoading(false)
            activity.binding.btnProximo.isEnabled = true
            activity.loginFields().forEach { it.isEnabled = true }
        }
    }
}
