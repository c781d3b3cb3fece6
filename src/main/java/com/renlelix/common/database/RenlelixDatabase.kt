/*
 * Declares the Room database over seven entity tables at schema version 2, with type conversion
 * from DateConverter, and exposes one DAO each for podcasts, music and menus. getDatabase returns
 * the cached instance when the volatile field is already set; otherwise it builds the database
 * while holding a lock on the companion and stores it, so later calls reuse that one instance.
 */
package com.renlelix.common.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.renlelix.common.daos.MenuDao
import com.renlelix.common.daos.MusicDao
import com.renlelix.common.daos.PodcastDao
import com.renlelix.common.roommodels.AppSettingsAPI
import com.renlelix.common.roommodels.Episode
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.LocalEpisode
import com.renlelix.common.roommodels.Music
import com.renlelix.common.roommodels.NavbarMenu
import com.renlelix.common.roommodels.Podcast
import kotlinx.coroutines.CoroutineScope

@Database(
    entities = [Music::class, LikedSongs::class, NavbarMenu::class, AppSettingsAPI::class, Podcast::class, Episode::class, LocalEpisode::class],
    version = 2,
    exportSchema = true
)
@TypeConverters(DateConverter::class)
abstract class RenlelixDatabase: RoomDatabase() {

    abstract fun podcastDao(): PodcastDao
    abstract fun musicDao(): MusicDao
    abstract fun menuDao(): MenuDao

    companion object {
        /**
         * Marked volatile so that a build stored by one thread is seen by other threads that read
         * the field outside the lock.
         */
        @Volatile
        private var Instance: RenlelixDatabase? = null

        fun getDatabase(context: Context, scope: CoroutineScope): RenlelixDatabase {
            return Instance ?: synchronized(this) {
                // RenlelixDatabase is the on-disk file name; with fallbackToDestructiveMigration,
                // a stored version that has no migration gets its tables dropped and recreated,
                // losing their rows.
                Room.databaseBuilder(context, RenlelixDatabase::class.java, "RenlelixDatabase")
                    .addCallback(object : RoomDatabase.Callback() {})
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { Instance = it }
            }
        }
    }
}
