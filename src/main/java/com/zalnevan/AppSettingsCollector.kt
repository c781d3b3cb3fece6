package com.zalnevan

import android.graphics.Color
import android.graphics.Typeface
import com.renlelix.common.databinding.FragmentForgotPasswordBinding
import com.renlelix.common.enums.TextFontEnum
import unnamed.AppSettings

/**
 * The stored app settings applied to ForgotPasswordFragment: its heading font and accent colour
 * (kept on the fragment, then painted on the title and both buttons).
 */
fun appSettingsCollector(
    binding: FragmentForgotPasswordBinding,
    fragment: ForgotPasswordFragment
): suspend (AppSettings) -> Unit = { settings ->
    fragment.mainHeadingFont = settings.generalHeadingFont
    fragment.mainAccentColor = settings.generalAccentColor
    binding.tvTitle1.setTypeface(
        TextFontEnum.create(fragment.mainHeadingFont, fragment.requireContext()),
        Typeface.BOLD
    )
    binding.btForgot.setBackgroundColor(Color.parseColor(fragment.mainAccentColor))
    binding.btSignUp.setBackgroundColor(Color.parseColor(fragment.mainAccentColor))
}
