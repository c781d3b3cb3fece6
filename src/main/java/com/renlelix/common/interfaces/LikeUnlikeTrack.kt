package com.renlelix.common.interfaces

import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music

/**
 * What a song-history row asks of its screen: store the listener's like or dislike of the row's
 * song, and open the song's artist page.
 */
interface LikeUnlikeTrack {
    suspend fun likedTrack(likedSong: LikedSongs)

    suspend fun unlikedTrack(dislikedSong: LikedSongs)

    fun getTrackInfo(music: Music)
}
