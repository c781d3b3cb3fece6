/*
 * Deletes every locally stored episode through the view model and waits for that to finish. It
 * then resets the download icon if this episode is the one the fragment shows, whatever the
 * deletion returned.
 */
package com.zalnevan

import com.renlelix.common.R
import com.renlelix.common.models.ItemModel

class ShowPopupMenuDeleteAll (private val fragment: PodcastEpisodeListFragment,
                              private val episode: ItemModel) {
     suspend fun run() {
        fragment.podcastViewModel.deleteAllEpisodesLocally().await()

        if (episode.title == fragment.itemModel?.title) {
           fragment.fragmentEpisodesBinding?.imgDownload?.setImageResource(R.drawable.ic_download)
           fragment.fragmentEpisodesBinding?.imgDownload?.tag = R.drawable.ic_download
        }
    }
}
