/*
 * Writes the item's channel title into the fragment's author label; this item cannot be null.
 */
package com.zalnevan

import com.renlelix.common.models.FileModel

class EpisodeAuthorUpdater(
    private val fragment: PodcastEpisodeListFragment,
    private val item: FileModel
) {

    fun run() {
        fragment.fragmentEpisodesBinding?.episodeAuthor?.text =
            item.channel?.title
    }

}
