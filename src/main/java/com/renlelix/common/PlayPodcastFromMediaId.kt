/*
 * Plays a podcast episode and publishes its metadata: playback starts first, the logo loads on an
 * IO coroutine, and the built MediaMetadataCompat is stored in currentItem before a play event is
 * logged. The returned Job saves the matching feed item as the last episode played, so callers can
 * wait on or cancel that save.
 */
package com.renlelix.common

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import androidx.core.net.toUri
import com.google.gson.Gson
import com.renlelix.common.models.Players
import com.renlelix.common.objects.ChannelHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

suspend fun playPodcastFromMediaId(
    episode: Players,
    callback: MediaServiceCallback,
    service: MediaService,
    mediaId: String,
    playersExtra: String?
): Job {
    val uri = episode.streams.android.toUri()
    callback.play(uri)
    // A duration whose text contains a colon is parsed by getPodcastDuration, and any other is
    // taken as-is; a null result becomes -1 in the metadata.
    val duration: Long? = if (episode.duration.toString().contains(":")) {
        getPodcastDuration(episode.duration.toString())
    } else episode.duration
    val scope = CoroutineScope(Dispatchers.IO)
    val artDef = scope.async {
        loadLogoBitmap(episode)
    }

    // Awaiting at once suspends until the logo is ready; the async only moves the loading off the
    // caller's dispatcher.
    var bitmap: Bitmap? = artDef.await()
    // A missing logo becomes a 1x1 blank bitmap, so the album-art entry is never null.
    val metadata = MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, episode.name)
        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, episode.artist)
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, episode.streams.android)
        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, episode.logo)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, episode.logo)
        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration ?: -1)
        .putBitmap(
            MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
            bitmap
                ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        )
        .putText("players", playersExtra)
        .build()

    currentItem = metadata
    logFirebaseEvent("play_podcast", service, Bundle())

    // The played episode as the feeds list it; a downloaded file is in no feed and keeps the last episode stored.
    val lastEpisodePlayed = ChannelHelper.podcastsList.flatMap { it.channel?.items.orEmpty() }.find { it.enclosure?.url == episode.streams.android }
    return CoroutineScope(Dispatchers.IO).launch { lastEpisodePlayed?.let { saveLastEpisode(service, Gson().toJson(it)) } }


}
