/*
 * Looks up the stored like record for the music's songId. If one exists, applyLikedSongRating sets
 * the buttons on the main thread; otherwise both buttons are made visible, fully opaque, clickable
 * and enabled. A null songId skips the lookup and takes the second path.
 */
package com.zalnevan.ui.player

import android.view.View
import com.renlelix.common.roommodels.Music
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PlayerFragment.showLikeButtons(music: Music) {
    val songId = music.songId
    // The lookup runs on the caller's dispatcher, and only the view changes switch to Main.
    val localLikedSong = if (songId != null) activity?.tabBarViewModel?.getLikedSong(songId) else null
    if (localLikedSong != null) {
        withContext(Dispatchers.Main) {
            applyLikedSongRating(localLikedSong)
        }
    } else withContext(Dispatchers.Main) {
        fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
        fragmentPlayerBinding.imgDisLike.visibility = View.VISIBLE
        fragmentPlayerBinding.imgDisLike.alpha = 1.0f
        fragmentPlayerBinding.imgLike.alpha = 1.0f
        fragmentPlayerBinding.imgDisLike.isClickable = true
        fragmentPlayerBinding.imgLike.isClickable = true
        fragmentPlayerBinding.imgDisLike.isEnabled = true
        fragmentPlayerBinding.imgLike.isEnabled = true
    }
}
