package com.zalnevan.ui.stationInfo

import com.bumptech.glide.Glide
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import com.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the station's logo into Glide's cache ahead of playback, so the player panel (which
 * loads the playing station's logo with Glide) shows it as soon as the station starts. Blocks:
 * runs off the main thread; a failed fetch only leaves the cache as it was.
 */
fun downloadStationLogo(fragment: StationInformationFragment, logoUrl: String) {
    val context = fragment.context?.applicationContext ?: return
    try {
        Glide.with(context).downloadOnly().load(logoUrl).submit().get()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The first start of a run (the fragment has set isPrerollDone): the preroll ad opens and
 * TabBarActivity plays the station once it is over (onActivityResult, request code 1); with no
 * preroll configured the station plays at once.
 */
suspend fun launchPreroll(fragment: StationInformationFragment, station: Players) = withContext(Dispatchers.Main) {
    val activity = fragment.activity ?: return@withContext
    val preroll = SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll
    if (preroll.isNullOrBlank()) {
        activity.playByMediaId("Radio Details", station)
    } else {
        Util.showPrerollGoogleAd(activity, preroll, station)
    }
}
