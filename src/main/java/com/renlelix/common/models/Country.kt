package com.renlelix.common.models

/**
 * A country of the sign-up form; the spinner shows its name.
 */
data class Country(
    val code: String?,
    val name: String?,
    val regions: List<Region>?
) {
    override fun toString(): String = name ?: ""
}
