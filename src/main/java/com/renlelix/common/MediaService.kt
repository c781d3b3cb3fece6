/*
 * Runs playback as a media browser service. onCreate wires the shared player holder, the session
 * and its callback, the notification manager and a Room observer on the music table, and onDestroy
 * takes them down. Every batch of player events passes through updatePlaybackState. It pushes one
 * state to the session and to PlayerService's station state, and, when the state changes, it
 * either posts the notification or stops the service. generateMediaMetadata fetches a station's
 * song off the main thread and drops results that are out of date. Audio focus changes pause, duck
 * or resume the player.
 */
package com.renlelix.common

import android.app.PendingIntent
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver
import androidx.room.InvalidationTracker
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.gson.Gson
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.StreamStatusEnum
import com.renlelix.common.models.Players
import com.renlelix.common.objects.ChannelHelper
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.repositories.CurrentSongRepository
import com.services.PlayerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The media service the host (the app's screens, the notification, a headset, a car) talks to: it
 * owns the media session (callback MediaServiceCallback), the player (PlayerHolder), the media
 * notification and audio focus, and serves the browse tree of ChannelHelper.
 */
class MediaService : MediaBrowserServiceCompat() {

    companion object {
        const val ROOT_ID = "root"
    }

    /**
     * Set in onCreate. The notification manager reads its token and session activity, so neither
     * can be used before onCreate.
     */
    lateinit var session: MediaSessionCompat
        private set
    lateinit var callbackCompat: MediaServiceCallback
        private set
    lateinit var notificationManager: MediaNotificationManager
        private set
    /**
     * onCreate attaches this service to it and adds the listener, and onDestroy removes the
     * listener and releases it.
     */
    val playerHolder: PlayerHolder = PlayerHolder.getPlayerHolderInstance()

    /**
     * Runs on the main thread under a SupervisorJob, so one failed child does not cancel the
     * others. It is cancelled in onDestroy.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private lateinit var audioManager: AudioManager
    /**
     * Set only by a transient loss while playing, so a focus gain resumes only playback that such
     * a loss paused.
     */
    private var resumeOnFocusGain = false
    /**
     * The last state handed to the notification. Notification and stop steps run only when a new
     * state differs from it.
     */
    private var reportedState = PlaybackStateCompat.STATE_NONE
    /**
     * Each generateMediaMetadata call raises this by one. A call whose number is no longer the
     * latest when its fetch returns is dropped.
     */
    private var metadataTurn = 0

    private val focusRequest by lazy {
        AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
            .setAudioAttributes(
                AudioAttributesCompat.Builder().setUsage(AudioAttributesCompat.USAGE_MEDIA)
                    .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC).build()
            )
            .setOnAudioFocusChangeListener { focusChange ->
                when (focusChange) {
                    // A permanent loss pauses through callbackCompat.onPause and does not set
                    // resumeOnFocusGain, so a later gain does not restart playback.
                    AudioManager.AUDIOFOCUS_LOSS -> callbackCompat.onPause()
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> if (playerHolder.player?.playWhenReady == true) {
                        resumeOnFocusGain = true
                        playerHolder.pausePlaying()
                    }
                    // Ducking keeps playing at volume 0.2. The gain branch restores the volume to
                    // 1.
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> playerHolder.player?.volume = 0.2f
                    AudioManager.AUDIOFOCUS_GAIN -> {
                        playerHolder.player?.volume = 1f
                        if (resumeOnFocusGain) playerHolder.player?.play()
                        resumeOnFocusGain = false
                    }
                }
            }
            .build()
    }

    /**
     * ExoPlayer calls onEvents once per batch of events, so several changes that arrive together
     * give one state report.
     */
    private val playerListener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            updatePlaybackState(player)
        }
    }

    /**
     * A new song list of the playing station (Room's music, written by the tab bar's songs poll
     * when the song on air changes) makes its song the current item while the station plays.
     */
    private val songsObserver = object : InvalidationTracker.Observer("music") {
        override fun onInvalidated(tables: Set<String>) {
            serviceScope.launch {
                val station = PlayerService.playerServiceInstance.playStation ?: return@launch
                // Acts only while a station is actually playing. An episode, a pause or a stop
                // leaves the current item alone.
                if (playerHolder.player?.isPlaying == true && currentItem.description.mediaId == "Radio Details")
                    // Reuses the stored position, or 0 when none has been posted yet.
                    generateMediaMetadata(station, "Radio Details", currentStationPosition.value ?: 0)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        playerHolder.attach(this).addListener(playerListener)
        callbackCompat = MediaServiceCallback(this)
        session = MediaSessionCompat(this, "MediaService").apply {
            setCallback(callbackCompat)
            // With the thumb up/down type, generateMediaMetadata's thumb or unrated ratings match
            // what the session declares.
            setRatingType(RatingCompat.RATING_THUMB_UP_DOWN)
            // Without a launch intent, no session activity is set, and the notification's content
            // intent is then null.
            packageManager.getLaunchIntentForPackage(packageName)?.let {
                setSessionActivity(PendingIntent.getActivity(this@MediaService, 0, it, PendingIntent.FLAG_IMMUTABLE))
            }
        }
        // Publishing the token is what lets media browsers connect to this session.
        sessionToken = session.sessionToken
        notificationManager = MediaNotificationManager(this)
        mediaService = this
        RenlelixDatabase.getDatabase(this, serviceScope).invalidationTracker.addObserver(songsObserver)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Notification actions: media buttons go to the session, the custom ones to onCustomAction.
        if (intent?.action?.startsWith("com.socastappv2.common.custom") == true) {
            // Custom actions are recognised by the prefix they share with
            // MediaNotificationManager's action strings. Every other intent, null included, is
            // passed to MediaButtonReceiver.
            callbackCompat.onCustomAction(intent.action, intent.extras)
        } else {
            MediaButtonReceiver.handleIntent(session, intent)
        }
        // Not sticky, so the system does not restart a killed service with a null intent.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Cleared first, then the observer, the scope, audio focus, the player and the session are
        // released in that order.
        mediaService = null
        RenlelixDatabase.getDatabase(this, serviceScope).invalidationTracker.removeObserver(songsObserver)
        // Cancelling stops pending metadata fetches and browse loads that were launched in this
        // scope.
        serviceScope.cancel()
        abandonAudioFocus()
        playerHolder.player?.removeListener(playerListener)
        playerHolder.release()
        session.isActive = false
        session.release()
        super.onDestroy()
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot =
        BrowserRoot(ROOT_ID, Bundle().apply {
            putBoolean("android.media.browse.SEARCH_SUPPORTED", true)
            putBoolean("android.media.browse.CONTENT_STYLE_SUPPORTED", true)
        })

    /** The root lists the categories (Radio, Podcasts); a category or a feed lists its items. */
    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        // detach lets the result be sent later from the coroutine. Without it, the framework
        // expects sendResult before onLoadChildren returns.
        result.detach()
        serviceScope.launch {
            val items = if (parentId == ROOT_ID) ChannelHelper.createBrowsableListing(this@MediaService)
            else ChannelHelper.createChildrenListing(this@MediaService, parentId)
            result.sendResult(items)
        }
    }

    /** Asks for audio focus; true when it is granted. */
    fun requestAudioFocus(): Boolean =
        AudioManagerCompat.requestAudioFocus(audioManager, focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED

    fun abandonAudioFocus() {
        AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest)
    }

    /** Playback position (ms) every second while the player plays. */
    fun audioProgress(player: ExoPlayer) = player.audioProgress()

    /**
     * Makes the metadata of a station: the song now playing on it (title, artist, artwork, the
     * listener's vote on it) or, without one, the station's name and logo. It becomes currentItem
     * and, while playing, the notification, unless a later call or another item (a stop, an
     * episode) has come in while the song was fetched.
     */
    suspend fun generateMediaMetadata(station: Players, mediaId: String, position: Int) {
        // The turn is taken before suspending, and currentItem is remembered so the method can
        // tell whether something replaced it during the fetch.
        val turn = ++metadataTurn
        val itemBefore = currentItem
        // Position and station are recorded at once, before the fetch, even if the result is later
        // dropped.
        currentStationPosition.postValue(position)
        PlayerService.playerServiceInstance.playStation = station
        val (song, vote) = withContext(Dispatchers.IO) {
            val repository = CurrentSongRepository.getInstance(RenlelixDatabase.getDatabase(this@MediaService, this))
            // Only the first song of the station's list is used. An empty list leaves song null,
            // and the station's name, genre and logo fill the metadata instead.
            val song = repository.getSongsListFromAa(SettingsDataManager.getMainData()?.id?.toString(), station.id.toString())
                .firstOrNull()
            // The vote is looked up only when the song has an id. Otherwise it is null.
            song to song?.songId?.let { repository.getCurrentSongVotedFromAa(it) }
        }
        // Example: calls A then B. B takes turn 2, so when A's fetch returns, 1 != 2 and A is
        // dropped. The identity test (!==) also drops the result if any other item became current
        // during the fetch.
        if (turn != metadataTurn || currentItem !== itemBefore) return
        // An empty image string counts as missing, so the station logo is used.
        val artUri = song?.image?.ifEmpty { null } ?: station.logo
        // votedbyme 2 gives thumb up and any other value gives thumb down. No vote gives an
        // unrated thumb rating.
        val rating = vote?.let { RatingCompat.newThumbRating(it.votedbyme == 2) }
            ?: RatingCompat.newUnratedRating(RatingCompat.RATING_THUMB_UP_DOWN)
        MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song?.songName ?: station.name)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song?.artistName ?: station.genre)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, station.name)
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, station.streams.android.filledOutStreamUrl())
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, artUri)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, artUri)
            .putRating(MediaMetadataCompat.METADATA_KEY_USER_RATING, rating)
            .putString("player_id", station.id.toString())
            .putString("position", position.toString())
            .putString("song_id", song?.songId)
            .putText("players", Gson().toJson(station))
            .build()
            .updateMediaMetadataNotification(this)
    }

    /**
     * Reports the player's state to the session, the station state and the notification.
     */
    private fun updatePlaybackState(player: Player) {
        // Maps the player state and playWhenReady onto session states. For example, READY with
        // playWhenReady false gives PAUSED, and BUFFERING with it true gives BUFFERING. IDLE gives
        // ERROR when a player error is set, and STOPPED otherwise.
        val state = when (player.playbackState) {
            Player.STATE_BUFFERING -> if (player.playWhenReady) PlaybackStateCompat.STATE_BUFFERING else PlaybackStateCompat.STATE_PAUSED
            Player.STATE_READY -> if (player.playWhenReady) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
            Player.STATE_ENDED -> PlaybackStateCompat.STATE_STOPPED
            else -> if (player.playerError != null) PlaybackStateCompat.STATE_ERROR else PlaybackStateCompat.STATE_STOPPED
        }
        // This decides both which custom actions are added here and whether an error marks the
        // stream offline below.
        val episode = currentItem.description.mediaId == "Episode Details"
        val builder = PlaybackStateCompat.Builder()
            .setActions(
                PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY_PAUSE or
                    PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                    PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_FAST_FORWARD or
                    PlaybackStateCompat.ACTION_REWIND or PlaybackStateCompat.ACTION_SET_RATING
            )
            .setState(state, player.currentPosition, 1f)
        if (episode) {
            builder.addCustomAction(MediaNotificationManager.ACTION_REWIND, "Rewind", R.drawable.ic_rewind_10)
            builder.addCustomAction(MediaNotificationManager.ACTION_FAST_FORWARD, "Fast forward", R.drawable.ic_fast_forward_10)
        } else {
            builder.addCustomAction(MediaNotificationManager.ACTION_DISLIKE, "Dislike", R.drawable.ic_thumb_down)
            builder.addCustomAction(MediaNotificationManager.ACTION_LIKE, "Like", R.drawable.ic_thumb_up)
        }
        player.playerError?.let { builder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, it.message) }
        session.setPlaybackState(builder.build())

        val stationState = PlayerService.playerServiceInstance
        // Buffering counts as on, the same rule that setStreamPlaybackState uses.
        stationState.isExoplayerOn.set(state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING)
        // Every state except buffering and playing, paused included, becomes PlayerStatus.Stopped.
        stationState.playerState.value = when (state) {
            PlaybackStateCompat.STATE_BUFFERING -> PlayerStatus.Loading(stationState.playStation, "Loading")
            PlaybackStateCompat.STATE_PLAYING -> PlayerStatus.Playing(stationState.playStation)
            else -> PlayerStatus.Stopped
        }
        // A stream error marks the station offline. An episode error leaves the stream status
        // unchanged.
        if (state == PlaybackStateCompat.STATE_ERROR && !episode) stationState.setStreamConnection(StreamStatusEnum.OFFLINE)

        // Acts on state changes only, so repeated events in one state cause no second post. PAUSED
        // has no branch and leaves the notification as it was.
        if (state != reportedState) {
            reportedState = state
            when (state) {
                PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING ->
                    serviceScope.launch { notificationManager.updateNotificationData() }
                PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_ERROR -> {
                    notificationManager.hideNotification()
                    // Stopped and error both take the notification down and end the service.
                    // stopSelf ends the started service once no client is bound.
                    stopSelf()
                }
            }
        }
    }
}
