package com.meldeto

import com.PlayerApp
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import com.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A row's play while the preroll has not played yet: the preroll ad opens and TabBarActivity plays
 * the station once it is over (onActivityResult, request code 1). isPrerollDone is set before the
 * ad opens, so the preroll plays once a run.
 */
suspend fun playStreamPreroll(adapter: StationsAdapter, players: Players) = withContext(Dispatchers.Main) {
    PlayerApp.appInstance.isPrerollDone = true
    Util.showPrerollGoogleAd(
        adapter.activity,
        SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll,
        players
    )
}
