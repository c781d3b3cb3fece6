package com.zalnevan.ui.webview

import com.PlayerApp
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import com.utils.Util

/**
 * Plays the radio preroll before the station a page link asked for: the ad screen opens, and when
 * it closes TabBarActivity plays the station (onActivityResult, request code 1).
 */
internal fun playRadioPreroll(webViewFragment: WebViewFragment, player: Players) {
    val activity = webViewFragment.tabBarActivity ?: return
    // isPrerollDone is app-wide and set before the preroll launches, so it plays once a run.
    PlayerApp.appInstance.isPrerollDone = true
    Util.showPrerollGoogleAd(
        activity,
        SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll,
        player
    )
}
