package com.zalnevan.ui.stations

import android.os.Bundle
import com.PlayerApp
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import com.utils.Util
import com.welnonex.ui.tabbar.TabBarActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Plays the station as playByMediaId(mediaId, players) does, with its row in the stations list as
 * the "position" extra (the media service keeps it with the station's metadata).
 */
fun TabBarActivity.playByMediaId(mediaId: String, players: Players, position: Int) {
    val extras = Bundle().apply {
        putString("players", Gson().toJson(players))
        putString("position", position.toString())
    }
    mediaServiceConnection?.transportControls?.playFromMediaId(mediaId, extras)
}

/**
 * The header's play while the preroll has not played yet: with a preroll configured the ad opens
 * and this activity plays the station once it is over (onActivityResult, request code 1), with
 * isPrerollDone set before, so it plays once a run; without one the station plays at once.
 */
suspend fun TabBarActivity.playStationAfterPreroll(fragment: StationsFragment, players: Players) =
    withContext(Dispatchers.Main) {
        val preroll = SettingsDataManager.getAppData()?.adSettingsAdUnits?.radioPreroll
        if (preroll.isNullOrBlank()) {
            playByMediaId("Radio Details", players, fragment.stationSelected)
        } else {
            PlayerApp.appInstance.isPrerollDone = true
            Util.showPrerollGoogleAd(this@playStationAfterPreroll, preroll, players)
        }
    }

/**
 * Off the main thread when a station is chosen in the list: its logo goes into Glide's cache, so
 * the header and the player panel show it at once. A failed fetch only leaves the cache as it was.
 */
fun TabBarActivity.onStationSelectedBackground(station: Players, fragment: StationsFragment) {
    val logo = station.logo ?: return
    try {
        Glide.with(applicationContext).downloadOnly().load(logo).submit().get()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
