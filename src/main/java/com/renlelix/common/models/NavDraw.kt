package com.renlelix.common.models

/**
 * One navigation menu entry of the app settings; icon is the address of its image.
 */
data class NavDraw(
    val order: Int,
    val name: String,
    val type: String,
    val url: String,
    val icon: String
)
