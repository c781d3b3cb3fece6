package com.zalnevan.ui.player

import com.altenia.convertToLikedSong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * After a like was sent (PlayerHolder.likeSong stores it in the background): the buttons and the
 * count show it at once, as a vote of 2 on the current song (its upvotes plus this like).
 */
suspend fun onLikeSaved(fragment: PlayerFragment) {
    val music = fragment.playerViewModel.currentTrack ?: return
    val likedSong = music.convertToLikedSong().apply { votedbyme = 2 }
    withContext(Dispatchers.Main) {
        fragment.updateLikeState(likedSong, music)
    }
}
