/*
 * Backs the tab bar screen with LiveData for the navigation menu, the current program, the song
 * lists, the voted song and snackbar state, and hands podcast episode download, delete and status
 * calls to the episode repository. On construction it loads the menu items and fetches app
 * settings in the background. It also starts polling, but only when the player data has a
 * now-playing URL and the device is connected. The polling Job refreshes the program and songs
 * through the repositories, then reads the stored music and the voted song back into LiveData.
 * onCleared empties the lists, clears the podcast episodes and cancels that Job.
 */
package com.welnonex.ui.tabbar

import android.app.Application
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.embtv.WGLRStream.R
import com.extensions.getErrorMessage
import com.eldetec.AppSettingsDataStoreManager
import com.ixritix.AppSettingsRepository
import com.ixritix.EpisodeRepository
import com.ixritix.NavbarMenuRepository
import com.ixritix.PodcastRepository
import com.ixritix.UserRepository
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.MoreMenuTypeEnum
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.getCurrentPlayerId
import com.renlelix.common.models.FileModel
import com.renlelix.common.models.ItemModel
import com.renlelix.common.models.ProgramData
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.common.repositories.CurrentProgramRepository
import com.renlelix.common.repositories.CurrentSongRepository
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music
import com.renlelix.common.roommodels.NavbarMenu
import com.utils.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The context passed in is used for strings, connectivity checks, drawables, data stores and
 * database access.
 */
class TabBarViewModel(app: Application, var context: Context) :
    AndroidViewModel(app) {

    private val currentProgramRepository = CurrentProgramRepository()
    var currentSongsList = MutableLiveData<List<Music>>(emptyList())
    var songListView = MutableLiveData<List<Music>>(emptyList())
    var currentProgram = MutableLiveData<ProgramData>()
    var menuItems = MutableLiveData<List<NavbarMenu>>()
    val optionItems = MutableLiveData<List<NavbarMenu>>(emptyList())
    val errorMessage = MutableLiveData<String?>("")
    val limitNavbarItems = MutableLiveData<Int>()
    val errorLocalEpisodeMessage = MutableLiveData("")
    var showSearchBar = MutableLiveData(false)
    var showSearchBarText = MutableLiveData("")
    private var userRepository = UserRepository()
    var currentSongPlaying = MutableLiveData<Music>()
    val snackbarMessage = MutableLiveData("")
    val showSnackbar = MutableLiveData(false)
    val itemsColor = MutableLiveData(com.renlelix.common.R.color.info_dark)
    val backgroundColor = MutableLiveData(com.renlelix.common.R.color.info_light)
    val snackbarIcon = MutableLiveData(
        ContextCompat.getDrawable(
            context,
            com.renlelix.common.R.drawable.ic_progress_download
        )
    )
    var dataStoreManager = UserPreferencesDataStoreManager(context)
    private var podcastRepository = PodcastRepository()

    /**
     * Each read returns the repository's flow, so collectors see what the podcast repository
     * publishes.
     */
    val podcastList: StateFlow<List<FileModel>>
        get() = podcastRepository.podcastList


    var showMoreMenuItems = MutableLiveData<MoreMenuTypeEnum>()
    var votedSong = MutableLiveData<LikedSongs>()
    /**
     * Starts from the current player id as a string, and getSongListView falls back to that id
     * again whenever the field holds null.
     */
    var playlistId = ObservableField(getCurrentPlayerId().value.toString())
    var job: Job? = null
    val hideEpisodeViewLiveData = MutableLiveData<Boolean>(false)

    var streamConnectionAvailable = MutableLiveData(true)


    /**
     * The URL and connectivity check runs once, so when it fails polling does not start from here.
     */
    fun startNowPlayingUpdates() {
        viewModelScope.async {
            val playerData = SettingsDataManager.playerData
            val nowPlayingUrl = playerData?.npUrl
            if (!nowPlayingUrl.isNullOrEmpty() && Util.isConnected(context)) {
                startUpdates()
            }
        }
    }

    /**
     * Passed to the episode repository while a download runs, and the repository decides what it
     * emits.
     */
    val updateFlow = MutableSharedFlow<String>()

    /**
     * The Main coroutine only starts getProgram, which does the repository call in its own IO
     * coroutine.
     */
    fun refreshProgram() {
        viewModelScope.launch(Dispatchers.Main) {
            getProgram {
                currentProgramRepository.getCurrentProgram()
            }
        }
    }

    /**
     * A null message from getErrorMessage counts as success. Even then currentProgram changes only
     * when the program has a name, so a nameless program keeps the earlier value on screen.
     */
    private fun getProgram(updateFunction: suspend () -> ResultStatus) {
        viewModelScope.launch(Dispatchers.IO) {
            val responseMessage = getErrorMessage(updateFunction(), context)
            if (responseMessage == null) {
                if (currentProgramRepository.currentProgram?.data?.programName != null) {
                    currentProgram.postValue(currentProgramRepository.currentProgram)
                }
            } else {
                errorMessage.postValue(responseMessage)
            }
        }
    }


    fun refreshSongsList(playerId: String) {
        viewModelScope.launch(Dispatchers.Main) {
            getSongsList {
                currentSongRepository.getSongsList(
                    context.getString(R.string.ActualID),
                    playerId
                )
            }
        }
    }

    /**
     * Posts whatever getErrorMessage returns, null included, so a song refresh can replace an
     * error message posted by getProgram.
     */
    private fun getSongsList(updateFunction: suspend () -> ResultStatus) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = getErrorMessage(updateFunction(), context)
            errorMessage.postValue(response)
        }
    }

    /**
     * Suspends until the repository returns the music-view list, then posts it from the calling
     * thread.
     */
    suspend fun getSongListView() {
        val songs = currentSongRepository.getSongsListForMusicView(
            playlistId.get() ?: getCurrentPlayerId().value.toString()
        )
        songListView.postValue(songs)
    }

    /**
     * The polling job runs in its own CoroutineScope rather than viewModelScope, so the explicit
     * cancel is what stops it when the view model goes away.
     */
    override fun onCleared() {
        super.onCleared()
        currentSongsList.value = emptyList()
        songListView.value = emptyList()
        menuItems.value = ArrayList()
        optionItems.value = emptyList()
        podcastRepository.clearEpisodes()
        job?.cancel()
    }

    private val currentSongRepository =
        CurrentSongRepository.getInstance(RenlelixDatabase.getDatabase(context,viewModelScope))

    private val menuRepository: NavbarMenuRepository = NavbarMenuRepository.getInstance(
        RenlelixDatabase.getDatabase(context,viewModelScope),
        context
    )

    /**
     * Stays true until the first polling pass finishes, so a later call to startUpdates waits 5 s
     * before its first round.
     */
    var firstTimeUpdate = true

    // Polls program and song data: 2 s before the first round, 5 s between later rounds.
    fun startUpdates() {
        // refreshProgram and refreshSongsList start their own coroutines and return at once, so
        // the Room reads that follow in the same pass may still see data from before this round's
        // fetch.
        job = CoroutineScope(Dispatchers.IO).launch {
            if (!firstTimeUpdate) {
                delay(5000)
            } else delay(2000)
            while (true) {
                refreshProgram()
                refreshSongsList(getCurrentPlayerId().value.toString())
                updateMusicList()
                updateVotedSong()
                getSongListView()
                if (firstTimeUpdate) firstTimeUpdate = false
                if (!firstTimeUpdate) {
                    delay(5000)
                } else delay(2000)
            }
        }
    }

    /**
     * Runs on the caller's thread, and a null result leaves votedSong unchanged.
     */
    fun updateVotedSong() {
        val value = currentSongRepository.getCurrentSongVoted()
        value?.let {
            votedSong.postValue(it)
        }
    }

    /**
     * When Room holds no music, currentSongsList is posted twice. For example, with Room empty it
     * first gets an empty list, then the music-view list for the current player, and
     * currentSongPlaying takes that list's first song.
     */
    fun updateMusicList() {
        CoroutineScope(Dispatchers.IO).launch {
            currentSongsList.postValue(currentSongRepository.getMusicFromRoom())
            val firstItem = currentSongRepository.getMusicFromRoom().firstOrNull()
            firstItem?.let {
                currentSongPlaying.postValue(it)
            } ?: run {
                val defaultList =
                    currentSongRepository.getSongsListForMusicView(getCurrentPlayerId().value.toString())
                defaultList.firstOrNull()?.let {
                    currentSongPlaying.postValue(it)
                }
                currentSongsList.postValue(defaultList)
            }
        }
    }


    /**
     * Kotlin runs property initializers and init blocks in the order they appear, so these
     * repositories exist before the init block below uses them.
     */
    private val appSettingsRepository = AppSettingsRepository(context)
    var appSettingsDataStoreManager = AppSettingsDataStoreManager(context)

    private var episodeRepository = EpisodeRepository.getInstance(
        RenlelixDatabase.getDatabase(context, viewModelScope),
        context
    )

    /**
     * Runs after every property declared above it, including menuRepository, currentSongRepository
     * and appSettingsRepository, which insertLocalItemsMenu, polling and the settings fetch need.
     */
    init {
        insertLocalItemsMenu()
        startNowPlayingUpdates()
        viewModelScope.launch(Dispatchers.IO) {
            appSettingsRepository.getAppSettings()
        }
    }

    private fun insertLocalItemsMenu() {
        viewModelScope.launch(Dispatchers.IO) {
            val list = menuRepository.listOfMenuItems
            // The count comes from getMenuListSize, not from list.size. With 7 menus, menuItems
            // first gets all 7, then entries 0 to 3, and the options get entries 4 to 6.
            val menusSize = menuRepository.getMenuListSize().toInt()
            withContext(Dispatchers.Main) {
                menuItems.value = list
            }
            // With more than five menus, the bar shows the first four entries, later entries move
            // to the options list, and limitNavbarItems becomes 4. Otherwise limitNavbarItems
            // keeps its earlier value, unset when the view model is new.
            if (menusSize > 5) {
                withContext(Dispatchers.Main) {
                    menuItems.value = list.subList(0, 4)
                    optionItems.value = list.filter { list.indexOf(it) > 3 }
                    limitNavbarItems.value = 4
                }
            }
        }
    }

    /**
     * Logs out on IO with the ActualID string, passing an empty token when none is stored, and
     * returns the repository's status unchanged.
     */
    suspend fun signOut(): ResultStatus {
        return withContext(Dispatchers.IO) {
            async {
                userRepository.logOut(
                    context.getString(R.string.ActualID),
                    Util.getAccessToken(context) ?: ""
                )
            }.await()
        }
    }

    /**
     * The Deferred completes with true once the episode is stored (Success), false otherwise.
     */
    fun downloadEpisodeLocally(episode: ItemModel): Deferred<Boolean> {
        // Runs in viewModelScope, so clearing the view model cancels the outer wait. The
        // repository call itself runs on IO and its own Deferred is awaited.
        return viewModelScope.async {
            val downloadDeferred = async(Dispatchers.IO) {
                // "mpeg" for "audio/mpeg"; null when the enclosure or its type is missing.
                val audioFormat =
                    episode.enclosure?.type.toString().split('/').getOrNull(1)
                episodeRepository.downloadEpisodeLocally(
                    episode,
                    updateFlow
                ).await()
            }
            val result = downloadDeferred.await()
            result == ResultStatus.Success
        }
    }


    /**
     * Queries the DAO directly on the caller's thread.
     */
    fun getLikedSong(songId: String): LikedSongs? {
        return currentSongRepository.musicDao.getLikedSong(songId)
    }

    /**
     * Uses a separate IO scope, so the delete keeps running after the view model is cleared, and
     * callers await the returned Deferred.
     */
    fun deleteEpisodeLocally(episode: ItemModel) =
        CoroutineScope(Dispatchers.IO).async {
            episodeRepository.deleteEpisode(episode).await()
        }

    /**
     * Like deleteEpisodeLocally, this runs outside viewModelScope and returns the repository's
     * awaited result.
     */
    fun deleteAllEpisodesLocally() =
        CoroutineScope(Dispatchers.IO).async {
            episodeRepository.deleteAllEpisodes().await()
        }

    /**
     * Episodes are looked up by enclosure URL. When the URL is missing, the method returns null
     * without touching the database.
     */
    fun fetchEpisodeStatus(episode: ItemModel): Int? {
        val url = episode.enclosure?.url
        return if (url != null) {
            episodeRepository.episodeDao.getEpisodeStatus(url)
        } else null
    }

    fun cancelAllDownloads() {
        episodeRepository.cancelAllDownloads()
    }

    /**
     * Cancels both in the repository and in the download notification, then returns the size of
     * activeDownloads read right after both calls.
     */
    fun cancelDownload(episode: ItemModel): Int {
        episodeRepository.cancelDownload(episode)
        episodeRepository.downloadPodcastsNotificationManager.cancelDownload(episode)
        return episodeRepository.activeDownloads.size
    }
}
