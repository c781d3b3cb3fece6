/*
 * Saves the episode string as the last one played in user preferences, using the fragment's
 * context.
 */
package com.zalnevan

import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager

internal suspend fun PodcastEpisodeListFragment.saveLastEpisodePlayed(episodeString: String) {
    UserPreferencesDataStoreManager(requireContext()).saveLastEpisodePlayed(episodeString)
}
