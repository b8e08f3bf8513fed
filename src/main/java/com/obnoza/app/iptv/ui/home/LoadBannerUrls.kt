/*
 * Fetches banner URLs for a short device id from m3uRepo; any exception is logged and yields an
 * empty list.
 */
package com.obnoza.app.iptv.ui.home

import android.util.Log

suspend fun loadBannerUrls(activity: HomeActivity, deviceIdShort: String): List<String> {
    try {
        return activity.m3uRepo.getBannerUrls(deviceIdShort)
    } catch (e: Exception) {
        Log.e("BannerDebug", "Erro ao carregar banners: ${e.message}", e)
        return emptyList()
    }
}
