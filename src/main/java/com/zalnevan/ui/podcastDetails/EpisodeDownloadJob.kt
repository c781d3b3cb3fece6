/*
 * Switches the download button to its in-progress icon, text and tag on the main thread. It then
 * starts the episode download through the view model and suspends until that work completes.
 */
package com.zalnevan.ui.podcastDetails

import com.renlelix.common.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EpisodeDownloadJob(val fragment: PodcastDetailsFragment) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            fragment.fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_progress_download)
            fragment.fragmentPodcastDetailsBinding.tvDownload.text =
                fragment.getString(R.string.downloading)
            fragment.fragmentPodcastDetailsBinding.imgDownload.tag =
                R.drawable.ic_progress_download
        }
        // With no activity or view model available, this returns right after the UI change,
        // leaving the button in its downloading state.
        val tabBarViewModel = fragment.tabBarActivity?.tabBarViewModel ?: return
        fragment.podcastViewModel.downloadEpisodeLocally(
            fragment.episode,
            tabBarViewModel
        ).await()
    }
}
