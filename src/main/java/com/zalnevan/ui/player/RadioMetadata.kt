/*
 * Builds media metadata for the current radio station from stored player settings. It does nothing
 * if the player data, the station position or the media service is missing.
 */
package com.zalnevan.ui.player

import com.renlelix.common.currentStationPosition
import com.renlelix.common.mediaService
import com.renlelix.common.objects.SettingsDataManager

suspend fun generateRadioMetadata() {
    val player = SettingsDataManager.getPlayerData()
    player?.let {
        val stationPosition = currentStationPosition.value
        stationPosition?.let {
            mediaService?.generateMediaMetadata(
                player,
                "Radio Details",
                it
            )
        }
    }
}
