/*
 * Resizes the feed list after more episodes load and builds a new episodes adapter over the
 * fragment's episodesList and image. It then shows the list in place of the empty message and
 * clears isLoading.
 */
package com.zalnevan.ui.podcasts

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.meldeto.EpisodesAdapter

class LoadMoreUpdate(private val fragment : FeedsFragment) {
    suspend operator fun invoke(){
        val layoutParams = fragment.fragmentFeedsBinding.feedsRv.layoutParams
        if (layoutParams != null) {
            // Size the list to hold every loaded episode plus one extra row
            layoutParams.height =
                (fragment.episodesList.size + 1) * 365
            fragment.fragmentFeedsBinding.feedsRv.layoutParams =
                layoutParams
            // The old adapter is replaced rather than notified, so every row is rebuilt.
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
        // This runs even when layoutParams is null, so the loading flag is cleared on both paths.
        fragment.isLoading = false
    }
}
