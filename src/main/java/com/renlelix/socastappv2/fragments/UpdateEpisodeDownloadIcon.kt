package com.renlelix.socastappv2.fragments

import com.renlelix.common.R
import com.renlelix.common.models.ItemModel

private fun PodcastFeedsListFragment.updateEpisodeDownloadIcon(episode: ItemModel) {
    val episodeUrl = episode.enclosure?.url
    val episodeInDb = episodeUrl?.let { podcastDao?.getEpisodeStatus(it) }
    // Any status other than 0 or 1, or a missing url or DAO, leaves the current icon in place.
    if (episodeInDb == 0) {
        fragmentPodcastsBinding.imgDownload.setImageResource(R.drawable.ic_check_underline_2x)
    }
    else if (episodeInDb == 1) {
        fragmentPodcastsBinding.imgDownload.setImageResource(R.drawable.ic_progress_download)
    }
}
