/*
 * Rebuilds the more-options popup menu from a menu type, inflating a separate resource for SHARE
 * and for DOWNLOAD.
 */
package com.welnonex.ui.tabbar

import android.widget.PopupMenu

import com.renlelix.common.R
import com.renlelix.common.enums.MoreMenuTypeEnum

class MoreMenuTypeHandler(
    private val moreOptionsPopUp: PopupMenu
) : (MoreMenuTypeEnum?) -> Unit {
    override fun invoke(menuType: MoreMenuTypeEnum?) {
        // Clearing first stops items piling up across calls, and a null or other type leaves the
        // menu empty.
        moreOptionsPopUp.menu.clear()
        when(menuType) {
            MoreMenuTypeEnum.SHARE -> moreOptionsPopUp.menuInflater.inflate(R.menu.more_menu, moreOptionsPopUp.menu)
            MoreMenuTypeEnum.DOWNLOAD -> moreOptionsPopUp.menuInflater.inflate(R.menu.download_menu, moreOptionsPopUp.menu)
            else -> {}
        }
    }

}
