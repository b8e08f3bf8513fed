package com.obnoza.app.iptv.ui.live

import android.util.Log
import android.widget.Toast
import com.obnoza.app.iptv.model.Category
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Carrega e exibe os canais da categoria; sem categoryId usa o catálogo completo. */
internal suspend fun LiveChannelsActivity.doLoadChannelsByCategory(category: Category) {
    // Any exception from loading or presenting ends here as a log entry and a toast; only
    // cancellation is rethrown to the caller.
    try {
        val channels =
            if (category.categoryId == null) {
                ensureAllLiveCatalogLoaded()
            } else {
                // Only the per-category fetch is moved to the IO dispatcher here.
                withContext(Dispatchers.IO) {
                    repository.getLiveStreamsByCategory(category.categoryId)
                }
            }

        Log.d("LiveChannels", "Canais carregados: ${channels.size}")

        presentChannels(channels, shouldBypassParentalFilter(category))
        // A category change always resets the search; filterChannels("") is called directly only
        // when the field is already empty.
        if (binding.etSearch.text?.isNotEmpty() == true) {
            binding.etSearch.text?.clear()
        } else {
            filterChannels("")
        }
        // The empty list is still presented before this toast.
        if (channels.isEmpty()) {
            Toast.makeText(this, "Nenhum canal encontrado", Toast.LENGTH_SHORT).show()
        }

    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("LiveChannels", "Erro ao carregar canais", e)
        Toast.makeText(this, "Erro: ${e.message}", Toast.LENGTH_SHORT).show()
        e.printStackTrace()
    }
}
