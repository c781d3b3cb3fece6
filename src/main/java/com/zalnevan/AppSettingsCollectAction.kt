package com.zalnevan

import android.graphics.Color
import android.graphics.Typeface
import com.renlelix.common.databinding.FragmentStreamingBinding
import com.renlelix.common.enums.TextFontEnum
import unnamed.AppSettings

/**
 * The stored app settings applied to StreamingFragment: its heading font (kept on the fragment and
 * set on the title) and the text and background colours of its binding. Until the settings are
 * stored every value reads "", and nothing is applied.
 */
fun appSettingsCollectAction(
    binding: FragmentStreamingBinding,
    fragment: StreamingFragment
): suspend (AppSettings) -> Unit = { settings ->
    if (settings.generalContentBackgroundColor.isNotEmpty()) {
        fragment.mainHeadingFont = settings.generalHeadingFont
        binding.tvTitle.setTypeface(TextFontEnum.create(fragment.mainHeadingFont, fragment.requireContext()), Typeface.BOLD)
        binding.mainTextColor = Color.parseColor(settings.generalDefaultTextColor)
        binding.mainBackgroundColor = Color.parseColor(settings.generalContentBackgroundColor)
    }
}
