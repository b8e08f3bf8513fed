/*
 * Keeps a list of UserProfile entries as one JSON array in a private SharedPreferences file, next
 * to the id of the active profile. Every read parses the whole array. Every change reads it, edits
 * the copy and writes the whole array back, so saveProfile, deleteProfile and the other helpers
 * all build on getProfiles. Avatars are stored only as positions in AVATAR_DRAWABLES and are
 * turned into drawable ids through getAvatarResource.
 */
package com.obnoza.app.iptv.data

import android.content.Context
import android.content.SharedPreferences
import com.obnoza.app.R
import com.obnoza.app.iptv.model.UserProfile
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Gerencia multiplos perfis do usuario usando SharedPreferences.
 */
class ProfileManager(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val gson = Gson()

    companion object {
        private const val PREFS_NAME = "webplayer_profiles"
        private const val KEY_PROFILES = "profiles_list"
        private const val KEY_ACTIVE_PROFILE_ID = "active_profile_id"

        /**
         * A ordem importa: a posicao do avatar e o indice salvo no perfil.
         */
        val AVATAR_DRAWABLES = intArrayOf(
                             R.drawable.perfil0,
            R.drawable.perfil1,
            R.drawable.perfil2,
            R.drawable.perfil3,
            R.drawable.perfil4,
            R.drawable.perfil5,
            R.drawable.perfil8
        )

        // Any index outside 0..6, such as -1 or 7, falls back to the first drawable instead of
        // throwing.
        fun getAvatarResource(avatarIndex: Int): Int {
            return if (avatarIndex in AVATAR_DRAWABLES.indices) {
                AVATAR_DRAWABLES[avatarIndex]
            } else {
                AVATAR_DRAWABLES[0]
            }
        }
    }

    fun getProfiles(): List<UserProfile> {
        val json = prefs.getString(KEY_PROFILES, null) ?: return emptyList()
        return try {
            val type = object : TypeToken<List<UserProfile>>() {}.type
            val list: List<UserProfile> = gson.fromJson(json, type)
            // Gson can leave null in fields that Kotlin declares non-null, so entries that came
            // back without an id or username are dropped here.
            list.filter { it.id != null && it.username != null }
        } catch (e: Exception) {
            // Unparsable JSON reads as no profiles, so the next save writes a list that holds only
            // the profile being saved.
            emptyList()
        }
    }

    fun saveProfile(profile: UserProfile) {
        val profiles = getProfiles().toMutableList()
        // Matching by id makes this an upsert; if duplicate ids were stored, only the first match
        // is replaced.
        val existingIndex = profiles.indexOfFirst { it.id == profile.id }
        if (existingIndex >= 0) {
            profiles[existingIndex] = profile
        } else {
            profiles.add(profile)
        }
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate getProfiles already sees the change.
        prefs.edit().putString(KEY_PROFILES, gson.toJson(profiles)).apply()
    }

    fun deleteProfile(profileId: String) {
        val profiles = getProfiles().toMutableList()
        profiles.removeAll { it.id == profileId }
        prefs.edit().putString(KEY_PROFILES, gson.toJson(profiles)).apply()
        // Se o perfil ativo foi deletado, limpar o ativo
        if (getActiveProfileId() == profileId) {
            setActiveProfileId(null)
        }
    }

    /** Changes one profile's avatar; an unknown id changes nothing. */
    fun updateProfileAvatar(profileId: String, avatarIndex: Int) {
        val profile = getProfiles().firstOrNull { it.id == profileId } ?: return
        saveProfile(profile.copy(avatarIndex = avatarIndex))
    }

    fun getActiveProfileId(): String? = prefs.getString(KEY_ACTIVE_PROFILE_ID, null)

    fun setActiveProfileId(profileId: String?) {
        // Passing null removes the key, which is how deleteProfile clears the active profile.
        prefs.edit().putString(KEY_ACTIVE_PROFILE_ID, profileId).apply()
    }

    fun getActiveProfile(): UserProfile? {
        val activeId = getActiveProfileId() ?: return null
        // An active id whose profile no longer exists yields null.
        return getProfiles().find { it.id == activeId }
    }

    fun hasProfiles(): Boolean = getProfiles().isNotEmpty()

    fun getProfileCount(): Int = getProfiles().size

    /**
     * Retorna o proximo indice de avatar disponivel (nao repetido).
     * Se todos estiverem em uso, retorna o indice 0 como fallback.
     */
    fun getNextAvailableAvatarIndex(): Int {
        // With avatars 0, 1 and 3 in use this returns 2; once all seven positions are taken it
        // returns 0, and stored indexes outside the array are never matched.
        val usedAvatars = getProfiles().map { it.avatarIndex }.toSet()
        for (i in AVATAR_DRAWABLES.indices) {
            if (i !in usedAvatars) return i
        }
        return 0
    }

    /**
     * Remove todos os perfis.
     */
    fun deleteAllProfiles() {
        prefs.edit()
            .remove(KEY_PROFILES)
            .remove(KEY_ACTIVE_PROFILE_ID)
            .apply()
    }
}
