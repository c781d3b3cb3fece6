/*
 * Parses a download status message and, for every status except Initializing, drops the episode
 * from the data store, then hides the downloading indicator once the stored list is empty.
 */
package com.welnonex.ui.tabbar

import java.net.URLDecoder
import java.nio.charset.StandardCharsets

suspend fun TabBarActivity.handleEpisodeDownloadMessage(message: String) {
    // The whole message must match; for example, "Downloaded: ep%2012" gives status Downloaded and
    // id ep%2012, which decodes to "ep 12".
    val regex = """^(Initializing|Downloading|Downloaded|Failed): (.+)$""".toRegex()
    val matchResult = regex.find(message)

    matchResult?.let {
        val (status, episodeId) = it.destructured

        // Decode the episodeId in case it's URL encoded
        val decodedEpisodeId = URLDecoder.decode(episodeId, StandardCharsets.UTF_8.toString())

        if (status == "Downloaded" || status == "Downloading" || status == "Failed") {

            // Remove the episode from DataStore
            val episodeStored = appSettingsDataStoreManager.containsEpisodeDataStore(decodedEpisodeId)
            if (episodeStored) {
                appSettingsDataStoreManager.deleteEpisodeDataStore(decodedEpisodeId)
            }

            // Check if there are any remaining episodes
            tabBarViewModel?.appSettingsDataStoreManager?.let { manager ->
                val episodesLeft = manager.getEpisodesListSize()
                if (episodesLeft == 0) {
                    hideEpisodeDownloading()
                }
            }
        }
    }
}
