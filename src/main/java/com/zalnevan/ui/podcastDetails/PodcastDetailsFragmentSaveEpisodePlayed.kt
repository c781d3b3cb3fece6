/*
 * Stores the given episode string as the last played one in user preferences.
 */
package com.zalnevan.ui.podcastDetails

import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager

internal suspend fun PodcastDetailsFragment.saveEpisodePlayed(episode: String) {
    UserPreferencesDataStoreManager(requireContext()).saveLastEpisodePlayed(episode)
}
