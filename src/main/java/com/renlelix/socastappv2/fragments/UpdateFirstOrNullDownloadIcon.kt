package com.renlelix.socastappv2.fragments

import com.renlelix.common.R

private fun PodcastFeedsListFragment.updateFirstOrNullDownloadIcon() {
    // Get the status of the episode in the database
    // we need to check if the episode is already in the database
    val itemModel = channelModel?.items?.firstOrNull()
    // An empty items list gives null here, as does a missing channel, url or DAO; the icon then
    // stays unchanged.
    val status = itemModel?.enclosure?.url?.let { podcastDao?.getEpisodeStatus(it) }
    // if status is 0 we already have the episode downloaded, so we need to update the icon
    // if status is 1 we are downloading the episode, so we need to update the icon
    if (status == 0) {
        fragmentPodcastsBinding.imgDownload.setImageResource(R.drawable.ic_check_underline_2x)
    } else if (status == 1) {
        fragmentPodcastsBinding.imgDownload.setImageResource(R.drawable.ic_progress_download)
    }
}
