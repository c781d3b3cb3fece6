package com.renlelix.common.repositories

import android.content.Context
import com.renlelix.common.models.FileModel
import kotlin.jvm.internal.Ref
import unnamed.PodcastsFeeds

/**
 * The podcast feeds of the station settings, each read from its RSS with its episodes.
 */
class PodcastsRepository {
    suspend fun getEpisodesList(context: Context): List<FileModel> {
        val podcastsFeeds = Ref.ObjectRef<List<PodcastsFeeds>>().apply { element = emptyList() }
        val podcastsList = Ref.ObjectRef<MutableList<FileModel>>().apply { element = mutableListOf() }
        loadEpisodes(context, podcastsFeeds, podcastsList)
        return podcastsList.element
    }
}
