package com.renlelix.common.models

import java.io.Serializable

/**
 * A feed image: url from the RSS image element, href from itunes:image.
 */
data class ImageModel(
    val url: String? = null,
    var href: String = ""
) : Serializable
