package com.renlelix.common.models

/**
 * The latest episode of a podcast as the podcast screens show it.
 */
data class Podcast(
    val mainImageUrl: String?,
    val title: String?,
    val duration: String?
)
