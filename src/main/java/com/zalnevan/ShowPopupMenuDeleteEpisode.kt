/*
 * Deletes one episode locally. Only on success does it reset the fragment's download icon, when
 * that episode is the one shown, and then refresh the episode's list row.
 */
package com.zalnevan

import com.renlelix.common.R
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.ItemModel
import kotlinx.coroutines.delay

class ShowPopupMenuDeleteEpisode (private val fragment: PodcastEpisodeListFragment,
                                  private val episode: ItemModel) {
    suspend fun run() {
        val response = fragment.podcastViewModel.deleteEpisodeLocally(episode).await()

        if (response == ResultStatus.Success) {
           if (episode.title == fragment.itemModel?.title) {
               fragment.fragmentEpisodesBinding?.imgDownload?.setImageResource(R.drawable.ic_download)
               fragment.fragmentEpisodesBinding?.imgDownload?.tag = R.drawable.ic_download
           }
            // wait a second before refreshing the list item
            delay(1000)
            // The row is found by equality in itemModelList after the pause, so its position is
            // taken from the list as it stands at that moment.
            fragment.episodesAdapter?.notifyItemChanged(fragment.itemModelList.indexOf(episode))
        }
    }
}
