/*
 * Fills the feeds screen according to how many feed files the fragment holds. Two or more files
 * show the feeds adapter, exactly one file shows that feed's episodes with its channel image, and
 * none shows the empty message.
 */
package com.zalnevan.ui.podcasts

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.meldeto.EpisodesAdapter

class ViewCreatedUpdate(private val fragment : FeedsFragment){
    suspend operator fun invoke(){
        when {
            // With two or more files, the list shows the feeds themselves rather than episodes.
            fragment.fileModelList.size > 1 -> {
                fragment.adapterFeeds.setPodsAdapter(fragment.fileModelList, -1)
                fragment.fragmentFeedsBinding.feedsRv.adapter = fragment.adapterFeeds
                fragment.fragmentFeedsBinding.episodesListEmptyTv.visibility = View.GONE
                fragment.fragmentFeedsBinding.feedsRv.visibility = View.VISIBLE
            }
            fragment.fileModelList.size == 1 -> {
                // Takes the first feed's channel image href, falls back to its url, and otherwise
                // stores an empty image.
                fragment.image = if (!TextUtils.isEmpty(fragment.fileModelList.firstOrNull()?.channel?.image?.href)) {
                    fragment.fileModelList.firstOrNull()?.channel?.image?.href.toString()
                } else if (!TextUtils.isEmpty(fragment.fileModelList.firstOrNull()?.channel?.image?.url)) {
                    fragment.fileModelList.firstOrNull()?.channel?.image?.url.toString()
                } else {
                    ""
                }
                // Items are read from fileModel, not from fileModelList. If fileModel, its channel
                // or its items is null, the adapter and visibility stay as they were.
                fragment.fileModel?.channel?.items?.let {
                    // New items are appended to whatever fullEpisodesList already holds.
                    // episodesList is emptied before populateData runs, and the new adapter is
                    // built over that same episodesList.
                    fragment.fullEpisodesList.addAll(
                        it
                    )
                    fragment.episodesList.clear()
                    fragment.populateData(fragment.fullEpisodesList)
                    fragment.episodesAdapter = EpisodesAdapter(
                        fragment,
                        fragment.activity as TabBarActivity,
                        fragment.lifecycleScope,
                        fragment.episodesList,
                        fragment.image
                    )
                    fragment.fragmentFeedsBinding.feedsRv.adapter = fragment.episodesAdapter
                    fragment.fragmentFeedsBinding.episodesListEmptyTv.visibility = View.GONE
                    fragment.fragmentFeedsBinding.feedsRv.visibility = View.VISIBLE
                }
            }
            else -> {
                // Reached only when fileModelList is empty.
                fragment.fragmentFeedsBinding.episodesListEmptyTv.visibility = View.VISIBLE
                fragment.fragmentFeedsBinding.feedsRv.visibility = View.GONE
            }
        }
        // This sits outside the when, so it also runs when the single-file branch skips its let
        // block.
        fragment.fragmentFeedsBinding.progressBar.visibility = View.GONE
    }
}
