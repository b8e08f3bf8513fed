package com.obnoza.app.iptv.model

import java.util.UUID

/** A saved playlist login; stored as JSON by ProfileManager. */
data class UserProfile(
    val id: String = UUID.randomUUID().toString(),
    val name: String? = null,
    val username: String = "",
    val password: String = "",
    val resellerCode: String = "",
    val serverUrl: String = "",
    // The XtreamAuthResponse of the last login, as JSON.
    val authResponseJson: String = "",
    val loginMethod: String = "",
    val avatarIndex: Int = 0,
)
