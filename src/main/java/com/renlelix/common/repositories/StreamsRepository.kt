package com.renlelix.common.repositories

import android.content.Context
import com.renlelix.common.objects.SettingsDataManager
import unnamed.MainData

/**
 * The station settings with their streams (players): the ones loaded already, else loaded now.
 */
class StreamsRepository {
    suspend fun getStreamsList(context: Context): MainData? {
        if (SettingsDataManager.getMainData() == null) SettingsDataManager.getMainData(context)
        return SettingsDataManager.getMainData()
    }
}
