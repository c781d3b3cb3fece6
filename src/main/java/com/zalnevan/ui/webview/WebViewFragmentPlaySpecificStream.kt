/*
 * Starts playback of a chosen radio stream. It first marks the stream as current and refreshes its
 * song list. It plays a preroll ad only when an ad URL is configured, the app has not yet done its
 * preroll, and the URL points to a valid VAST file. The VAST check runs on the IO dispatcher, so
 * it stays off the main thread. Both outcomes switch back to Main before they call into the
 * activity.
 */
package com.zalnevan.ui.webview

import com.PlayerApp
import com.renlelix.common.currentPlayerId
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import com.utils.isValidVastFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun WebViewFragment.startSpecificStream(player: Players) {
    CoroutineScope(Dispatchers.Main).launch {
        currentPlayerId.value = player.id.toString()
        tabBarActivity?.tabBarViewModel?.refreshSongsList(player.id.toString())

        val prerollAdUrl =
            SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll
        // A missing or empty ad URL, or a preroll that has already run, skips straight to normal
        // playback.
        if (prerollAdUrl.isNullOrEmpty() || PlayerApp.appInstance.isPrerollDone) {
            // NO need to play preroll
            tabBarActivity?.playByMediaId("Radio Details", player)
        } else CoroutineScope(Dispatchers.IO).launch {
            val prerollFileUrl = SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll
            if (isValidVastFile(prerollFileUrl.toString())) {
                withContext(Dispatchers.Main) {
                    // Preroll will play now
                    playRadioPreroll(this@startSpecificStream, player)
                }
            } else {
                withContext(Dispatchers.Main) {
                    tabBarActivity?.playByMediaId("Radio Details", player)
                }
            }
        }
    }
}
