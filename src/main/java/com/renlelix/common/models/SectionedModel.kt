package com.renlelix.common.models

/**
 * A station row of the stations list; the first row of a group shows headerText above it.
 */
data class SectionedModel(
    val headerText: String,
    val isHeaderShown: Boolean,
    val data: Players
)
