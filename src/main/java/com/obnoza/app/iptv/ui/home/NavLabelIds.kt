package com.obnoza.app.iptv.ui.home

import com.obnoza.app.R

// IDs dos TextViews de label dos itens de navegação.
internal val navLabelIds = listOf(
    R.id.tvNavHome,
    R.id.tvNavChannels,
    R.id.tvNavMovies,
    R.id.tvNavSeries,
    R.id.tvNavSearch,
    R.id.tvNavSettings
)
