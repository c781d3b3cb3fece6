package com.renlelix.common.models

/**
 * One sign-up form field: its label and whether it must be filled.
 */
data class Field(
    val label: String?,
    val required: Boolean?
)
