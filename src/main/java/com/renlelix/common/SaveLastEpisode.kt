package com.renlelix.common

import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager

suspend fun saveLastEpisode(service: MediaService, episodeString: String) {
    // Each call builds a new preferences manager, with the service as its context.
    val userPreferencesDataStoreManager = UserPreferencesDataStoreManager(service)
    userPreferencesDataStoreManager.saveLastEpisodePlayed(episodeString)
}
