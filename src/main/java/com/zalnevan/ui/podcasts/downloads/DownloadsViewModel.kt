/*
 * Holds the downloaded episodes read from Room and refreshes them after deletions. Loading runs on
 * the IO dispatcher and publishes on Main. Each delete awaits the repository before reloading, so
 * the LiveData matches the database once the reload finishes. The list starts empty, and the load
 * started in init fills it for the first time.
 */
package com.zalnevan.ui.podcasts.downloads

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.PlayerApp
import com.ixritix.DownloadsRepository
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.roommodels.LocalEpisode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadsViewModel : ViewModel() {

    private var downloadsRepository: DownloadsRepository

    /**
     * Observers see an empty list until the first load completes.
     */
    var downloadedEpisodes = MutableLiveData(listOf<LocalEpisode>())

    init {
        val renlelixDatabase = RenlelixDatabase.getDatabase(PlayerApp.appInstance, viewModelScope)
        downloadsRepository = DownloadsRepository.getInstance(renlelixDatabase)
        loadDownloadedEpisodes()
    }

    fun loadDownloadedEpisodes() {
        viewModelScope.launch(Dispatchers.IO) {
            val episodes = downloadsRepository.getLocalEpisodesFromRoom()
            // Publish the loaded episodes on the main thread
            withContext(Dispatchers.Main) {
                this@DownloadsViewModel.downloadedEpisodes.value = episodes
            }
        }
    }

    fun deleteEpisode(episode: LocalEpisode) {
        // Reuses viewModelScope's own context, which is the main dispatcher, so the LiveData
        // writes after the await are on the main thread.
        viewModelScope.launch(viewModelScope.coroutineContext) {
            downloadsRepository.deleteEpisodeAsync(episode).await()
            loadDownloadedEpisodes()
        }
    }

    fun deleteAllEpisodes() {
        viewModelScope.launch(viewModelScope.coroutineContext) {
            downloadsRepository.deleteEpisodesAsync().await()
            // Empties the list at once, so observers see no episodes before the reload on the next
            // line refreshes them from Room.
            downloadedEpisodes.value = listOf()
            loadDownloadedEpisodes()
        }
    }

}
