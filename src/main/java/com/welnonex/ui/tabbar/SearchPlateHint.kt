package com.welnonex.ui.tabbar

import android.widget.EditText

import com.renlelix.common.R

class SearchPlateHint(
    private val searchPlate: EditText,
    private val activity: TabBarActivity
) : (String) -> Unit {
    override fun invoke(subject: String) {
        // The search_tag string is formatted with subject as its argument.
        searchPlate.hint = activity.getString(R.string.search_tag, subject)
    }
}
