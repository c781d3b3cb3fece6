/*
 * Refreshes the notification data, then after one second updates the current song display.
 */
package com.zalnevan.ui.player

import com.renlelix.common.mediaService
import kotlinx.coroutines.delay

suspend fun PlayerFragment.refreshSongOnResume() {
    mediaService?.notificationManager?.updateNotificationData()
    delay(1000)
    updateCurrentSongWhenPlays()
}
