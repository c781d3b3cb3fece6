/*
 * Callable that shows or hides the wrapped search menu item.
 */
package com.welnonex.ui.tabbar

import android.view.MenuItem

class SearchItemVisibility(
    private val searchItem: MenuItem
) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        searchItem.isVisible = visible
    }
}
