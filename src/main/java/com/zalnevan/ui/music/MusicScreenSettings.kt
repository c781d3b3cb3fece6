/*
 * Applies theme settings to the music screen: parsed colors go to the binding, while the raw color
 * strings and the heading font go to the fragment.
 */
package com.zalnevan.ui.music

import android.graphics.Color
import com.renlelix.common.databinding.FragmentMusicBinding
import unnamed.AppSettings

fun applyMusicScreenSettings(
    binding: FragmentMusicBinding, musicFragment : MusicFragment, settings: AppSettings,
) {

    with(settings) {
        // Color.parseColor throws on an unrecognized string, which would skip every later
        // assignment.
        binding.mainBackgroundColor = Color.parseColor(generalContentBackgroundColor)
        binding.mainTextColor = Color.parseColor(generalDefaultTextColor)
        binding.mainAccentColor = Color.parseColor(generalAccentColor)
        musicFragment.mainAccentColorString = generalAccentColor
        musicFragment.defaultColorString = generalDefaultTextColor
        musicFragment.mainHeadingFont = generalHeadingFont
    }
}
