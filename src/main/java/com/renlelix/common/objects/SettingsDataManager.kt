package com.renlelix.common.objects

import android.content.Context
import com.google.gson.Gson
import com.renlelix.common.R
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.Players
import com.renlelix.common.safeApiRequest
import com.renlelix.common.streamCustomization.PrefsHelper
import unnamed.AppSettings
import unnamed.MainData

/**
 * Process-wide in-memory cache of the last fetched settings; nothing here is persisted.
 */
object SettingsDataManager {
    // Define properties to store the retrieved settings data
    var navDrawData: String? = null
    var appData: AppSettings? = null
    var mainData: MainData? = null
    var playerData: Players? = null

    @JvmName("getNavDrawDataValue")
    fun getNavDrawData(): String? {
        return navDrawData
    }

    @JvmName("setNavDrawDataValue")
    fun setNavDrawData( navDrawData: String?) {
        this.navDrawData = navDrawData
    }

    @JvmName("getAppDataValue")
    fun getAppData(): AppSettings? {
        return appData
    }

    @JvmName("setAppDataValue")
    fun setAppData(appData: AppSettings?) {
        this.appData = appData
    }

    @JvmName("getMainDataValue")
    fun getMainData(): MainData? {
        return mainData
    }

    @JvmName("setMainDataValue")
    fun setMainData(mainData: MainData?) {
        this.mainData = mainData
    }
    @JvmName("getPlayerDataValue")
    fun getPlayerData(): Players? {
        return  playerData
    }

    @JvmName("setPlayerDataValue")
    fun setPlayerData(playerData: Players?) {
        this.playerData = playerData
    }

    /**
     * Retrieves main data settings from the API and updates local properties.
     * @param context The context used for accessing string resources.
     * @return ResultStatus indicating success or failure.
     */
    suspend fun getMainData(context: Context): ResultStatus {
        val accId = context.resources.getString(R.string.AccountID)
        // The host is derived from the AccountID string resource.
        var endpoint = "https://$accId.cms.socastsrm.com/wp-json/mobile/v4/"
        val dataRequest = mainDataResult(endpoint)
        val result = safeApiRequest(dataRequest)
        // On failure the cached fields are left untouched and the request's status is returned.
        return when {
            result.success -> {
               // Only the first navDraw entry is kept, in its toString() form (null with no entries).
               navDrawData = result.result?.appSettings?.navDraw?.firstOrNull()?.toString()
                appData = result.result?.appSettings
                // With no players in the response, playerData keeps whatever it held before.
                if (result.result?.players?.isNotEmpty() == true) {
                    // A previously saved stream takes precedence over the first available player
                    val store = PrefsHelper.readString("saved_stream")
                   if (!store.isNullOrEmpty()){
                       val previousPlayer = Gson().fromJson(store, Players::class.java)
                       // A saved value that parses to null also leaves playerData unchanged.
                       if (previousPlayer != null)  playerData = previousPlayer
                     } else playerData = result.result?.players?.first()
                }
                mainData = result.result
                ResultStatus.Success
            }
            else -> result.status
        }
    }
}
