/*
 * Asks the media service's notification manager, when both exist, to refresh its notification
 * data.
 */
package com.zalnevan.ui.music

import com.renlelix.common.mediaService

suspend  fun refreshNotification() {
        mediaService?.notificationManager?.updateNotificationData()
}
