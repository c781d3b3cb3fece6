package com.zalnevan.ui.player

import com.PlayerApp
import com.renlelix.common.models.Players
import com.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The radio preroll before the station: the ad screen opens (on the main thread) and, once it is
 * over, TabBarActivity plays the station (onActivityResult, request code 1). isPrerollDone is
 * app-wide and set before the ad opens, so the preroll plays once a run.
 */
suspend fun playerPrerollPlay(prerollUrl: String, fragment: PlayerFragment, players: Players) =
    withContext(Dispatchers.Main) {
        val activity = fragment.activity ?: return@withContext
        PlayerApp.appInstance.isPrerollDone = true
        Util.showPrerollGoogleAd(activity, prerollUrl, players)
    }
