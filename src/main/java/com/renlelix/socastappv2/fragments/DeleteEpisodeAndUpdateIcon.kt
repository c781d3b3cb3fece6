/*
 * Awaits deletion of one local episode and, only when that returns Success, resets the download
 * icon and its tag if the episode's title matches the fragment's item.
 */
package com.renlelix.socastappv2.fragments

import com.renlelix.common.R
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.ItemModel

suspend fun PodcastFeedsListFragment.deleteEpisodeAndUpdateIcon(episode: ItemModel) {
    val result = activity?.tabBarViewModel?.deleteEpisodeLocally(episode)?.await()
    // A missing activity or view model gives a null result, so the icon is left as it was.
    if (result == ResultStatus.Success) {
        if (episode.title == itemModel.title) {
            fragmentPodcastsBinding.imgDownload.setImageResource(R.drawable.ic_download)
            fragmentPodcastsBinding.imgDownload.tag = R.drawable.ic_download
        }
    }
}
