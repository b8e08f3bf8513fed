package com.obnoza.app.iptv.data

import com.obnoza.app.iptv.util.VersionComparator

/**
 * Informação de atualização do app: versão remota e URL do APK.
 */
data class AppUpdateInfo(
    val appVersion: String,
    val apkUrl: String,
) {
    /**
     * Retorna true quando há URL do APK e a versão remota é mais nova que a instalada,
     * segundo [VersionComparator].
     */
    fun isUpdateAvailable(installedVersion: String): Boolean {
        // A blank URL leaves nothing to download, so no update is offered whatever the version
        // says.
        if (apkUrl.isBlank()) return false
        return VersionComparator.isNewer(appVersion, installedVersion)
    }
}
