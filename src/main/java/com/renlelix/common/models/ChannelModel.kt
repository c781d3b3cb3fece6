package com.renlelix.common.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The RSS channel of a podcast feed. image is the RSS image (url); its href is filled from
 * itunes:image after parsing. categoryType is filled from itunes:category.
 */
data class ChannelModel(
    var title: String?,
    val description: String?,
    val pubDate: Date?,
    val image: ImageModel?,
    val type: String?,
    @SerializedName("item")
    val items: ArrayList<ItemModel>?,
    var categoryType: String?,
    @SerializedName("itunes:author")
    var author: String?
)
