package com.zalnevan.ui.onair

import com.PlayerApp
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.updateStreamGroup
import com.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Starts the first station when the preroll has not played yet: with no preroll configured it
 * plays at once; otherwise the preroll ad opens first and TabBarActivity plays the station once it
 * is over (onActivityResult, request code 1). isPrerollDone is set before the ad opens, so the
 * preroll plays once a run.
 */
suspend fun playAfterPreroll(fragment: OnAirFragment) = withContext(Dispatchers.Main) {
    val activity = fragment.tabBarActivity ?: return@withContext
    val station = SettingsDataManager.mainData?.players?.firstOrNull() ?: return@withContext
    val preroll = SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll
    if (preroll.isNullOrBlank()) {
        activity.playByMediaId("Radio Details", updateStreamGroup(station))
    } else {
        PlayerApp.appInstance.isPrerollDone = true
        Util.showPrerollGoogleAd(activity, preroll, updateStreamGroup(station))
    }
}
