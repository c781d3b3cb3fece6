/*
 * Keeps the screen's view of the playing program, the playlist and the current song's vote, and
 * records the listener's likes and dislikes. LiveData observers call private handlers that compare
 * with the last stored value, notify the CurrentPlaylistChangedListener only on a change, and then
 * store the new value. A playlist change also posts its first song to currentTrack. Votes are
 * saved to the local MusicDao at once and queued in pendingVotes, which requestUpdateLikedSongs
 * empties and sends as one batch.
 */
package com.zalnevan.ui.music

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.PlayerApp
import com.altenia.convertToLikedSong
import com.zalnevan.ui.player.CurrentSongObserverStatus
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.daos.MusicDao
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.getMediaService
import com.renlelix.common.models.ProgramData
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.renlelix.common.RetrofitClientInstance
import com.renlelix.common.currentPlayerId
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.enums.Urls
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.safeApiRequest

import unnamed.AppSettings

/**
 * listener receives the program, playlist and vote callbacks from the handlers below.
 */
class MusicViewModel(var listener: CurrentPlaylistChangedListener) : ViewModel() {
    var currentProgram: ProgramData? = null
    var currentPlaylist: List<Music>? = null
    var currentSongVote: LikedSongs? = null

    private var musicRepository: MusicDao? = null

    var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    var appSettings: AppSettings? = null
    init {
        // musicRepository stays null when getMediaService() or its context is null, and every DAO
        // call below uses ?., so votes are then only queued and not stored.
        musicRepository = getMediaService()?.applicationContext?.let { RenlelixDatabase.getDatabase(it, CoroutineScope(
            Dispatchers.IO)).musicDao() }

        appSettingsDataStoreManager = AppSettingsDataStoreManager(PlayerApp.appInstance)
        viewModelScope.launch {
            // collectLatest runs until viewModelScope is cancelled, so appSettings holds the most
            // recently emitted settings.
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest {
                appSettings = it
            }

        }
    }

    fun requestAddLikeSong(music: Music) {
        val song=music.convertToLikedSong()
        // votedbyme 2 marks a like and 1 a dislike (see requestAddDislikeSong); requestCurrentSong
        // treats any non-null value as a stored vote.
        song.votedbyme=2
        // Example: a song with 4 upvotes is saved with 5, while a dislike leaves upvotes
        // unchanged.
        song.upvotes=song.upvotes.plus(1)
        // The vote is queued before the insert is launched, so a requestUpdateLikedSongs call
        // right after still sends it even if the database write has not finished.
        pendingVotes.add(SongVoteEnum.LIKE to song.songId)
        CoroutineScope(Dispatchers.IO).launch{
            musicRepository?.insertSong(song)
        }
    }
    fun requestAddDislikeSong(music: Music) {
        val song=music.convertToLikedSong()
        song.votedbyme=1
        pendingVotes.add(SongVoteEnum.DISLIKE to song.songId)
        CoroutineScope(Dispatchers.IO).launch{
            musicRepository?.insertSong(song)
        }
    }

    /** The votes stored since the last requestUpdateLikedSongs, not yet sent to the like server. */
    private val pendingVotes: MutableList<Pair<SongVoteEnum, String>> = java.util.Collections.synchronizedList(mutableListOf())
    private val likeApi by lazy { RetrofitClientInstance(Urls.WEBHOOK_LIKE) }

    /** Sends the listener's new likes and dislikes to the like server (Urls.WEBHOOK_LIKE). */
    fun requestUpdateLikedSongs() {
        // Copying and clearing under one lock means a vote added at the same time lands in this
        // batch or the next, never in both and never in neither.
        val votes = synchronized(pendingVotes) { pendingVotes.toList().also { pendingVotes.clear() } }
        if (votes.isEmpty()) return
        val accountId = SettingsDataManager.getMainData()?.id?.toString()
        val playerId = currentPlayerId.value?.toString()
        // Account and player ids are read before the launch and may be null; vote.name.lowercase()
        // sends LIKE as "like" and DISLIKE as "dislike", one request per vote.
        CoroutineScope(Dispatchers.IO).launch {
            votes.forEach { (vote, songId) ->
                safeApiRequest { likeApi.sendSongVote(vote.name.lowercase(), accountId, playerId, songId) }
            }
        }
    }

    /** Reads the song's stored vote again and hands it to the listener; nothing when none is stored. */
    fun requestCurrentSong(music: Music?) {
        val songId = music?.songId ?: return
        CoroutineScope(Dispatchers.IO).launch {
            val stored = musicRepository?.getLikedSong(songId)
            if (stored?.votedbyme != null) withContext(Dispatchers.Main) { listener.currentSongVoted(stored) }
        }
    }

    private fun onSongVoted(currentSongVoted: LikedSongs) {
        listener.currentSongVoted(currentSongVoted)
        this.currentSongVote = currentSongVoted
    }

    // Only notify when the program name actually changes
    private fun onProgramChanged(currentProgramChanged: ProgramData?) {
        // Only the name is compared, so a new ProgramData with the same programName is dropped and
        // currentProgram keeps the older object; null to null also counts as unchanged.
        if (currentProgram?.data?.programName != currentProgramChanged?.data?.programName) {
            listener.currentProgramChanged(currentProgramChanged)
            this.currentProgram = currentProgramChanged
        }
    }

    private fun onPlaylistChanged(currentPlaylistChanged: List<Music>) {
        // List equality compares the elements, so a new list holding equal songs in the same order
        // does not notify.
        if (currentPlaylist != currentPlaylistChanged) {
                listener.currentPlaylistChanged(currentPlaylistChanged)
            this.currentPlaylist = currentPlaylistChanged
            // An empty list leaves the previously posted currentTrack in place.
            if(!currentPlaylistChanged.isNullOrEmpty()) {
                currentPlaylist?.firstOrNull()?.let { currentTrack.postValue(it) }
            }
        }
    }

    val currentSongVotedObserver: Observer<LikedSongs?> =
        Observer<LikedSongs?> { currentSongVoted: LikedSongs? ->
                // No stored vote (null) passes nothing on: updateFirstSong unlocked the song's buttons.
                currentSongVoted?.let { onSongVoted(it) }
        }
    var currentSongObserverStatus: MutableLiveData<CurrentSongObserverStatus> =
        MutableLiveData(
            CurrentSongObserverStatus.NOT_OBSERVING
        )
    var currentProgramObserver: Observer<ProgramData?> =
        Observer<ProgramData?> { program: ProgramData? ->
            onProgramChanged(program)
        }
    var currentPlaylistObserver: Observer<List<Music>?> =
        Observer<List<Music>?> { currentPlaylist: List<Music>? ->
            onPlaylistChanged(currentPlaylist!!)
        }
    var currentTrack: MutableLiveData<Music?> = MutableLiveData()

    /**
     * IO coroutines that have not yet reached their DAO call then skip it through ?..
     */
    override fun onCleared() {
        musicRepository = null
        super.onCleared()
    }

}
