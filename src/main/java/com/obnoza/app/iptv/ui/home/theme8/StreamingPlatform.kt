/*
 * Describes the streaming platforms the theme-8 home can filter by. Each platform carries keywords
 * that are matched against category names, and a separate keyword list covers children's content.
 */
package com.obnoza.app.iptv.ui.home.theme8

import androidx.annotation.DrawableRes
import com.obnoza.app.R

data class StreamingPlatform(
    val id: String,
    val displayName: String,
    val keywords: List<String>,
    @DrawableRes val backgroundRes: Int
) {
    companion object {
        val DEFAULT: List<StreamingPlatform> = listOf(
            StreamingPlatform("netflix", "Netflix", listOf("netflix"), R.drawable.bg_platform_netflix),
            StreamingPlatform("prime", "Prime Video", listOf("prime", "amazon"), R.drawable.bg_platform_prime),
            StreamingPlatform("appletv", "Apple TV+", listOf("apple", "appletv", "apple tv"), R.drawable.bg_platform_appletv),
            StreamingPlatform("disney", "Disney+", listOf("disney"), R.drawable.bg_platform_disney),
            StreamingPlatform("star", "Star+", listOf("star+", "star plus", "starplus"), R.drawable.bg_platform_star)
        )

        /**
         * Holds both accented and unaccented spellings because matching is a plain substring test
         * with no accent folding.
         */
        val KIDS_KEYWORDS: List<String> = listOf(
            "infantil", "kids", "criança", "crianca", "desenho",
            "animacao", "animação", "cartoon"
        )

        /**
         * Returns null for an id not in DEFAULT.
         */
        fun find(id: String): StreamingPlatform? = DEFAULT.firstOrNull { it.id == id }

        /**
         * Case-insensitive substring test. For example, "NETFLIX Séries" matches the keyword
         * "netflix"; a null or blank name never matches.
         */
        fun matchesCategory(categoryName: String?, keywords: List<String>): Boolean {
            val name = categoryName?.lowercase() ?: return false
            if (name.isBlank()) return false
            return keywords.any { name.contains(it.lowercase()) }
        }
    }
}
