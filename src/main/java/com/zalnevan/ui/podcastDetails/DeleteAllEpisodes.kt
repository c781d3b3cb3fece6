/*
 * Suspends until the view model finishes deleting the podcast's local episodes, then on success
 * resets the download icon, its tag and its label.
 */
package com.zalnevan.ui.podcastDetails

import com.renlelix.common.R
import com.renlelix.common.enums.ResultStatus

suspend fun PodcastDetailsFragment.deleteAllEpisodes() {

    val result = podcastViewModel.deleteAllEpisodesLocally().await()

    // Any other status leaves the download controls unchanged.
    if (result == ResultStatus.Success) {
        fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_download)
        // The tag stores the icon's resource id so the current icon can be read back from the
        // view.
        fragmentPodcastDetailsBinding.imgDownload.setTag(R.drawable.ic_download)
        fragmentPodcastDetailsBinding.tvDownload.text = getString(R.string.download_episode_menu_item)
    }
}
