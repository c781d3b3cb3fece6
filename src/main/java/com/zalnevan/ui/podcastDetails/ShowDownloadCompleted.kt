/*
 * Switches the download control to its completed look: a check icon, a tag holding that same
 * drawable id, and the completed label.
 */
package com.zalnevan.ui.podcastDetails

import com.renlelix.common.R

fun showDownloadCompleted(fragment: PodcastDetailsFragment) {
    fragment.fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_check_underline_2x)
    fragment.fragmentPodcastDetailsBinding.imgDownload.tag = R.drawable.ic_check_underline_2x
    fragment.fragmentPodcastDetailsBinding.tvDownload.text = fragment.getString(R.string.download_completed)
}
