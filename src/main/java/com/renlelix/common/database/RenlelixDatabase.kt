package com.renlelix.common.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.renlelix.common.daos.MenuDao
import com.renlelix.common.daos.MusicDao
import com.renlelix.common.daos.PodcastDao
import com.renlelix.common.roommodels.Episode
import com.renlelix.common.roommodels.LocalEpisode
import com.renlelix.common.roommodels.MusicCatalog
import com.renlelix.common.roommodels.Podcast
import com.renlelix.common.roommodels.Song
import kotlinx.coroutines.CoroutineScope

@Database(
    entities = [Song::class, MusicCatalog::class, Podcast::class, Episode::class, LocalEpisode::class],
    version = 2,
    exportSchema = true
)
abstract class RenlelixDatabase: RoomDatabase() {

    abstract fun podcastDao(): PodcastDao
    abstract fun musicDao(): MusicDao
    abstract fun menuDao(): MenuDao

    companion object {
        /**
         * Volatile makes a written Instance visible to other threads that read it outside the
         * lock.
         */
        @Volatile
        private var Instance: RenlelixDatabase? = null

        fun getDatabase(context: Context, scope: CoroutineScope): RenlelixDatabase {
            return Instance ?: synchronized(this) {
                // Because of the destructive fallback, raising version without a Migration drops
                // and recreates every table, losing stored podcasts, episodes and songs.
                Room.databaseBuilder(context, RenlelixDatabase::class.java, "RenlelixDatabase")
                    .addCallback(object : RoomDatabase.Callback() {})
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { Instance = it }
            }
        }
    }
}
