package com.renlelix.socastappv2.fragments

import com.PlayerApp
import com.renlelix.common.models.ItemModel

/**
 * Looks episodes up in the podcast feeds the tab bar holds (TabBarViewModel.podcastList).
 */
class EpisodeRepository {

    /** The feeds' episode whose enclosure URL is this one; null when no feed has it. */
    fun checkEpisodeInPodcastList(url: String): ItemModel? =
        PlayerApp.appInstance.activity?.tabBarViewModel?.podcastList?.value
            ?.flatMap { it.channel?.items.orEmpty() }
            ?.firstOrNull { it.enclosure?.url == url }
}
