package com.renlelix.common.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/**
 * A MaterialButton that can draw a thin line along its top and/or left edge in its text colour
 * (the song history's play button draws them when its fill is white, so the button stays visible).
 */
class BorderedButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = com.google.android.material.R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    var topBorder: Boolean = false
        set(value) { field = value; invalidate() }

    var leftBorder: Boolean = false
        set(value) { field = value; invalidate() }

    private val borderPaint = Paint().apply { strokeWidth = 2 * resources.displayMetrics.density }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        borderPaint.color = currentTextColor
        if (topBorder) canvas.drawLine(0f, 0f, width.toFloat(), 0f, borderPaint)
        if (leftBorder) canvas.drawLine(0f, 0f, 0f, height.toFloat(), borderPaint)
    }
}
