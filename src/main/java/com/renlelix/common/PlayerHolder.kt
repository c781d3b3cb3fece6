package com.renlelix.common

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaControllerCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.gson.Gson
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.enums.Urls
import com.renlelix.common.models.ItemModel
import com.renlelix.common.objects.ChannelHelper
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.common.repositories.CurrentSongRepository
import com.renlelix.common.repositories.PodcastsRepository
import com.altenia.convertToLikedSong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the one ExoPlayer of the process. The media service attaches it on creation and releases
 * it on destruction; everything here runs on the main thread unless it says otherwise.
 */
class PlayerHolder private constructor() {

    companion object {
        private val instance = PlayerHolder()

        /** Seek steps: 30 s on a station, 10 s in an episode. */
        private const val RADIO_STEP_MS = 30_000L
        private const val EPISODE_STEP_MS = 10_000L

        fun getPlayerHolderInstance(): PlayerHolder = instance
    }

    var player: ExoPlayer? = null
        private set

    private var context: Context? = null

    /** Positions kept by savePlaybackPosition, by media URI; a later start of the same URI resumes there. */
    private val savedPositions = mutableMapOf<String, Long>()

    private val likeApi by lazy { RetrofitClientInstance(Urls.WEBHOOK_LIKE) }

    fun attach(context: Context): ExoPlayer {
        this.context = context.applicationContext
        return player ?: ExoPlayer.Builder(context)
            // Audio focus is requested by the media service itself (requestAudioFocus).
            .setAudioAttributes(
                AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build(),
                false
            )
            .setHandleAudioBecomingNoisy(true)
            .build()
            .also { player = it }
    }

    fun release() {
        player?.release()
        player = null
    }

    /** Loads the URI (HLS, DASH or progressive, as its form says) and plays it. */
    fun startPlaying(uri: Uri) {
        val player = player ?: return
        player.setMediaItem(MediaItem.fromUri(uri), savedPositions[uri.toString()] ?: 0L)
        player.prepare()
        player.play()
    }

    /** The only stream: a stream already loaded just goes on, any other one is loaded. */
    fun startUniqueStreamPlaying(uri: Uri) {
        val player = player ?: return
        if (player.currentMediaItem?.localConfiguration?.uri == uri && player.playbackState != ExoPlayer.STATE_IDLE) {
            player.play()
        } else {
            startPlaying(uri)
        }
    }

    fun pausePlaying() {
        player?.pause()
    }

    fun stopPlaying() {
        player?.stop()
        player?.clearMediaItems()
    }

    private val isEpisode: Boolean
        get() = currentItem.description.mediaId == "Episode Details"

    /** Next episode of the feed, or the next station of the list. */
    fun skipNextPlaying() = skip(1)

    /** Previous episode of the feed, or the previous station of the list. */
    fun skipPreviousPlaying() = skip(-1)

    private fun skip(direction: Int) {
        val service = mediaService ?: return
        if (isEpisode) {
            CoroutineScope(Dispatchers.Main).launch {
                val episode = withContext(Dispatchers.IO) {
                    Gson().fromJson(UserPreferencesDataStoreManager(service).getLastEpisodePlayed(), ItemModel::class.java)?.apply {
                        // ChannelHelper finds the feed by its name (the channel title) as channel author and episode author.
                        if (ChannelHelper.podcastsList.isEmpty()) ChannelHelper.podcastsList = PodcastsRepository().getEpisodesList(service)
                        ChannelHelper.podcastsList.find { feed -> feed.channel?.items.orEmpty().any { it.title == title } }
                            ?.channel?.let { author = it.title.orEmpty(); it.author = author }
                    }
                } ?: return@launch
                val metadata = if (direction > 0) ChannelHelper.getNextItem(service, episode).await()
                else ChannelHelper.getPreviousItem(service, episode).await()
                metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)?.let { service.callbackCompat.play(Uri.parse(it)) }
            }
        } else {
            val stations = SettingsDataManager.getMainData()?.players ?: return
            if (stations.isEmpty()) return
            val index = stations.indexOfFirst { it.id.toString() == currentPlayerId.value }
            service.callbackCompat.playStation(stations[Math.floorMod(index + direction, stations.size)])
        }
    }

    fun fastForwardPlaying() = seekBy(if (isEpisode) EPISODE_STEP_MS else RADIO_STEP_MS)

    fun rewindPlaying() = seekBy(-(if (isEpisode) EPISODE_STEP_MS else RADIO_STEP_MS))

    private fun seekBy(offsetMs: Long) {
        val player = player ?: return
        if (!player.isCurrentMediaItemSeekable) return
        val duration = player.duration
        var target = (player.currentPosition + offsetMs).coerceAtLeast(0L)
        if (duration != C.TIME_UNSET) target = target.coerceAtMost(duration)
        player.seekTo(target)
    }

    fun likeSong() = vote(SongVoteEnum.LIKE)

    fun dislikeSong() = vote(SongVoteEnum.DISLIKE)

    /**
     * Votes on the song now playing on the current station: the vote goes to the like webhook and
     * into Room (votedbyme 2 like, 1 dislike; a like adds an upvote), and the session's metadata
     * gets the rating. Does nothing while an episode plays or no song is known.
     */
    private fun vote(vote: SongVoteEnum) {
        val context = context ?: return
        val playerId = currentItem.getString("player_id") ?: return
        val songId = currentItem.getString("song_id")
        CoroutineScope(Dispatchers.IO).launch {
            val repository = CurrentSongRepository.getInstance(RenlelixDatabase.getDatabase(context, this))
            val accountId = SettingsDataManager.getMainData()?.id?.toString()
            val songs = repository.getSongsListFromAa(accountId, playerId)
            val song = songs.firstOrNull { it.songId == songId } ?: songs.firstOrNull() ?: return@launch
            safeApiRequest {
                likeApi.sendSongVote(vote.name.lowercase(), accountId, playerId, song.songId)
            }
            val likedSong = song.convertToLikedSong()
            likedSong.votedbyme = vote.index
            if (vote == SongVoteEnum.LIKE) likedSong.upvotes = likedSong.upvotes.plus(1)
            repository.musicDao.insertSong(likedSong)
            if (currentItem.getString("player_id") == playerId) {
                currentItem = MediaMetadataCompat.Builder(currentItem)
                    .putRating(MediaMetadataCompat.METADATA_KEY_USER_RATING, RatingCompat.newThumbRating(vote == SongVoteEnum.LIKE))
                    .build()
            }
        }
    }

    /** Hands the buffered position (ms) to the callback, on the main thread. */
    suspend fun getBufferedProgress(callback: (Int) -> Unit) = withContext(Dispatchers.Main) {
        player?.let { callback(it.bufferedPosition.toInt()) }
    }

    /** Keeps the position of what plays now, so starting it again resumes there. */
    suspend fun savePlaybackPosition() = withContext(Dispatchers.Main) {
        player?.let { player ->
            player.currentMediaItem?.localConfiguration?.uri?.let { savedPositions[it.toString()] = player.currentPosition }
        }
    }

    /**
     * Starts the configured station with this stream through the media browser's session, the way
     * the host would (play from media id "Radio Details").
     */
    fun playStationThroughSession(mediaBrowser: MediaBrowserCompat, streamUrl: String?, type: String, metaData: Boolean) {
        val context = context ?: return
        if (!mediaBrowser.isConnected) return
        val station = SettingsDataManager.getMainData()?.players?.firstOrNull { it.streamUrl == streamUrl && it.type == type && it.metaData == metaData }
            ?: return
        MediaControllerCompat(context, mediaBrowser.sessionToken).transportControls.playFromMediaId(
            "Radio Details", Bundle().apply { putString("players", Gson().toJson(station)) }
        )
    }
}
