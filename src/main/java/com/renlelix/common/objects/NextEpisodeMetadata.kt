/*
 * Turns one feed episode into MediaMetadataCompat for playback. It picks the artwork and converts
 * the duration. It then wraps the episode as a Players with the media id "Episode Details" and
 * stores that object as Gson JSON under the "players" key, next to the standard title, artist,
 * URI, artwork and duration keys.
 */
package com.renlelix.common.objects

import android.support.v4.media.MediaMetadataCompat
import com.google.gson.Gson
import com.renlelix.common.getPodcastDuration
import com.renlelix.common.models.FileModel
import com.renlelix.common.models.ItemModel
import com.renlelix.common.models.Players
import com.renlelix.common.models.Streams

/**
 * The metadata of an episode of the feed, as getPreviousItem builds it; the artwork is the
 * episode's own image, else the feed's, else the station logo.
 */
fun nextEpisodeMetadata(fileModel: FileModel, nextEpisode: ItemModel): MediaMetadataCompat {
    // Null or empty candidates are skipped in order: the episode's href, then the channel's href,
    // then the channel's url. Only when all three are missing does the settings logo serve.
    val icon = listOf(nextEpisode.image?.href, fileModel.channel?.image?.href, fileModel.channel?.image?.url)
        .firstOrNull { !it.isNullOrEmpty() } ?: SettingsDataManager.getMainData()?.logo.toString()
    // A colon marks a clock-style duration, which getPodcastDuration converts. Otherwise the text
    // is read as a plain number, and unparsable text gives null, which is stored as 0 below.
    val duration = if (nextEpisode.duration.contains(":")) {
        getPodcastDuration(nextEpisode.duration)
    } else {
        nextEpisode.duration.toLongOrNull()
    }
    // A missing enclosure leaves both the stream and the media URI empty.
    val url = nextEpisode.enclosure?.url ?: ""
    val players = Players(
        0, nextEpisode.title ?: "", "", icon, icon, "", "Episode Details",
        Streams("", url, "", "", "", ""), url, false, "", nextEpisode.author ?: "", duration
    )
    return MediaMetadataCompat.Builder()
        .putString("players", Gson().toJson(players))
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, nextEpisode.title)
        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, nextEpisode.author)
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "Episode Details")
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, url)
        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, icon)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, icon)
        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration ?: 0)
        .build()
}
