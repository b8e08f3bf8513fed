/*
 * Loads VOD categories and turns any thrown exception into a failed Result instead of letting it
 * propagate.
 */
package com.obnoza.app.iptv.ui.splash

import com.obnoza.app.iptv.data.IptvRepository
import com.obnoza.app.iptv.model.Category

internal suspend fun loadVodCategories(repository: IptvRepository): kotlin.Result<List<Category>> {
    return runCatching { repository.getVodCategories() }
}
