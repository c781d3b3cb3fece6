package com.renlelix.common.roommodels

import androidx.room.Embedded
import androidx.room.Relation

/**
 * A stored podcast with its episodes.
 */
data class PodcastWithEpisodes(
    @Embedded
    val podcast: Podcast,
    @Relation(parentColumn = "id", entityColumn = "podcastId")
    val episodes: List<Episode>
)
