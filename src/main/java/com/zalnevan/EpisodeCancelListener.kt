/*
 * Handles a menu selection for one episode: only the cancel action resets the download icon,
 * cancels the download, deletes the episode's stored data by title and hides the snackbar.
 */
package com.zalnevan

import androidx.lifecycle.lifecycleScope
import com.renlelix.common.models.ItemModel
import kotlinx.coroutines.launch

internal class EpisodeCancelListener(
    private val fragment: PodcastEpisodeListFragment,
    val episode: ItemModel,
) : (Int) -> Unit {
    override fun invoke(itemId: Int) {
        if (itemId == com.renlelix.common.R.id.action_cancel) {
            fragment.fragmentEpisodesBinding?.imgDownload?.setImageResource(com.renlelix.common.R.drawable.ic_download)
            fragment.fragmentEpisodesBinding?.imgDownload?.tag = com.renlelix.common.R.drawable.ic_download
            // The downloading indicator is hidden only when cancelDownload returns 1.
            if (fragment.podcastViewModel.cancelDownload(episode) == 1) {
                fragment.tabBarActivity?.hideEpisodeDownloading()
            }
            // Deletion runs in the fragment's lifecycle scope, so it stops if that lifecycle is
            // destroyed.
            fragment.lifecycleScope.launch {
                fragment.appSettingsDataStoreManager?.deleteEpisodeDataStore(episode.title)
            }
            fragment.tabBarActivity?.tabBarViewModel?.showSnackbar?.postValue(false)
        }
    }
}
