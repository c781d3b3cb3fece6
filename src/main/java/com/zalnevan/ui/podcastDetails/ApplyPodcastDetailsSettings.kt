/*
 * Copies the general appearance settings onto the podcast details binding and fragment. Background
 * and text colours become colour ints on the binding, while the accent colour stays a raw string
 * in both places.
 */
package com.zalnevan.ui.podcastDetails

import android.graphics.Color

import com.renlelix.common.databinding.FragmentPodcastDetailsBinding

import unnamed.AppSettings

fun applyPodcastDetailsSettings(binding: FragmentPodcastDetailsBinding, fragment: PodcastDetailsFragment, settings: AppSettings) {
    // Color.parseColor throws IllegalArgumentException when the setting is not a colour string it
    // recognises.
    binding.mainBackgroundColor = Color.parseColor(settings.generalContentBackgroundColor)
    binding.mainTextColor = Color.parseColor(settings.generalDefaultTextColor)
    binding.mainAccentColor = settings.generalAccentColor
    fragment.mainAccentColorString = settings.generalAccentColor
    fragment.mainHeadingFont = settings.generalHeadingFont
    fragment.textColor = settings.generalDefaultTextColor
}
