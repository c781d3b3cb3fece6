/*
 * Sets the fragment's episode author label to the channel title, tolerating a null item.
 */
package com.zalnevan

import com.renlelix.common.models.FileModel

class EpisodeAuthorFallbackUpdater(
    private val fragment: PodcastEpisodeListFragment,
    private val item: FileModel?
) {

    fun run() {
        fragment.fragmentEpisodesBinding?.episodeAuthor?.text =
            item?.channel?.title
    }

}
