/*
 * Shows the in-progress look: progress icon, its resource id as tag, and the downloading label.
 */
package com.zalnevan.ui.podcastDetails

import com.renlelix.common.R

internal suspend fun PodcastDetailsFragment.showDownloadingState() {
    fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_progress_download)
    fragmentPodcastDetailsBinding.imgDownload?.tag = R.drawable.ic_progress_download
    fragmentPodcastDetailsBinding.tvDownload.text = getString(R.string.downloading)
}
