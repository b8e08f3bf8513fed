package com.obnoza.app.iptv.data

import android.content.Context
import android.content.SharedPreferences

/** Controle parental simples: PIN e filtro de categorias adultas. */
class ParentalManager(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("parental_prefs", Context.MODE_PRIVATE)

    companion object {
        private const val KEY_PIN = "parental_pin"
        // The enabled flag defaults to true, so filtering is active before the user ever changes a
        // setting.
        private const val KEY_PIN_ENABLED = "pin_enabled"
        const val DEFAULT_PIN = "0000"

        /** Palavras-chave para identificar categorias/canais adultos (case-insensitive). */
        private val ADULT_KEYWORDS = listOf(
            "adult", "adulto", "adultos", "xxx", "18+", "+18",
            "erotic", "erótico", "porn", "porno", "sex", "sexy", "sexo",
        )
    }

    /** PIN atual. Padrão: "0000". */
    val pin: String
        get() = prefs.getString(KEY_PIN, DEFAULT_PIN) ?: DEFAULT_PIN

    fun setPin(value: String) = prefs.edit().putString(KEY_PIN, value).apply()

    /** Se o controle parental está habilitado. */
    fun isPinEnabled(): Boolean = prefs.getBoolean(KEY_PIN_ENABLED, true)

    fun setPinEnabled(value: Boolean) = prefs.edit().putBoolean(KEY_PIN_ENABLED, value).apply()

    /** Verifica se o PIN informado confere com o atual. */
    fun verifyPin(input: String): Boolean = input == pin

    /** Verifica se uma string contém palavras-chave adultas. */
    fun containsAdultKeyword(text: String?): Boolean {
        // Null or blank text never counts as adult, so unnamed channels and categories are never
        // filtered.
        if (text.isNullOrBlank()) return false
        // The keywords are all lowercase, so the text is lowercased to make the match
        // case-insensitive.
        val lower = text.lowercase()
        // Matches substrings anywhere in the text, e.g. "Canais Adultos HD" matches "adult".
        return ADULT_KEYWORDS.any { lower.contains(it) }
    }

    /** Retorna true se o PIN está habilitado e a categoria é adulta. */
    fun isAdultCategory(categoryName: String?): Boolean =
        isPinEnabled() && containsAdultKeyword(categoryName)

    /** Retorna true se o PIN está habilitado e o nome ou a categoria do canal é adulta. */
    fun isAdultChannel(channelName: String?, categoryName: String? = null): Boolean =
        isPinEnabled() && (containsAdultKeyword(channelName) || containsAdultKeyword(categoryName))

    /** Redefine o PIN para o padrão "0000". */
    fun resetPin() {
        // Writes the default explicitly; the getter also falls back to "0000" when nothing is
        // stored.
        setPin(DEFAULT_PIN)
    }
}
