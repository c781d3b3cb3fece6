/*
 * Stores the episode string through the user preferences data store; the fragment must be
 * attached, since requireContext() is used.
 */
package com.renlelix.socastappv2.fragments

import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager

suspend fun PodcastFeedsListFragment.saveLastEpisodePlayed(episodeString: String) {
    UserPreferencesDataStoreManager(requireContext()).saveLastEpisodePlayed(episodeString)
}
