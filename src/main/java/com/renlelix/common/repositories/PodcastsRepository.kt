package com.renlelix.common.repositories

import android.content.Context
import com.renlelix.common.models.FileModel

/**
 * The podcast feeds of the station settings, each read from its RSS with its episodes.
 */
class PodcastsRepository {
    suspend fun getEpisodesList(context: Context): List<FileModel> {
        val podcastsList = mutableListOf<FileModel>()
        loadEpisodes(context, podcastsList)
        return podcastsList
    }
}
