package com.zalnevan.ui.player

import com.renlelix.common.roommodels.Music
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A stored like record for the song sets the button state on the main thread. Without one, both
 * buttons return to full opacity and become clickable and enabled.
 */
suspend fun PlayerFragment.resetLikeButtons(music: Music) {
    val songId = music.songId
    val localLikedSong = if (songId != null) activity?.tabBarViewModel?.getLikedSong(songId) else null
    if (localLikedSong != null) {
        withContext(Dispatchers.Main) {
            applyLikedSongRating(localLikedSong)
        }
    } else withContext(Dispatchers.Main) {
        fragmentPlayerBinding.imgDisLike.alpha = 1.0f
        fragmentPlayerBinding.imgLike.alpha = 1.0f
        fragmentPlayerBinding.imgDisLike.isClickable = true
        fragmentPlayerBinding.imgLike.isClickable = true
        fragmentPlayerBinding.imgDisLike.isEnabled = true
        fragmentPlayerBinding.imgLike.isEnabled = true
    }
}
