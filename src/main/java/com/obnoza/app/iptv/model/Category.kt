package com.obnoza.app.iptv.model

import com.google.gson.annotations.SerializedName

/** A live, movie or series category of the Xtream catalogue. */
data class Category(
    @SerializedName("category_id") val categoryId: String? = null,
    @SerializedName("category_name") val categoryName: String? = null,
    @SerializedName("parent_id") val parentId: Int? = null,
)
