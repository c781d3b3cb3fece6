/*
 * Matches the playing item to an episode by title. On the main thread it shows the player
 * controls, fills in a missing image or author, starts the progress job, and resets the seek bar.
 * It then either builds a new adapter for an empty list or refreshes the matched row.
 */
package com.zalnevan

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.meldeto.EpisodesAdapter
import com.renlelix.common.R
import com.renlelix.common.currentItem
import com.renlelix.common.models.ItemModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Finds the episode that is currently playing and refreshes the player controls and its list row.
suspend fun resumeEpisodeScan(fragment: PodcastEpisodeListFragment) {
    // There is no break, so every episode with the same title is handled, and the last match's
    // index is left in episodeListPosition.
    for ((pos, entry) in fragment.fullEpisodesList.withIndex()) {
        val item = entry as ItemModel
        if (item.title == currentItem.description.title) {
            fragment.episodeListPosition = pos
            // Views and the adapter are touched only on the main thread, whatever dispatcher the
            // scan runs on.
            withContext(Dispatchers.Main) {
                fragment.togglePlayerButtons(true)
                fragment.setLatestEpisodeData(item)
                // For example, an empty episode href takes the channel image href, and if that is
                // also null it becomes "".
                item.image?.href =
                    (if (item.image?.href.isNullOrEmpty()) fragment.fileModel?.channel?.image?.href
                    else item.image?.href) ?: ""
                item.author =
                    (if (item.author.isNullOrEmpty()) fragment.fragmentEpisodesBinding?.episodeAuthor?.text.toString() else item.author) ?: ""
                fragment.audioProgressJob()
                fragment.fragmentEpisodesBinding?.episodeStatusText?.text =
                    fragment.getString(R.string.playing_now)
                fragment.fragmentEpisodesBinding?.seekBar?.visibility = View.VISIBLE
                fragment.fragmentEpisodesBinding?.seekBar?.progress = 0
                // If the adapter is null, itemCount is null rather than 0, so the else branch runs
                // and its safe call does nothing.
                if (fragment.episodesAdapter?.itemCount == 0) {
                    // Without a tabBarActivity no new adapter is built, and the existing one is
                    // reattached to the list.
                    fragment.tabBarActivity?.let {
                        fragment.episodesAdapter = EpisodesAdapter(
                            fragment,
                            it,
                            fragment.lifecycleScope,
                            fragment.itemModelList,
                            fragment.fileModel?.channel?.image?.href ?: ""
                        )
                    }
                    fragment.fragmentEpisodesBinding?.listRecent?.adapter = fragment.episodesAdapter
                } else {
                    fragment.episodesAdapter?.notifyItemChanged(pos)
                }
            }
        }
    }
}
