/*
 * Handles a tap on the episode download icon, treating the icon's tag as its download state. A
 * download tag switches the icon to in-progress, stores the current title, refreshes the matching
 * list row, then suspends until the view model's local download completes. An in-progress tag
 * opens a cancel menu that refreshes the row when chosen, and a check tag opens another popup
 * menu. Nothing happens without a current item.
 */
package com.zalnevan

import com.renlelix.common.R
import com.renlelix.common.models.ItemModel

class EpisodeDownloadClickHandler(private val fragment: PodcastEpisodeListFragment) {

    suspend fun run() {
        fragment.itemModel?.let {
            // The tag stands in for the shown drawable, since the resource id cannot be read back
            // from the ImageView; an unknown tag does nothing.
            val imageTag = fragment.fragmentEpisodesBinding?.imgDownload?.tag
            when (imageTag) {
                R.drawable.ic_download -> {
                    fragment.fragmentEpisodesBinding?.imgDownload?.setImageResource(R.drawable.ic_progress_download)
                    // Tag and image change together, otherwise the next tap would start the
                    // download again instead of offering cancel.
                    fragment.fragmentEpisodesBinding?.imgDownload?.setTag(R.drawable.ic_progress_download)

                    fragment.appSettingsDataStoreManager?.saveEpisodesDataStore(it.title)

                    // Rows match by substring of the current title, so the first row containing it
                    // wins; -1 means no row is refreshed.
                    fragment.episodesAdapter?.let { adapter ->
                        val index = fragment.itemModelList.indexOfFirst { item ->
                            item is ItemModel && item.title.contains(fragment.itemModel?.title.toString())
                        }
                        if (index != -1) {
                            adapter.notifyItemChanged(index) // Refresh only the item at 'index'
                        }
                    }
                    // Without a tab bar view model no download starts, and the icon stays in
                    // progress.
                    fragment.tabBarActivity?.tabBarViewModel?.let { viewModel ->
                        fragment.podcastViewModel.downloadEpisodeLocally(it, viewModel).await()
                    }
                }

                R.drawable.ic_progress_download -> {
                    fragment.fragmentEpisodesBinding?.imgDownload?.let { downloadImageView ->
                        fragment.showCancelPopupMenu(downloadImageView, it) { _ ->
                            fragment.episodesAdapter?.let { adapter ->
                                val index = fragment.itemModelList.indexOfFirst { item ->
                                    item is ItemModel && item.title.contains(fragment.itemModel?.title.toString())
                                }
                                if (index != -1) {
                                    adapter.notifyItemChanged(index) // Refresh only the item at 'index'
                                }
                            }
                        }
                    }
                }

                R.drawable.ic_check_underline_2x -> {
                    fragment.fragmentEpisodesBinding?.imgDownload?.let { downloadImageView ->
                        fragment.showPopupMenu(downloadImageView, it)
                    }
                }

                else -> {}
            }
        }
    }
}
