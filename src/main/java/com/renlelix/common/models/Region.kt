package com.renlelix.common.models

/**
 * A region (state, province) of a country; the spinner shows its name.
 */
data class Region(
    val code: String?,
    val name: String?
) {
    override fun toString(): String = name ?: ""
}
