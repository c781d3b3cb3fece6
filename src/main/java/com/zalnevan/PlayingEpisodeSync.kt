package com.zalnevan

import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.meldeto.EpisodesAdapter
import com.renlelix.common.currentItem
import com.renlelix.common.models.ItemModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sync playing episode data.
 *
 * @param playbackState The playback state of the media session.
 * */
internal suspend fun PodcastEpisodeListFragment.syncPlayingEpisode(playbackState: PlaybackStateCompat?) {
    // Matched by title, not position; with duplicate titles each match is updated and
    // episodeListPosition keeps the last.
    for ((episodePosition, episode) in itemModelList.withIndex()) {
        if (episode is ItemModel) {
            if (episode.title == currentItem.description.title) {
                // Throws if playbackState is null once a title matches; paused or stopped states
                // leave the list untouched.
                if (playbackState!!.state == PlaybackStateCompat.STATE_PLAYING ||
                    playbackState.state == PlaybackStateCompat.STATE_BUFFERING
                ) {
                    episodeListPosition = episodePosition
                    // Views and the adapter are touched inside, so this switches to the main
                    // thread.
                    withContext(Dispatchers.Main) {
                        updatePlayingEpisode(episode, episodePosition)
                    }
                }
            }
        }
    }
}

/**
 * Update playing episode
 *
 * @param episode Episode data
 * @param position Episode item position.
 * */
private fun PodcastEpisodeListFragment.updatePlayingEpisode(
    episode: ItemModel,
    position: Int
) {
    togglePlayerButtons(true)
    setLatestEpisodeData(episode)
    // Falls back to the channel artwork when the episode has no image URL.
    val imageUrl = episode.image?.href.run {
        if (this.isNullOrEmpty()) {
            fileModel?.channel?.image?.href
        } else {
            episode.image?.href
        }
    }
    val author = episode.author.run {
        if (isNullOrEmpty())
            fragmentEpisodesBinding?.episodeAuthor?.text.toString()
        else
            episode.author
    }
    episode.author = author ?: ""
    // Has no effect when episode.image is null.
    episode.image?.href = imageUrl ?: ""

    audioProgressJob()
    fragmentEpisodesBinding?.episodeStatusText?.text = getString(com.renlelix.common.R.string.playing_now)
    fragmentEpisodesBinding?.seekBar?.visibility = View.VISIBLE
    fragmentEpisodesBinding?.seekBar?.progress = 0

    // Rebuild the adapter only when it exists but holds no items
    if (episodesAdapter?.itemCount == 0) {
        tabBarActivity?.let {
            episodesAdapter = EpisodesAdapter(
                listener = this,
                activity = it,
                lifecycleScope = this.lifecycleScope,
                episodesPlayListModel = itemModelList,
                imgUrl = fileModel?.channel?.image?.href ?: ""
            )
        }
        fragmentEpisodesBinding?.listRecent?.adapter = episodesAdapter
    } else {
        // Also taken when episodesAdapter is null, where the safe call does nothing.
        episodesAdapter?.notifyItemChanged(position)
    }
}
