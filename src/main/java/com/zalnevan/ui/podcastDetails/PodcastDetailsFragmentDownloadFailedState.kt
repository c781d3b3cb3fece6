/*
 * Resets the download control to its idle look after a failure: download icon, matching tag and
 * label.
 */
package com.zalnevan.ui.podcastDetails

import com.renlelix.common.R

internal suspend fun PodcastDetailsFragment.showDownloadFailedState() {
    fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_download)
    fragmentPodcastDetailsBinding.imgDownload?.tag = R.drawable.ic_download
    fragmentPodcastDetailsBinding.tvDownload.text = getString(R.string.download_episode_menu_item)
}
