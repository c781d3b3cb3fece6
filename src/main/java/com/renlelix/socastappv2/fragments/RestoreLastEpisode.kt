/*
 * Loads the last played episode, stored as JSON in user preferences, and restarts its playback on
 * the main thread when its title equals the title of the shared current item.
 */
package com.renlelix.socastappv2.fragments

import com.google.gson.Gson
import com.renlelix.common.currentItem
import com.renlelix.common.models.ItemModel
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PodcastFeedsListFragment.restoreLastEpisode() {
    val prefsManager =
        UserPreferencesDataStoreManager(requireContext())
    val lastPlayedEpisodeAsJson =
        prefsManager.getLastEpisodePlayed()
    // An empty string is read as nothing saved, so parsing is skipped.
    if (lastPlayedEpisodeAsJson.isNotEmpty()) {
        val lastPlayedEpisode =
            Gson().fromJson(
                lastPlayedEpisodeAsJson,
                ItemModel::class.java
            )
        // A null current title yields null rather than true, so playback does not start.
        if (currentItem.description.title?.equals(lastPlayedEpisode.title) == true) {
            withContext(Dispatchers.Main) {
                startEpisodePlayback(lastPlayedEpisode)
            }
        }
    }
}
