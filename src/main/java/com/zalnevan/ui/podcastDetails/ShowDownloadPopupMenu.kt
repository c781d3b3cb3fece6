/*
 * Opens the fragment's popup menu for the current episode, anchored to the download button.
 */
package com.zalnevan.ui.podcastDetails

class ShowDownloadPopupMenu(val fragment: PodcastDetailsFragment) {
    suspend operator fun invoke() {
        fragment.showPopupMenu(
            fragment.fragmentPodcastDetailsBinding.imgDownload,
            fragment.episode
        )
    }
}
