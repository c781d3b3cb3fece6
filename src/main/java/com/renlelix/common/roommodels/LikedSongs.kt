package com.renlelix.common.roommodels

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The listener's vote on a song (votedbyme 1 dislike, 2 like), one row per songId: storing a
 * new vote for the same song replaces the old row.
 */
@Entity(tableName = "liked_songs", indices = [Index(value = ["songId"], unique = true)])
data class LikedSongs(
    val artistId: String,
    val artistName: String?,
    val itunesImg: String,
    val songId: String,
    val songName: String?,
    val itunesUrl: String,
    val image: String,
    val lastPlayed: Double,
    val timeAgo: String?,
    val localeTime: String?,
    var upvotes: Int,
    var downvotes: Int,
    var votedbyme: Int?
) {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
