/*
 * Stores a serialized episode as the last one played, through a preferences store built on the
 * service.
 */
package com.renlelix.common

import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager

suspend fun saveLastEpisode(service: MediaService, episodeString: String) {
    UserPreferencesDataStoreManager(service).saveLastEpisodePlayed(episodeString)
}
