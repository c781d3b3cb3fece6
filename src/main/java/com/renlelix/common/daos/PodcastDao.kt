package com.renlelix.common.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.renlelix.common.roommodels.Episode
import com.renlelix.common.roommodels.LocalEpisode
import com.renlelix.common.roommodels.Podcast
import com.renlelix.common.roommodels.PodcastWithEpisodes

/**
 * With IGNORE, a conflicting insert leaves the stored row untouched, and insertPodcasts returns
 * -1. With REPLACE, the old local_episodes row is removed before the new one is written.
 * local_episodes status: 0 = downloaded (listed by getLocalEpisodes), 1 = not complete (set by
 * updateLocalEpisodeStatus); getEpisodeStatus gives null when the url has no row.
 * deleteEpisode removes every episode sharing that title.
 */
@Dao
abstract class PodcastDao {


 // Query for the offline podcasts.
    @Query("SELECT * FROM podcasts")
    abstract fun getPodcasts(): List<Podcast>

// Insert a podcast. Ignore if the podcast already exists.
@Insert(onConflict = OnConflictStrategy.IGNORE)
abstract  fun insertPodcasts(podcast: Podcast): Long

// Query for the podcasts with their episodes.
@Transaction
@Query("SELECT * FROM podcasts")
abstract  fun getPodcastsWithEpisodes(): List<PodcastWithEpisodes>

// Query for the offline episodes.
@Query("SELECT * FROM episodes WHERE podcastId = :id")
abstract  fun getEpisodes(id: Long): List<Episode>

// Insert an episode. Ignore if the episode already exists.
@Insert(onConflict = OnConflictStrategy.IGNORE)
abstract  fun insertEpisode(episode: Episode)

// Insert episodes. Ignore the ones that already exist.
@Insert(onConflict = OnConflictStrategy.IGNORE)
abstract  fun insertEpisodes(episodeList: List<Episode>)

// Query for the status of a local episode.
@Query("SELECT * FROM local_episodes WHERE url = :url")
abstract fun getLocalEpisode( url: String): LocalEpisode?

// The status of the downloaded episode with this url, or null when it has none.
open fun getEpisodeStatus(url: String): Int? = getLocalEpisode(url)?.downloadStatus

// Insert a local episode. Replace it if it already exists.
@Insert(onConflict = OnConflictStrategy.REPLACE)
abstract fun insertLocalEpisode(episode: LocalEpisode): Long

// Query for the offline local episodes.
@Query("SELECT * FROM local_episodes WHERE status = 0")
abstract fun getLocalEpisodes(): List<LocalEpisode>

// Query to update the offline local episodes and set status to 1.
@Query("UPDATE local_episodes SET status = 1 WHERE id = :id")
abstract fun updateLocalEpisodeStatus(id: Long)

// Delete all episodes.
@Query("DELETE FROM episodes")
abstract fun deleteAllEpisodes()

// Delete the episodes with the given title.
@Query("DELETE FROM episodes WHERE title = :title")
abstract fun deleteEpisode(title: String)

// Delete the downloaded episode with the given url.
@Query("DELETE FROM local_episodes WHERE url = :url")
abstract fun deleteLocalEpisode(url: String)

// Delete all downloaded episodes.
@Query("DELETE FROM local_episodes")
abstract fun deleteAllLocalEpisodes()

}
