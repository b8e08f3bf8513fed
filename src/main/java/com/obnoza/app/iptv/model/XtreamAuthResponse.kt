package com.obnoza.app.iptv.model

import com.google.gson.annotations.SerializedName

/** The `player_api.php` reply without an action: the account and the server. */
data class XtreamAuthResponse(
    @SerializedName("user_info") val userInfo: XtreamUserInfo? = null,
    @SerializedName("server_info") val serverInfo: XtreamServerInfo? = null,
)

data class XtreamUserInfo(
    // "1" when the user and password match.
    @SerializedName("auth") val auth: String? = null,
    @SerializedName("status") val status: String? = null,
    // Seconds since the epoch, as text.
    @SerializedName("exp_date") val expDate: String? = null,
    @SerializedName("max_connections") val maxConnections: String? = null,
    @SerializedName("active_cons") val activeCons: String? = null,
    @SerializedName("allowed_output_formats") val allowedOutputFormats: List<String>? = null,
)

data class XtreamServerInfo(
    @SerializedName("server_protocol") val serverProtocol: String? = null,
)
