package com.renlelix.common.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * One podcast episode (an RSS item). Every field has a default, so Gson builds it through the
 * no-argument constructor and keys missing from the feed keep these values.
 */
data class ItemModel(
    val title: String = "",
    @SerializedName("itunes:image")
    var image: ImageModel = ImageModel(),
    val description: String? = null,
    @SerializedName("itunes:duration")
    var duration: String = "",
    val isPermaLink: String = "",
    val pubDate: Date? = null,
    val enclosure: EnclosureModel? = null,
    @SerializedName("itunes:author")
    var author: String = ""
) : Serializable
