package com.renlelix.socastappv2.fragments

import kotlin.jvm.internal.Ref

import com.renlelix.common.R
import com.renlelix.common.models.ItemModel

private fun PodcastFeedsListFragment.updateEpisodeDownloadIconAlt(episode: Ref.ObjectRef<ItemModel>)
{
    // The episode is read from the Ref holder at call time, so whatever element is currently set
    // is used.
    val episodeUrl = episode.element.enclosure?.url
    val episodeInDb = episodeUrl?.let { podcastDao?.getEpisodeStatus(it) }
    if (episodeInDb == 0) {
        fragmentPodcastsBinding.imgDownload.setImageResource(R.drawable.ic_check_underline_2x)
    } else if (episodeInDb == 1) {
        fragmentPodcastsBinding.imgDownload.setImageResource(R.drawable.ic_progress_download)
    }
}
