/*
 * Wraps EpisodeRepository for the podcast screens: downloading, deleting and cancelling episodes,
 * and reading an episode's stored status. The repository is obtained once in init from the shared
 * database, and every method goes through it. The deletes run on a standalone IO scope rather than
 * viewModelScope, so clearing the view model does not cancel them.
 */
package com.zalnevan.ui.podcasts

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.PlayerApp
import com.welnonex.ui.tabbar.TabBarViewModel
import com.ixritix.EpisodeRepository
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.ItemModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class PodcastsViewModel(app: Application) : AndroidViewModel(app) {

    private val context = getApplication<Application>().applicationContext
    private var episodeRepository: EpisodeRepository

    init {
        val renlelixDatabase = RenlelixDatabase.getDatabase(PlayerApp.appInstance, viewModelScope)
        episodeRepository = EpisodeRepository.getInstance(renlelixDatabase, context)

    }

    /**
     * Hands the tab bar view model's updateFlow to the repository along with the episode.
     */
    suspend fun downloadEpisodeLocally(episode: ItemModel, tabBarViewModel: TabBarViewModel): Deferred<ResultStatus?> {
        return episodeRepository.downloadEpisodeLocally(episode, tabBarViewModel.updateFlow)
    }

    fun deleteEpisodeLocally(episode: ItemModel): Deferred<ResultStatus> {
        return CoroutineScope(Dispatchers.IO).async {
            episodeRepository.deleteEpisode(episode).await()
        }
    }

    fun deleteAllEpisodesLocally(): Deferred<ResultStatus> {
        return CoroutineScope(Dispatchers.IO).async {
            episodeRepository.deleteAllEpisodes().await()
        }
    }

    /**
     * Returns null when the episode has no enclosure URL. Otherwise the DAO lookup keyed by that
     * URL supplies the value.
     */
    fun fetchEpisodeStatus(episode: ItemModel): Int? {
        return episode.enclosure?.url?.let { episodeRepository.episodeDao.getEpisodeStatus(it) }
    }

    /**
     * Cancels the download in both the repository and its notification manager, then returns the
     * number of entries left in activeDownloads.
     */
    fun cancelDownload(episode: ItemModel): Int {
        episodeRepository.cancelDownload(episode)
        episodeRepository.downloadPodcastsNotificationManager.cancelDownload(episode)
        return episodeRepository.activeDownloads.size
    }

}
