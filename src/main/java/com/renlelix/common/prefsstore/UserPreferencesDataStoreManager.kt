/*
 * Keeps the app's user settings in one Preferences DataStore file and reads them back as flows.
 * Each save method runs one edit transaction on the keys it names, while saveToDataStore and
 * deleteDataStore write a whole set of eleven keys in a single transaction. Readers map the
 * store's data flow and substitute a default when a key is missing. The store and its keys live in
 * the companion object, so every instance built from any Context reads and writes the same file.
 */
package com.renlelix.common.prefsstore

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.renlelix.common.models.UserPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class UserPreferencesDataStoreManager(val context: Context) {

  /**
   * Writes every key of UserPreferences at once: restore takes the argument and the other ten take
   * the same values deleteDataStore writes. LAST_EPISODE_PLAYED is not touched, so it keeps its
   * value.
   */
  suspend fun saveToDataStore(restore: Boolean) {
    context.dataStore.edit { preferences ->
      preferences[RESTORE] = restore
      preferences[DOWNLOAD_PODCAST] = true
      preferences[LOGO] = ""
      preferences[PUSH_NOTIFICATION] = true
      preferences[BATTERY_OPTIMIZATION_STATUS] = true
      preferences[FIRST_TIME_APP_OPEN] = true
      preferences[CURRENT_ACCOUNT_ID] = ""
      preferences[GENDER] = ""
      preferences[FIRST_TIME_PLAYING] = true
      preferences[LAST_STATION_SELECTED] = ""
      preferences[AUTOPLAY] = true
    }
  }

  /**
   * Each single-key save like this one suspends until the edit is written and leaves all other
   * keys unchanged.
   */
  suspend fun saveAutoPlayStatus(autoplay: Boolean) {
    context.dataStore.edit {
      it[AUTOPLAY] = autoplay
    }
  }

  /**
   * Only the restore flag changes here; saveToDataStore also resets every other key.
   */
  suspend fun saveRestoreStatus(restore: Boolean) {
    context.dataStore.edit {
      it[RESTORE] = restore
    }
  }

  /**
   * This returns a cold flow that emits again after every edit. Missing keys read as the defaults
   * saveToDataStore writes.
   */
  suspend fun getFromDataStore(): Flow<UserPreferences> = context.dataStore.data.map { preferences ->
    UserPreferences(
      restore = preferences[RESTORE] ?: true,
      downloadPodcast = preferences[DOWNLOAD_PODCAST] ?: true,
      logo = preferences[LOGO] ?: "",
      showNotificationStatus = preferences[PUSH_NOTIFICATION] ?: true,
      showBatteryOptimizationStatus = preferences[BATTERY_OPTIMIZATION_STATUS] ?: true,
      firstTimeAppOpen = preferences[FIRST_TIME_APP_OPEN] ?: true,
      currentAccountId = preferences[CURRENT_ACCOUNT_ID] ?: "",
      gender = preferences[GENDER] ?: "",
      firstTimePlaying = preferences[FIRST_TIME_PLAYING] ?: true,
      stationSelected = preferences[LAST_STATION_SELECTED] ?: "",
      autoplay = preferences[AUTOPLAY] ?: true
    )
  }

  suspend fun saveFirstTimeDownloadPodcast(downloadPodcast: Boolean) {
    context.dataStore.edit { preferences ->
      preferences[DOWNLOAD_PODCAST] = downloadPodcast
    }
  }

  suspend fun saveLogoToDataStore(path: String) {
    context.dataStore.edit { preferences ->
      preferences[LOGO] = path
    }
  }

  suspend fun savePushNotificationStatus(status: Boolean) {
    context.dataStore.edit { preferences ->
      preferences[PUSH_NOTIFICATION] = status
    }
  }

  suspend fun saveBatteryOptimizationStatus(status: Boolean) {
    context.dataStore.edit { preferences ->
      preferences[BATTERY_OPTIMIZATION_STATUS] = status
    }
  }

  suspend fun saveFirstTimeAppOpenStatus(status: Boolean) {
    context.dataStore.edit { preferences ->
      preferences[FIRST_TIME_APP_OPEN] = status
    }
  }

  suspend fun saveCurrentAccountId(accountId: String) {
    context.dataStore.edit { preferences ->
      preferences[CURRENT_ACCOUNT_ID] = accountId
    }
  }

  suspend fun saveCurrentUserInfo(gender: String) {
    context.dataStore.edit { preferences ->
      preferences[GENDER] = gender
    }
  }

  /**
   * Returns the Preferences snapshot that edit produced, so a caller can read the value just
   * written without collecting a flow.
   */
  suspend fun updateFirstTimePlayingStatus(): Preferences =
    context.dataStore.edit { preferences ->
      preferences[FIRST_TIME_PLAYING] = false
    }

  /**
   * A missing key reads as false here but as true in getFromDataStore, so before the first reset
   * or saveToDataStore this flow emits false.
   */
  fun getFirstTimePlayingStatus(): Flow<Boolean> {
    return context.dataStore.data.map { preferences ->
      preferences[FIRST_TIME_PLAYING] ?: false
    }
  }

  suspend fun saveLastStationSelected(station: String) {
    context.dataStore.edit { preferences ->
      preferences[LAST_STATION_SELECTED] = station
    }
  }

  /**
   * Emits "" until saveLastStationSelected, saveToDataStore or deleteDataStore has written the
   * key.
   */
  fun getLastStationSelected(): Flow<String> {
    return context.dataStore.data.map { preferences ->
      preferences[LAST_STATION_SELECTED] ?: ""
    }
  }

  suspend fun saveLastEpisodePlayed(episode: String) {
    context.dataStore.edit {
      it[LAST_EPISODE_PLAYED] = episode
    }
  }

  /**
   * first() takes the value stored at call time and stops collecting, so later saves are not seen;
   * a key never saved reads as "".
   */
  suspend fun getLastEpisodePlayed() : String {
    return context.dataStore.data.map {
      it[LAST_EPISODE_PLAYED] ?: ""
    }.first()
  }

  /**
   * Writes the same values as saveToDataStore(true) in one edit; keys are overwritten, not
   * removed, and LAST_EPISODE_PLAYED keeps its value.
   */
  suspend fun deleteDataStore() {
    context.dataStore.edit {
      it[RESTORE] = true
      it[DOWNLOAD_PODCAST] = true
      it[LOGO] = ""
      it[PUSH_NOTIFICATION] = true
      it[BATTERY_OPTIMIZATION_STATUS] = true
      it[FIRST_TIME_APP_OPEN] = true
      it[CURRENT_ACCOUNT_ID] = ""
      it[GENDER] = ""
      it[FIRST_TIME_PLAYING] = true
      it[LAST_STATION_SELECTED] = ""
      it[AUTOPLAY] = true
    }
  }

  companion object {
    private const val USER_DATASTORE = "user_preferences"
    /**
     * The preferencesDataStore delegate gives one DataStore per file name; keeping it in the
     * companion means every manager instance shares that single store.
     */
    private val Context.dataStore by preferencesDataStore(name = USER_DATASTORE)

    /**
     * The key name strings are what is stored on disk, so renaming one makes values saved under
     * the old name unreadable. For example, LAST_STATION_SELECTED is stored under
     * "station_selected".
     */
    val LOGO = stringPreferencesKey("logo")
    val RESTORE = booleanPreferencesKey("restore")
    val DOWNLOAD_PODCAST = booleanPreferencesKey("download_podcast")
    val PUSH_NOTIFICATION = booleanPreferencesKey("push_notification")
    val BATTERY_OPTIMIZATION_STATUS = booleanPreferencesKey("battery_optimization_status")
    val FIRST_TIME_APP_OPEN = booleanPreferencesKey("first_time_app_open")
    val CURRENT_ACCOUNT_ID = stringPreferencesKey("current_account_id")
    val GENDER = stringPreferencesKey("gender")
    val FIRST_TIME_PLAYING = booleanPreferencesKey("first_time_playing")
    val LAST_STATION_SELECTED = stringPreferencesKey("station_selected")
    val AUTOPLAY = booleanPreferencesKey("autoplay")
    /**
     * This key is not part of UserPreferences; it is read only through getLastEpisodePlayed.
     */
    val LAST_EPISODE_PLAYED = stringPreferencesKey("last_episode_played")
  }
}
