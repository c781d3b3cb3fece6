/*
 * Starts a station's stream for a play-from-media-id request, then records the choice: it saves
 * the raw players extra, publishes the station id, rebuilds media metadata at the requested
 * position and logs a play event. Stream URLs pass through filledOutStreamUrl before playing.
 */
package com.renlelix.common

import android.os.Bundle
import androidx.core.net.toUri
import com.google.android.exoplayer2.util.Log
import com.renlelix.common.models.Players
import com.renlelix.common.streamCustomization.PrefsHelper

suspend fun handlePlayFromMediaIdExtras(
    station: Players,
    extras: Bundle?,
    callback: MediaServiceCallback,
    playersExtra: String?,
    service: MediaService,
    mediaId: String
) {
    Log.e("onPlayFromMediaId", "extras: ${station.streams.android}")
    //fill out the stream url if some parameters are missing.

    if (extras?.getBoolean("android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT") == true) {
        // When the service or player is null, the chain yields null rather than false, so nothing
        // starts here.
        if (mediaService?.playerHolder?.player?.isPlaying == false) {
            callback.playUniqueStream(filledOutStreamUrl(station.streams.android))
        }
    } else callback.play(filledOutStreamUrl(station.streams.android).toUri())
    Log.e("extras", "extras: $extras")

    playersExtra?.let {
        PrefsHelper.write("saved_stream", it)
    }
    // A missing key means position 0; a null or non-numeric value skips the metadata step below.
    val position = if (extras?.containsKey("position") == true) extras.getString("position") else "0"
    service.notificationManager.notificationCompatBuilder.clearActions()
    currentPlayerId.postValue("${station.id}")
    position?.toIntOrNull()?.let { service.generateMediaMetadata(station, mediaId, it) }
    logFirebaseEvent("play_stream", service, Bundle())
}
