/*
 * Marks an episode as downloaded. The header download icon gets a check image when the selected
 * item's trimmed title equals decodedTitle, and the first list entry whose title contains
 * decodedTitle is redrawn at its position.
 */
package com.zalnevan

import com.renlelix.common.R
import com.renlelix.common.models.ItemModel

class MarkEpisodeDownloadedAction(
    private val fragment: PodcastEpisodeListFragment,
    private val decodedTitle: String
) {
    suspend operator fun invoke() {
        // Main page
        if (fragment.itemModel?.title?.trim() == decodedTitle) {
            fragment.fragmentEpisodesBinding?.imgDownload?.setImageResource(R.drawable.ic_check_underline_2x)
            // The tag records which drawable is shown.
            fragment.fragmentEpisodesBinding?.imgDownload?.tag = R.drawable.ic_check_underline_2x
        }

        // Episode list
        val itemModelToFind = fragment.itemModelList.firstOrNull {
            it is ItemModel && it.title.contains(decodedTitle)
        }
        itemModelToFind?.let {
            fragment.episodesAdapter?.notifyItemChanged(fragment.itemModelList.indexOf(it))
        }
    }
}
