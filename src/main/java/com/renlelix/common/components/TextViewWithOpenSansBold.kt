package com.renlelix.common.components

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.renlelix.common.R

/**
 * A text view set in Open Sans, bold: the headings of the settings and stations screens. Code may
 * set another typeface later (the station's heading font).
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
