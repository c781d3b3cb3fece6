package com.zalnevan.ui.music

import com.renlelix.common.mediaService

// Refreshes the media notification only while the player is playing.
suspend fun refreshNotificationWhilePlaying() {
        // A null service, holder or player counts as not playing.
        if (mediaService?.playerHolder?.player?.isPlaying == true) {
            mediaService?.notificationManager?.updateNotificationData()
        }
}
