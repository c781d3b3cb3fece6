/*
 * Tints the tab bar's back and more-options icons and its border line from each emitted
 * AppSettings.
 */
package com.welnonex.ui.tabbar

import android.graphics.Color

import kotlinx.coroutines.flow.FlowCollector

import unnamed.AppSettings

class AppSettingsCollector(private val activity: TabBarActivity) : FlowCollector<AppSettings> {
    override suspend fun emit(value: AppSettings) {
        with(activity) {
            // Null bindings skip the views silently; Color.parseColor throws
            // IllegalArgumentException on an unrecognized color string.
            activityTabbarBottomCustomBinding?.imgGoBack?.setColorFilter(Color.parseColor(value.appBarIconColor))
            activityTabbarBottomCustomBinding?.imgMoreOptions?.setColorFilter(Color.parseColor(value.appBarIconColor))
            activityTabbarBottomCustomBinding?.borderLine?.setBackgroundColor(Color.parseColor(value.menuSettingsBorderColor))
        }
    }
}
