/*
 * Stores the metadata as currentItem and refreshes the notification only while the service's
 * player is playing.
 */
package com.renlelix.common

import android.support.v4.media.MediaMetadataCompat

suspend fun MediaMetadataCompat.updateMediaMetadataNotification(service: MediaService) {
            currentItem = this

            if (service.playerHolder.player?.isPlaying == true) {
                    service.notificationManager.updateNotificationData()

            }

        }
