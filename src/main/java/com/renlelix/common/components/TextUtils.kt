package com.renlelix.common.components

import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.widget.TextView

/**
 * Only the first match of boldText is made bold. For example, "Now on air" with "on" gives start 4
 * and end 6.
 */
object TextUtils {
    /**
     * Sets part of a TextView's content to bold.
     *
     * @param textView The TextView to modify.
     * @param fullText The full text used in the TextView.
     * @param boldText The part of the text that should be displayed in bold.
     */
    fun setBoldTextPart(textView: TextView, fullText: String, boldText: String) {
        // Creates a SpannableString from the text to be displayed.
        val spannableString = SpannableString(fullText)

        // Finds the start index of the substring to be made bold.
        val startIndex = fullText.indexOf(boldText)

        // If substring not found, set text normally and return
        if (startIndex == -1) {
            // Falls back to the plain text so the TextView still shows fullText when boldText is
            // absent.
            textView.text = fullText
            return
        }

        // Calculates the end index based on the start index and length of the substring to be made bold.
        val endIndex = startIndex + boldText.length

        // Applies the StyleSpan to make the substring bold.
        spannableString.setSpan(
            StyleSpan(android.graphics.Typeface.BOLD),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Sets the SpannableString to the TextView.
        textView.text = spannableString
    }

}
