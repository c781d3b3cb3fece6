/*
 * Marks the download control idle by tag and label only, so the image keeps whatever drawable it
 * already shows.
 */
package com.zalnevan.ui.podcastDetails

import com.renlelix.common.R

fun showDownloadIdleTagChecked(fragment: PodcastDetailsFragment) {
    fragment.fragmentPodcastDetailsBinding.imgDownload?.tag = R.drawable.ic_download
    fragment.fragmentPodcastDetailsBinding.tvDownload.text = fragment.getString(R.string.download_episode_menu_item)
}
