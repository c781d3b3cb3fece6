package com.zalnevan

import android.view.View
import com.altenia.convertToEpisode
import com.google.gson.Gson
import com.renlelix.common.R
import com.renlelix.common.getMediaService
import com.renlelix.common.models.ItemModel
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.utils.Util

class LastEpisodePlayedUpdater(
    private val fragment: PodcastEpisodeListFragment,
    private val model: ItemModel
) {

    suspend fun run() {
        // Shows the last played episode if it is in this channel, otherwise the latest episode
        val lastEpisode = UserPreferencesDataStoreManager(fragment.requireContext())
            .getLastEpisodePlayed()
        val gson = Gson()
        // Gson returns null for null input, so nothing can match in that case.
        val item: ItemModel? = gson.fromJson(lastEpisode, ItemModel::class.java)
        fragment.fileModel?.channel?.items?.forEachIndexed { index, items ->
            if (item != null && items.convertToEpisode().title == item.convertToEpisode().title) {
                // The stored item is shown, not the channel's own copy.
                fragment.setLatestEpisodeData(item)
                fragment.itemModel = item

                @Suppress("DEPRECATION")
                val isPlaying = getMediaService()?.playerHolder?.player?.isPlaying ?: false
                fragment.fragmentEpisodesBinding?.episodeStatusText?.text =
                    fragment.getString(if (isPlaying) R.string.playing_now else R.string.last_played_text)
                fragment.fragmentEpisodesBinding?.seekBar?.visibility = View.VISIBLE
                // Returning here skips the latest-episode fallback on the last index.
                return
            }
            // This is reached only when no earlier item matched; an empty or null list sets
            // nothing.
            if (index == fragment.fileModel?.channel?.items?.size?.minus(1)) {
                fragment.imageURL?.let { imageUrl ->
                    Util.replaceEmptyImageInObject(
                        imageUrl,
                        model
                    )?.let { latestEpisode ->
                        fragment.setLatestEpisodeData(latestEpisode)
                    }
                }
                fragment.fragmentEpisodesBinding?.episodeStatusText?.text =
                    fragment.getString(R.string.latest_episode_text)
                fragment.fragmentEpisodesBinding?.seekBar?.visibility = View.GONE
            }

        }
    }

}
