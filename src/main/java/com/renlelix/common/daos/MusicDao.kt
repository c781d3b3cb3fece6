package com.renlelix.common.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music

/**
 * The recently played songs (music, in the order the songs API gave them) and the listener's
 * votes (liked_songs, one row per songId).
 */
@Dao
abstract class MusicDao {

    // Query for the stored songs, in the order they were inserted.
    @Query("SELECT * FROM music ORDER BY id")
    abstract fun getTracks(): List<Music>

    // Insert the songs. Replace the ones that already exist.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertMusic(list: List<Music>)

    // Delete all songs.
    @Query("DELETE FROM music")
    abstract fun deleteAllMusic()

    // Delete the last song of the list.
    @Query("DELETE FROM music WHERE id = (SELECT MAX(id) FROM music)")
    abstract fun deleteLastTrackElement()

    // Insert a vote. Replace the stored vote on the same song.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertSong(song: LikedSongs)

    // Query for the vote on a song, null when there is none.
    @Query("SELECT * FROM liked_songs WHERE songId = :songId")
    abstract fun getLikedSong(songId: String): LikedSongs?

    // Query for a vote by its row id, null when there is none.
    @Query("SELECT * FROM liked_songs WHERE id = :id")
    abstract fun getLikedSongById(id: Int): LikedSongs?

    // Update a stored vote.
    @Update
    abstract fun update(song: LikedSongs)
}
