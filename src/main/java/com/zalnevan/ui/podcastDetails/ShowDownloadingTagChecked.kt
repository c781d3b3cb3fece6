/*
 * Sets the in-progress download look: the progress icon, its drawable id in imgDownload's tag, and
 * the downloading label, as showDownloadingNested does.
 */
package com.zalnevan.ui.podcastDetails

import com.renlelix.common.R

fun showDownloadingTagChecked(fragment: PodcastDetailsFragment) {
    fragment.fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_progress_download)
    fragment.fragmentPodcastDetailsBinding.imgDownload?.tag = R.drawable.ic_progress_download
    fragment.fragmentPodcastDetailsBinding.tvDownload.text = fragment.getString(R.string.downloading)
}
