/*
 * Resets the download control to its idle look: the download icon, the same drawable id stored in
 * the tag, and the download label.
 */
package com.zalnevan.ui.podcastDetails

import com.renlelix.common.R

fun showDownloadIdle(fragment: PodcastDetailsFragment) {
    fragment.fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_download)
    fragment.fragmentPodcastDetailsBinding.imgDownload.tag = R.drawable.ic_download

    fragment.fragmentPodcastDetailsBinding.tvDownload.text = fragment.getString(R.string.download_episode_menu_item)
}
