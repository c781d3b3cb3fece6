/*
 * Shows the in-progress download look with the same steps as showDownloading, except that the tag
 * assignment uses a safe call on imgDownload.
 */
package com.zalnevan.ui.podcastDetails

import com.renlelix.common.R

fun showDownloadingNested(fragment: PodcastDetailsFragment) {
    fragment.fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_progress_download)
    fragment.fragmentPodcastDetailsBinding.imgDownload?.tag = R.drawable.ic_progress_download
    fragment.fragmentPodcastDetailsBinding.tvDownload.text = fragment.getString(R.string.downloading)
}
