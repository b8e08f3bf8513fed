/*
 * Narrows movie and series lists to one platform or keyword set. Each filter first collects the
 * category ids whose names match the keywords. It then keeps an item if its category id is in that
 * set, if its looked-up category name matches, or if its own name contains a keyword.
 */
package com.obnoza.app.iptv.ui.home.theme8

import com.obnoza.app.iptv.model.SeriesItem
import com.obnoza.app.iptv.model.VodStream

object Theme8ContentFilter {

    fun matchingCategoryIds(
        categoryNames: Map<String, String>,
        keywords: List<String>
    ): Set<String> {
        // Returns only the ids of matching categories; the names are dropped.
        return categoryNames.filterValues { StreamingPlatform.matchesCategory(it, keywords) }.keys
    }

    fun filterMovies(
        movies: List<VodStream>,
        categoryNames: Map<String, String>,
        keywords: List<String>
    ): List<VodStream> {
        val catIds = matchingCategoryIds(categoryNames, keywords)
        return movies.filter { movie ->
            matchesItem(movie.categoryId, categoryNames, movie.name, keywords, catIds)
        }
    }

    fun filterSeries(
        series: List<SeriesItem>,
        categoryNames: Map<String, String>,
        keywords: List<String>
    ): List<SeriesItem> {
        val catIds = matchingCategoryIds(categoryNames, keywords)
        return series.filter { item ->
            matchesItem(item.categoryId, categoryNames, item.name, keywords, catIds)
        }
    }

    private fun matchesItem(
        categoryId: String?,
        categoryNames: Map<String, String>,
        itemName: String?,
        keywords: List<String>,
        matchingCategoryIds: Set<String>
    ): Boolean {
        // A null or blank id skips the set lookup and falls through to the name checks.
        if (!categoryId.isNullOrBlank() && matchingCategoryIds.contains(categoryId)) {
            return true
        }

        val categoryName = categoryId?.let { categoryNames[it] }
        if (StreamingPlatform.matchesCategory(categoryName, keywords)) {
            return true
        }

        // As a last resort it checks the item's own title, so "Netflix: Dark" matches "netflix"
        // even in an unrelated category.
        val name = itemName?.lowercase() ?: ""
        return keywords.any { name.contains(it.lowercase()) }
    }
}
