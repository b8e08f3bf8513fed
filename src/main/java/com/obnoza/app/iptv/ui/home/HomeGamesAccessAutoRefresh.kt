package com.obnoza.app.iptv.ui.home

import android.util.Log
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.data.SessionManager
import com.obnoza.app.iptv.ui.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Revalida periodicamente se a Home deve mostrar os botões da extensão de Jogos.
 *
 * Enquanto a Home está visível, faz um poll a cada [INTERVAL_MS].
 *
 * Como funciona a cada ciclo:
 *   1. Descobre o playlistId efetivo da sessão, revalidando a licença quando necessário
 *      ([resolvePlaylistId]).
 *   2. Consulta o acesso da playlist à extensão e mostra/oculta os botões conforme o resultado
 *      ([applyAccess]).
 *
 * Uso: chame [attach] na Home passando a activity, o sessionManager, o repo e os botões
 * a esconder/mostrar; ele se pendura ao ciclo de vida (onStart inicia o poll, onStop pausa).
 */
class HomeGamesAccessAutoRefresh private constructor(
    private val activity: BaseActivity,
    private val sessionManager: SessionManager,
    private val repo: M3UAppRepository,
    private val buttons: List<View>
) : DefaultLifecycleObserver {

    companion object {
        private const val TAG = "GamesAccess"
        const val INTERVAL_MS = 20_000L

        /**
         * Conecta o auto-refresh da Home.
         *
         * @param activity host para a lifecycleScope e evitar atualizar com a activity morta
         * @param targets botões a esconder/mostrar; nulos são ignorados
         */
        fun attach(
            activity: BaseActivity,
            sessionManager: SessionManager,
            repo: M3UAppRepository,
            targets: List<View?>
        ): HomeGamesAccessAutoRefresh {
            val refresher = HomeGamesAccessAutoRefresh(
                activity, sessionManager, repo,
                targets.filterNotNull()
            )
            if (!activity.isFinishing) {
                // Seguro enquanto não houver verificação confirmada: esconde até provar grant.
                refresher.applyAccess(false)
                // Records the hidden state just applied, so a first poll that also returns false
                // skips the UI update.
                refresher.appliedAccess = false
            }
            activity.lifecycle.addObserver(refresher)
            return refresher
        }
    }

    private var pollJob: Job? = null

    private var playlistIdFresh = false

    private var appliedAccess: Boolean? = null

    // ---- ciclo de vida: poll só enquanto a Home está visível ----

    override fun onStart(owner: LifecycleOwner) {
        // Volta ao foco: força revalidar o playlistId na próxima consulta.
        playlistIdFresh = false
        startPolling()
    }

    override fun onStop(owner: LifecycleOwner) {
        stopPolling()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        stopPolling()
        owner.lifecycle.removeObserver(this)
    }

    // ---- poll ----

    private fun startPolling() {
        // onStart can arrive again while a job still runs; this keeps a single poll loop.
        if (pollJob?.isActive == true) return
        pollJob = activity.lifecycleScope.launch {
            // 1ª consulta imediata, sem esperar o primeiro intervalo.
            runCatching { refreshOnce() }
                .onFailure { Log.w(TAG, "Falha ao validar a extensão: ${it.message}") }

            while (isActive) {
                delay(INTERVAL_MS)
                // Checked after each 20 s wait, because the activity may start finishing between
                // onStop callbacks.
                if (!isActive || activity.isFinishing) break
                // Failures are only logged, so one bad cycle does not end the loop.
                runCatching { refreshOnce() }
                    .onFailure { Log.w(TAG, "Falha ao revalidar a extensão: ${it.message}") }
            }
        }
    }

    private fun stopPolling() {
        // Cleared so the next startPolling launches a fresh job.
        pollJob?.cancel()
        pollJob = null
    }

    /** Um ciclo completo; é seguro chamar repetidamente (no-op se a Home está fechando). */
    private suspend fun refreshOnce() {
        if (activity.isFinishing || activity.isDestroyed) return
        if (buttons.isEmpty()) return

        val granted = withContext(Dispatchers.IO) {
            val pid = resolvePlaylistId()
            // With no playlist, such as direct login, access is denied and the buttons stay
            // hidden.
            if (pid.isBlank()) return@withContext false
            // Falls back to the repository's device id when the session has none.
            val did = sessionManager.deviceId.ifBlank { repo.getMacHeaderDeviceId() }
            repo.hasPlaylistExtensionAccess(pid, did)
        }

        if (activity.isFinishing || activity.isDestroyed) return

        // Só atualiza a UI se o valor mudou (evita piscar a cada ciclo).
        if (granted == appliedAccess) return
        appliedAccess = granted

        withContext(Dispatchers.Main) {
            if (activity.isFinishing || activity.isDestroyed) return@withContext
            applyAccess(granted)
        }
    }

    /**
     * Devolve o playlistId efetivo da sessão. Na primeira consulta após voltar ao foco, revalida a
     * licença antes de ler o valor; falhas nessa revalidação são ignoradas.
     */
    private suspend fun resolvePlaylistId(): String {
        // No login direto não há playlist a resolver.
        if (sessionManager.isDirectLogin) return ""

        val cached = sessionManager.getEffectivePlaylistId()
        // The cached id is trusted only after one license revalidation since the last onStart.
        if (playlistIdFresh && cached.isNotBlank()) return cached

        // A failed license check is swallowed; the cycle goes on with whatever id the session
        // already holds.
        runCatching {
            val did = sessionManager.deviceId.ifBlank { repo.getMacHeaderDeviceId() }
            val status = repo.checkLicense(did)
            sessionManager.applyGuimLicense(status)
        }
        // Set even when revalidation failed, so later cycles skip it until the next onStart.
        playlistIdFresh = true
        return sessionManager.getEffectivePlaylistId()
    }

    private fun applyAccess(granted: Boolean) {
        buttons.forEach { v ->
            v.visibility = if (granted) View.VISIBLE else View.GONE
            // Focus follows visibility, so D-pad navigation skips buttons that are hidden.
            v.isFocusable = granted
        }
    }
}
