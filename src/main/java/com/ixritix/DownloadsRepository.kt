/*
 * Lists downloaded episode rows and deletes them along with their files on disk. One shared
 * instance wraps the database's podcast DAO. Deletions run on the IO dispatcher, and callers can
 * await the returned Deferred.
 */
package com.ixritix

import com.renlelix.common.daos.PodcastDao
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.roommodels.LocalEpisode
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class DownloadsRepository(renlelixDatabase: RenlelixDatabase) {
    val podcastDao: PodcastDao = renlelixDatabase.podcastDao()

    companion object {
        @Volatile
        private var instance: DownloadsRepository? = null

        fun getInstance(renlelixDatabase: RenlelixDatabase): DownloadsRepository {
            // The volatile field is read without a lock and checked again inside synchronized, so
            // two threads cannot both build an instance; later calls ignore their database
            // argument.
            return instance ?: synchronized(this) {
                instance ?: DownloadsRepository(renlelixDatabase).also { instance = it }
            }
        }
    }

    fun getLocalEpisodesFromRoom(): List<LocalEpisode> {
        return podcastDao.getLocalEpisodes()
    }

    fun deleteEpisodesAsync(): Deferred<Unit> {
        return CoroutineScope(Dispatchers.IO).async {
            // Remove the downloaded files before clearing the episode rows
            val episodesInRoom = podcastDao.getLocalEpisodes()
            episodesInRoom.forEach {
                val episodeFile = File(it.localPath)
                // Missing files are skipped, and the result of delete is not checked, so the rows
                // are cleared either way.
                if (episodeFile.exists()) episodeFile.delete()
            }

            podcastDao.deleteAllLocalEpisodes()
        }
    }

    fun deleteEpisodeAsync(episode: LocalEpisode): Deferred<Unit> {
        return CoroutineScope(Dispatchers.IO).async {
            val file = File(episode.localPath)
            if (file.exists()) file.delete()
            // The row is removed by the episode's url.
            podcastDao.deleteLocalEpisode(episode.url)
        }
    }
}
