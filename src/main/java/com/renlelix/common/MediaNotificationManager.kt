/*
 * Keeps one media-style notification under a fixed id for MediaService and moves the service into
 * and out of the foreground with it. updateNotificationData reads the current item and loads its
 * artwork on the IO dispatcher. Then, on the main thread, it builds the notification and either
 * starts the foreground state or re-posts the notification. hideNotification undoes both. The
 * foreground flag is the state the two share, and one builder is reused for every notification.
 * Custom actions return to the service as start intents that carry the action string.
 */
package com.renlelix.common

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.session.MediaButtonReceiver
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.objects.SettingsDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.media.app.NotificationCompat as MediaNotificationCompat

/**
 * The media notification of the service: title, artist and artwork of currentItem, play/pause and
 * the actions of the item (like/dislike for a station, rewind/fast-forward for an episode). While
 * the player is meant to play, the service runs in the foreground with it.
 */
class MediaNotificationManager(private val service: MediaService) {

    companion object {
        /** The channel PlayerApp creates too. */
        const val CHANNEL_ID = "example_service_channel"
        /**
         * The same id is used for startForeground, notify and cancel, so each update replaces the
         * foreground notification instead of adding another.
         */
        const val NOTIFICATION_ID = 1001
        /**
         * All four custom actions share the prefix that MediaService.onStartCommand tests to send
         * them to onCustomAction instead of the media button handler.
         */
        const val ACTION_LIKE = "com.socastappv2.common.custom_action_like"
        const val ACTION_DISLIKE = "com.socastappv2.common.custom_action_dislike"
        const val ACTION_REWIND = "com.socastappv2.common.custom_action_rewind"
        const val ACTION_FAST_FORWARD = "com.socastappv2.common.custom_action_fast_forward"
    }

    private val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * True after startForeground. It decides whether the next update starts the foreground state
     * or only re-posts.
     */
    private var foreground = false

    /**
     * The one builder keeps fields from earlier builds unless they are overwritten, which is why
     * buildNotification clears the actions each time.
     */
    val notificationCompatBuilder: NotificationCompat.Builder = NotificationCompat.Builder(service, CHANNEL_ID)

    init {
        // Creating a channel with an existing id and the same values does nothing, so each new
        // manager can safely make this call.
        notificationManager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "example service channel", NotificationManager.IMPORTANCE_DEFAULT)
        )
    }

    /**
     * Builds the notification for currentItem and posts it while the player is meant to play (a
     * pause or stop hides it, also one that came while the artwork loaded off the main thread).
     */
    suspend fun updateNotificationData() {
        // Read once, so the notification describes the item that was current when the update
        // began, even if the item changes during the artwork load.
        val item = currentItem
        val artwork: Bitmap? = withContext(Dispatchers.IO) {
            // A bitmap stored in the metadata wins. Only without one is the artwork URI
            // downloaded, and a failed download gives null, which means no large icon.
            item.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)
                ?: getBitmapFromURL(item.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI))
        }
        withContext(Dispatchers.Main) {
            // Checked after the artwork load and on the main thread, so a pause or stop that
            // arrives during the load stops this call from posting.
            if (service.playerHolder.player?.playWhenReady != true) return@withContext
            val notification = buildNotification(item, artwork)
            if (!foreground) {
                ContextCompat.startForegroundService(service, Intent(service, MediaService::class.java))
                service.startForeground(NOTIFICATION_ID, notification)
                foreground = true
            } else {
                notificationManager.notify(NOTIFICATION_ID, notification)
            }
        }
    }

    @Suppress("DEPRECATION")
    fun hideNotification() {
        // Leaves the foreground state, removing its notification, and clears the flag so the next
        // update starts the foreground state again.
        service.stopForeground(true)
        foreground = false
        notificationManager.cancel(NOTIFICATION_ID)
    }

    private fun buildNotification(item: MediaMetadataCompat, artwork: Bitmap?): Notification {
        val playing = service.playerHolder.player?.playWhenReady == true
        // An episode is recognised only by this media id. Every other item, stations included,
        // gets the vote buttons.
        val episode = item.description.mediaId == "Episode Details"
        val appData = SettingsDataManager.getAppData()
        var actions = 0
        notificationCompatBuilder.clearActions()
        if (episode) {
            notificationCompatBuilder.addAction(R.drawable.ic_rewind_10, "Rewind", customAction(ACTION_REWIND))
            actions++
        } else if (appData?.featuresSongDislikes != FeatureStatus.DISABLED.value) {
            notificationCompatBuilder.addAction(R.drawable.ic_thumb_down, "Dislike", customAction(ACTION_DISLIKE))
            actions++
        }
        notificationCompatBuilder.addAction(
            if (playing) R.drawable.ic_pause else R.drawable.ic_play,
            if (playing) "Pause" else "Play",
            MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_PLAY_PAUSE)
        )
        actions++
        if (episode) {
            notificationCompatBuilder.addAction(R.drawable.ic_fast_forward_10, "Fast forward", customAction(ACTION_FAST_FORWARD))
            actions++
        } else if (appData?.featuresSongLikes != FeatureStatus.DISABLED.value) {
            notificationCompatBuilder.addAction(R.drawable.ic_thumb_up, "Like", customAction(ACTION_LIKE))
            actions++
        }
        // The compact view lists every action added above: IntArray(actions) { it } gives 0 until
        // actions. For example, both votes plus play/pause give [0, 1, 2], and an episode also
        // gives three. Dismissing the notification sends a stop media button.
        return notificationCompatBuilder
            .setSmallIcon(R.drawable.ic_stat_radio)
            .setContentTitle(item.description.title)
            .setContentText(item.description.subtitle)
            .setLargeIcon(artwork)
            .setContentIntent(service.session.controller.sessionActivity)
            .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_STOP))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .setStyle(
                MediaNotificationCompat.MediaStyle()
                    .setMediaSession(service.session.sessionToken)
                    .setShowActionsInCompactView(*IntArray(actions) { it })
            )
            .build()
    }

    /** An action the service hands to the session's onCustomAction. */
    private fun customAction(action: String): PendingIntent = PendingIntent.getService(
        service, action.hashCode(), Intent(service, MediaService::class.java).setAction(action),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )
}
