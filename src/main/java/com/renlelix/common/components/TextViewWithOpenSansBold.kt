package com.renlelix.common.components

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.renlelix.common.R

/**
 * A TextView that starts in Open Sans bold (a heading); setTypeface can change it later, as
 * StationsFragment does with the station's heading font.
 */
class TextViewWithOpenSansBold @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setTypeface(ResourcesCompat.getFont(context, R.font.opensans), Typeface.BOLD)
    }
}
