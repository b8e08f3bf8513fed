package com.obnoza.app.iptv.ui.splash

import com.obnoza.app.iptv.data.IptvRepository

internal suspend fun loadSeriesPreview(repository: IptvRepository): kotlin.Result<Unit> {
    return runCatching {
        // Preload the series of the first category that has a non-blank id.
        val categoryId = repository.getSeriesCategories()
            .firstOrNull()
            ?.categoryId
            ?.takeIf { it.isNotBlank() }
        // Only the first category is tried; a blank or missing id still yields success.
        if (categoryId != null) repository.getSeriesByCategory(categoryId, true)
    }
}
