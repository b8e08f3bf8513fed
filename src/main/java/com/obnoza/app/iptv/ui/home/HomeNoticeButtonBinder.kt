package com.obnoza.app.iptv.ui.home

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.obnoza.app.iptv.data.M3UAppRepository
import com.obnoza.app.iptv.ui.notice.NoticeListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Compartilha a lógica do botão "Avisos" entre todos os temas:
 *  - badge dentro do botão mostra a contagem de não-lidos
 *  - clique abre a lista
 *  - quando a lista fecha, contador é atualizado automaticamente
 */
object HomeNoticeButtonBinder {

    /** Liga clique + atualiza badge. Quando o componente voltar ao foreground, recarrega a contagem. */
    fun bind(activity: AppCompatActivity, button: View, badge: TextView) {
        // Opening the list pauses this activity, so closing it triggers the onResume refresh
        // below.
        button.setOnClickListener { NoticeListActivity.start(activity) }
        bindBadgeOnly(activity, badge)
    }

    /** Só atualiza o badge, sem definir o clique. */
    fun bindBadgeOnly(activity: AppCompatActivity, badge: TextView) {
        val repo = M3UAppRepository(activity)

        // Atualiza sempre que voltar (depois de fechar a NoticeListActivity, por ex).
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            // Also fires on the first resume, so the initial count loads here too. Each bind call
            // adds another observer, so binding twice refreshes twice.
            override fun onResume(owner: LifecycleOwner) {
                refreshBadge(activity, repo, badge)
            }
        })
    }

    private fun refreshBadge(activity: AppCompatActivity, repo: M3UAppRepository, badge: TextView) {
        activity.lifecycleScope.launch {
            val n = try {
                // Any failure counts as 0, which hides the badge rather than leaving an old
                // number.
                withContext(Dispatchers.IO) { repo.unreadNoticeCount() }
            } catch (_: Throwable) { 0 }
            // Caps the label, e.g. 150 shows "99+" and 7 shows "7".
            badge.text = if (n > 99) "99+" else n.toString()
            if (n > 0) {
                badge.visibility = View.VISIBLE
            } else {
                badge.visibility = View.GONE
            }
        }
    }
}
