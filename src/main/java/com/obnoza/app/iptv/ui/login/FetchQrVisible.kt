package com.obnoza.app.iptv.ui.login

/** Consulta qrcode_status no painel; executada em [kotlinx.coroutines.Dispatchers.IO]. */
internal suspend fun fetchQrVisible(activity: IboLoginActivity): Boolean =
    activity.m3uRepo.fetchQrCodeStatus(activity.deviceIdShort)
