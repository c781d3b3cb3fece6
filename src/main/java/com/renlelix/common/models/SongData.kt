package com.renlelix.common.models

/**
 * A recently played song from the songs API; lastPlayed is in seconds since the epoch and
 * votedbyme is this listener's vote (1 dislike, 2 like).
 */
data class SongData(
    val artistId: String?,
    val artistName: String?,
    val itunesImg: String?,
    val songId: String?,
    val songName: String?,
    val itunesUrl: String?,
    val image: String?,
    val lastPlayed: Double,
    val timeAgo: String?,
    val localeTime: String?,
    val upvotes: Int,
    val downvotes: Int,
    val votedbyme: Int?
)
