package com.renlelix.socastappv2.fragments

import android.view.View

import com.renlelix.common.R
import com.renlelix.common.models.ItemModel

internal fun PodcastFeedsListFragment.startEpisodePlayback(episode: ItemModel) {
    // update the UI to show that the episode is playing
    togglePlayerButtons(true)
    audioProgressJob()
    // set the episode status text
    fragmentPodcastsBinding.episodeStatusText.text = getString(R.string.playing_now)
    fragmentPodcastsBinding.seekBar.visibility = View.VISIBLE
    // Progress is reset to zero before the new episode's data is set, so no old position shows.
    fragmentPodcastsBinding.seekBar.progress = 0
    setLatestEpisodeData(episode)
}
