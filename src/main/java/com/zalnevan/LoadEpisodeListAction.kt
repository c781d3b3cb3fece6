/*
 * Copies the given feeds into the fragment, picks the feed at podcastIndex (or the first feed when
 * it is -1), and loads that feed's items as the full episode list with the first item selected.
 * Fragment state is set on the caller's dispatcher, and each UI updater runs on Main. The steps
 * end by hiding the progress bar, and empty input only hides it.
 */
package com.zalnevan

import com.renlelix.common.models.FileModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadEpisodeListAction(
    private val files: List<FileModel>,
    private val fragment: PodcastEpisodeListFragment
) {

    suspend operator fun invoke() {
        if (files.isEmpty()) {
            // Hide progress if nothing to load
            withContext(Dispatchers.Main) {
                HideEpisodesProgressAction(fragment).invoke()
            }
            return
        }

        // Later steps read fileModelList, so it must be set before the feed is chosen.
        fragment.fileModelList = files.toMutableList()

        // Determine initial episode
        if (fragment.podcastIndex == -1) {
            var firstFeed = fragment.fileModelList.firstOrNull()
            withContext(Dispatchers.Main) {
                EpisodeAuthorFallbackUpdater(fragment, firstFeed).run()
            }

            fragment.fileModel = firstFeed
            fragment.fileModel?.channel?.items?.let { items ->
                fragment.fullEpisodesList = items
                // populateData gets the full item list before itemModel is set; with no channel or
                // items, fullEpisodesList and itemModel keep their previous values.
                fragment.populateData(fragment.fullEpisodesList)
                fragment.itemModel = items.firstOrNull()
            }
        } else {
            // Assumes podcastIndex is within fileModelList; otherwise this throws
            // IndexOutOfBoundsException.
            val selectedFeed = fragment.fileModelList.toMutableList()[fragment.podcastIndex]
            withContext(Dispatchers.Main) {
                EpisodeAuthorUpdater(fragment, selectedFeed).run()
            }

            fragment.fileModel = selectedFeed
            fragment.fileModel?.channel?.items?.let { items ->
                fragment.fullEpisodesList = items
                fragment.populateData(fragment.fullEpisodesList)
                fragment.itemModel = items.firstOrNull()
            }
        }

        // Show item details
        fragment.itemModel?.let {
            withContext(Dispatchers.Main) {
                LastEpisodePlayedUpdater(fragment, it).run()
            }
        }

        // Click handling is set up even when no item was selected.
        withContext(Dispatchers.Main) {
            EpisodesClickedHandler(fragment).run()
        }

        // Hide progress bar
        withContext(Dispatchers.Main) {
            HideEpisodesProgressAction(fragment).invoke()
        }
    }
}
