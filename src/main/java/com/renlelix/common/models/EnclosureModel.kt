package com.renlelix.common.models

import java.io.Serializable

/**
 * The media file of an episode: its address, size in bytes and MIME type.
 */
data class EnclosureModel(
    val url: String? = null,
    val length: String? = null,
    val type: String? = null
) : Serializable
