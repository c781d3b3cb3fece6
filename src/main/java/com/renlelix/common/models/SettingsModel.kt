package com.renlelix.common.models

import android.graphics.drawable.Drawable

/**
 * A row of the settings screen: its label and icon.
 */
data class SettingsModel(
    val title: String,
    val icon: Drawable
)
