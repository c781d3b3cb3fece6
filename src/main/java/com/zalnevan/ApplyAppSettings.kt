/*
 * Copies the general theme settings onto the episodes binding and the fragment. Background and
 * text colors are parsed into color ints, while the accent, heading font and text color stay
 * strings.
 */
package com.zalnevan

import android.graphics.Color
import com.renlelix.common.databinding.FragmentEpisodesBinding
import unnamed.AppSettings

suspend fun applyAppSettings(
    binding: FragmentEpisodesBinding,
    fragment: PodcastEpisodeListFragment,
    settings: AppSettings
) {
    // Color.parseColor throws IllegalArgumentException if a setting string is not a recognizable
    // color.
    binding.mainBackgroundColor = Color.parseColor(settings.generalContentBackgroundColor)
    binding.mainTextColor = Color.parseColor(settings.generalDefaultTextColor)
    binding.mainAccentColor = settings.generalAccentColor
    fragment.mainAccentColorString = settings.generalAccentColor
    fragment.mainHeadingFont = settings.generalHeadingFont
    fragment.textColor = settings.generalDefaultTextColor
}
