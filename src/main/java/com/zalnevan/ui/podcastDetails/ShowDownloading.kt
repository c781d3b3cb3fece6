/*
 * Puts the download control into its in-progress look: the progress icon, the matching drawable id
 * in the tag, and the downloading label.
 */
package com.zalnevan.ui.podcastDetails

import com.renlelix.common.R

fun showDownloading(fragment: PodcastDetailsFragment) {
    fragment.fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_progress_download)
    fragment.fragmentPodcastDetailsBinding.imgDownload.tag = R.drawable.ic_progress_download
    fragment.fragmentPodcastDetailsBinding.tvDownload.text = fragment.getString(R.string.downloading)
}
