package com.welnonex.ui.tabbar

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.renlelix.common.R
import unnamed.AppSettings

/**
* Apply the NavBar colors from the general settings and open the default tab
*/
internal class ApplyNavBarSettings(
    private val settings: AppSettings, private val activity: TabBarActivity
) {
    /**
     * Resets every nav item to the base color, opens the first entry as the default fragment, then
     * highlights the first child with the active color when one is set.
     */
    operator fun invoke() {
        val activeColor =
            settings.menuSettingsLinkIconActiveColor
        val navbarColor =
            settings.menuSettingsLinkIconColor

        //reset every item in the nav bar to the base color
        val navData = activity.navData
        if (navData != null) {
            // Child i of bottomNavigation is taken to match navData[i]; an index with no child
            // view is skipped.
            for (i in navData.indices) {
                activity.activityTabbarBottomCustomBinding?.let {
                    it.bottomNavigation.let { bar ->
                        val navItem = bar.getChildAt(i)
                        if (navItem != null) {
                            // An empty navbarColor leaves the item's colours as they are (the "More"
                            // and "Settings" items are dimmed below instead). Any other value must be
                            // a color string Color.parseColor accepts, such as "#RRGGBB".
                            if (!TextUtils.isEmpty(navbarColor)) {
                                //GET CHILD ICON
                                val iconImage = navItem.findViewById<ImageView>(R.id.imgIcon)
                                iconImage?.setColorFilter(Color.parseColor(navbarColor))
                                iconImage?.let { image ->
                                    activity.paintColor(image, navbarColor)
                                }
                                val navText = navItem.findViewById<AppCompatTextView>(R.id.tvLabel)
                                if (navText != null) {
                                    navText.setTextColor(Color.parseColor(navbarColor))
                                }
                            }
                            navItem.alpha = 1.0f
                        }
                    }
                }
            }
            //Default Tab Activity or fragment
            // With no entries there is no default tab: defaultLink is null and no screen opens.
            val defaultLink = activity.navData?.firstOrNull()?.navbarLink
            activity.replaceFragment(activity.getFragment("default", defaultLink))
            // The first child is marked selected, matching the default fragment taken from the
            // first navData entry.
            activity.selectedView = activity.activityTabbarBottomCustomBinding?.bottomNavigation?.getChildAt(0)
            // With no active color, the default tab keeps the base color from the reset loop and
            // only its alpha is restored.
            if (!TextUtils.isEmpty(activeColor)) {
                val selectedIcon = activity.selectedView?.findViewById<ImageView>(R.id.imgIcon)
                if (selectedIcon != null) {
                    activity.paintColor(selectedIcon, activeColor)
                }
                selectedIcon?.setColorFilter(Color.parseColor(activeColor))
                activity.selectedView?.findViewById<AppCompatTextView>(R.id.tvLabel)?.setTextColor(Color.parseColor(activeColor))
                activity.selectedView?.alpha = 1.0f
            } else {
                activity.selectedView?.alpha = 1.0f
            }

            //Applying settings to the "More" item and to a focusable "Settings" item
            for (i in 0 until navData.size) {
                // Only "More" items, and "Settings" items whose view is focusable, go on; every
                // other item is skipped.
                if (navData[i].navbarTitle != "More" &&
                    (navData[i].navbarTitle != "Settings" ||
                        activity.activityTabbarBottomCustomBinding?.bottomNavigation?.getChildAt(i)?.isFocusable != true)
                ) continue
                if (!TextUtils.isEmpty(navbarColor)) {
                    activity.activityTabbarBottomCustomBinding?.bottomNavigation?.getChildAt(i)?.findViewById<AppCompatTextView>(R.id.tvLabel)?.setTextColor(Color.parseColor(navbarColor))
                    val iconImg =   activity.activityTabbarBottomCustomBinding?.bottomNavigation?.getChildAt(i)?.findViewById<ImageView>(R.id.imgIcon)
                    iconImg?.let { img ->
                        activity.paintColor(img, navbarColor)
                    }
                    iconImg?.setColorFilter(Color.parseColor(navbarColor))
                } else {
                    // Without a base color these items are dimmed to 40% opacity rather than
                    // recolored.
                    activity.activityTabbarBottomCustomBinding?.bottomNavigation?.getChildAt(i)?.alpha = 0.4f
                }
            }
        }
    }
}
