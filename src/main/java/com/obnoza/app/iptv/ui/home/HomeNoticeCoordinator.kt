package com.obnoza.app.iptv.ui.home

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.ui.notice.NoticeDetailDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Coordena a exibição do AVISO URGENTE popup (modal) na Home.
 *
 * - Avisos NÃO-urgentes nunca disparam popup aqui.
 * - Por sessão, evita mostrar o mesmo aviso urgente repetidamente.
 */
object HomeNoticeCoordinator {

    /**
     * Held in a process-wide object, so it outlives the activity. Only the last id is kept:
     * alternating two urgent notices shows each again.
     */
    private var lastShownKey: String? = null

    fun checkAndShow(activity: AppCompatActivity, m3uRepo: M3UAppRepository) {
        activity.lifecycleScope.launch {
            val notice = try {
                withContext(Dispatchers.IO) { m3uRepo.fetchNotice() }
            } catch (e: Throwable) {
                Log.w("HomeNotice", "fetch falhou: ${e.message}")
                // A failed fetch is handled like having no notice, with no retry.
                null
            } ?: return@launch

            if (!notice.urgentModal) return@launch

            val key = notice.id
            if (key == lastShownKey) return@launch
            // Checked after the IO wait, because the activity may have finished meanwhile.
            if (activity.isFinishing || activity.isDestroyed) return@launch

            lastShownKey = key
            NoticeDetailDialog.show(activity, notice)
        }
    }
}
