package com.ixritix

import android.content.Context
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.SplashImage
import com.renlelix.common.objects.SettingsDataManager

/**
 * Keeps the station's app settings and its promo screen in AppSettingsDataStoreManager, where the
 * screens read them. The settings come with the main data (SettingsDataManager); when none has been
 * loaded yet it is fetched first.
 */
class AppSettingsRepository(val context: Context) {

    private val appSettingsDataStoreManager = AppSettingsDataStoreManager(context)

    /**
     * Success once the settings and the promo screen are stored; otherwise the status of the failed
     * fetch, and the stored values stay as they were.
     */
    suspend fun getAppSettings(): ResultStatus {
        if (SettingsDataManager.appData == null) {
            val status = SettingsDataManager.getMainData(context)
            if (status != ResultStatus.Success) {
                return status
            }
        }
        val appSettings = SettingsDataManager.appData ?: return ResultStatus.NotFoudResult

        appSettingsDataStoreManager.saveAppSettingsDataStore(appSettings)
        // The promo image, how long it stays up (seconds) and its background colour
        appSettingsDataStoreManager.savePromoScreen(
            SplashImage(
                image = appSettings.featuresPromoScreenImage,
                duration = appSettings.featuresScreenDuration,
                backgroundColor = appSettings.featuresBackgroundColorEnable
            )
        )
        return ResultStatus.Success
    }
}
