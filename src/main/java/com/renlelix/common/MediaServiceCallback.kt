/*
 * Routes media session commands to the service's playerHolder, audio focus, session state and
 * notification manager. Play paths ask for audio focus, activate the session, post the filled-out
 * URI to currentItemUri and then start the player with it. Search and playStation encode a station
 * as JSON under the "players" key and re-enter onPlayFromMediaId, which decodes it and hands it to
 * coroutines on the main dispatcher. onStop reverses play by clearing currentItem and releasing
 * focus and the session.
 */
package com.renlelix.common

import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import android.widget.Toast
import com.google.android.exoplayer2.util.Log
import com.google.gson.Gson
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * Bridges media session transport callbacks to service.playerHolder. Play requests start playback
 * only when requestAudioFocus() returns true.
 */
class MediaServiceCallback(private val service: MediaService) : MediaSessionCompat.Callback() {

    /**
     * If focus is refused, nothing is posted or played and the session is left unchanged.
     */
    fun play(uri: Uri) {
        if (service.requestAudioFocus()) {
            service.session.isActive = true
            currentItemUri.postValue(Uri.parse(uri.toString().filledOutStreamUrl()))
            service.playerHolder.startPlaying(Uri.parse(uri.toString().filledOutStreamUrl()))
        }
    }

    /**
     * Same flow as play, but it takes a raw string and starts the player through
     * startUniqueStreamPlaying.
     */
    fun playUniqueStream(url: String) {
        if (service.requestAudioFocus()) {
            service.session.isActive = true
            currentItemUri.postValue(Uri.parse(url.filledOutStreamUrl()))
            service.playerHolder.startUniqueStreamPlaying(Uri.parse(url.filledOutStreamUrl()))
        }
    }

    /**
     * Focus is requested here and again inside play(), so a successful start calls
     * requestAudioFocus twice.
     */
    override fun onPlay() {
        if (service.requestAudioFocus()) {
            val mainMediaUrl = currentItem.description.mediaUri
            // With no media URI, onPlayCoroutine runs on IO while play() starts at once with the
            // first configured player's android stream. Neither waits for the other. With no
            // settings loaded or no players there is no stream, and nothing is played.
            if (mainMediaUrl == null) {
                CoroutineScope(Dispatchers.IO).launch {
                    onPlayCoroutine(service)
                }
                SettingsDataManager.mainData?.players?.firstOrNull()?.streams?.android?.let { play(Uri.parse(it.filledOutStreamUrl())) }
            } else {
                play(Uri.parse("${currentItem.description?.mediaUri}".filledOutStreamUrl()))
            }
        }
    }

    /**
     * Gson returns null players when the "players" extra is missing. Media IDs other than the two
     * below are ignored, and the async results are never awaited.
     */
    override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
        val players = Gson().fromJson(extras?.getString("players"),Players::class.java)
        when(mediaId){
            "Radio Details" -> CoroutineScope(Dispatchers.Main).async{
                handlePlayFromMediaIdExtras(players,extras,this@MediaServiceCallback,extras?.getString("players"),service,mediaId)
            }
            "Episode Details" ->  CoroutineScope(Dispatchers.Main).async{
                playPodcastFromMediaId(players,this@MediaServiceCallback,service,mediaId,extras?.getString("players"))
            }
        }
    }

    /**
     * Any non-live state, including having no player, is logged as paused_podcast.
     */
    override fun onPause() {
        service.playerHolder.pausePlaying()
        service.notificationManager.hideNotification()

        val bundle = Bundle()
        if (service.playerHolder.player?.isCurrentMediaItemLive == true)
            logFirebaseEvent("paused_stream", service, bundle)
        else{
            logFirebaseEvent("paused_podcast", service, bundle)
        }
    }

    /**
     * Because currentItem becomes empty metadata, a later onPlay finds no media URI and falls back
     * to the settings stream.
     */
    override fun onStop() {
        currentItem = MediaMetadataCompat.Builder().build()
        service.playerHolder.stopPlaying()
        service.abandonAudioFocus()
        service.session.isActive = false
        service.notificationManager.hideNotification()
    }

    override fun onSkipToNext() {
        service.playerHolder.skipNextPlaying()
    }


    override fun onSkipToPrevious() {
        service.playerHolder.skipPreviousPlaying()
    }

    override fun onFastForward() {
        service.playerHolder.fastForwardPlaying()
    }

    override fun onRewind() {
        service.playerHolder.rewindPlaying()
    }

    /**
     * A null rating does nothing; a non-null rating whose isThumbUp is false counts as a dislike.
     */
    override fun onSetRating(rating: RatingCompat?) {
        when (rating?.isThumbUp) {
            true -> service.playerHolder.likeSong()
            false -> service.playerHolder.dislikeSong()
            else -> {}
        }
    }

    /**
     * The Toast appears only when no settings or players are loaded, since a failed match still
     * returns the first station.
     */
    override fun onPlayFromSearch(query: String?, extras: Bundle?) {
        query?.let {
            searchStationByName(it)?.let {station ->
                playStation(station)
            } ?: run {
                Toast.makeText(service, "No station found",Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Parentheses are removed from each name before a case-sensitive substring match, so "Rock
     * (FM)" becomes "Rock FM" and matches "Rock" but not "rock". An empty query matches every
     * station.
     */
    private fun searchStationByName(query: String): Players? {
        SettingsDataManager.mainData?.players?.filter {
            Regex("[()]").replace(it.name, "").contains(query)
        }?.firstOrNull()?.let { station ->
            Bundle().putSerializable("players", Gson().toJson(station))
            return station
        }
        // No name matched: fall back to the first configured station
        return SettingsDataManager.mainData?.players?.firstOrNull()
    }

    /**
     * Uses the same "players" key that onPlayFromMediaId reads.
     */
    fun playStation(station: Players) {
        val bundle = Bundle()
        bundle.putSerializable("players", Gson().toJson(station))
        onPlayFromMediaId("Radio Details", bundle)
    }

    /**
     * Like and dislike become thumb ratings, so they share the onSetRating path; unknown actions
     * are ignored.
     */
    override fun onCustomAction(action: String?, extras: Bundle?) {
        when (action) {
            "com.socastappv2.common.custom.action.next" -> onSkipToNext()
            MediaNotificationManager.ACTION_REWIND -> onRewind()
            MediaNotificationManager.ACTION_FAST_FORWARD -> onFastForward()
            "com.socastappv2.common.custom.action.previous" -> onSkipToPrevious()
            MediaNotificationManager.ACTION_DISLIKE -> onSetRating(RatingCompat.newThumbRating(false))
            MediaNotificationManager.ACTION_LIKE -> onSetRating(RatingCompat.newThumbRating(true))
        }
    }

    /**
     * Only logs the title before deferring to the default handling.
     */
    override fun onAddQueueItem(description: MediaDescriptionCompat?) {
        Log.e("onAddQueueItem", "onAddQueueItem ${description?.title}")
        super.onAddQueueItem(description)
    }

}
