/*
 * Awaits deletion of every locally stored episode, then resets the download icon and its tag to
 * the plain download state if the given episode's title matches the fragment's item.
 */
package com.renlelix.socastappv2.fragments

import com.renlelix.common.R
import com.renlelix.common.models.ItemModel

suspend fun PodcastFeedsListFragment.deleteAllEpisodesAndUpdateIcon(episode: ItemModel) {
    // With no activity or view model, nothing is deleted or awaited, but the title check below
    // still runs.
    activity?.tabBarViewModel?.deleteAllEpisodesLocally()?.await()
    if (episode.title == itemModel.title) {
        fragmentPodcastsBinding.imgDownload.setImageResource(R.drawable.ic_download)
        fragmentPodcastsBinding.imgDownload.tag = R.drawable.ic_download
    }
}
