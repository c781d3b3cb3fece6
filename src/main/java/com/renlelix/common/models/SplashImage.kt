package com.renlelix.common.models

/**
 * The promo screen: image address, how long it is shown and its background colour.
 */
data class SplashImage(
    val image: String,
    val duration: Int,
    val backgroundColor: String
)
