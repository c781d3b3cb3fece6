/*
 * Sets the look and enabled state of the like and dislike buttons from the song's votedbyme value,
 * and can hide both buttons. The branch taken depends on which buttons are visible, so after
 * hideRatingButtons the values 1 and 2 leave both buttons unchanged.
 */
package com.zalnevan.ui.player

import android.view.View
import com.renlelix.common.roommodels.LikedSongs

/**
 * Sets the Appropriate rating of Current Program/Song
 *
 * @param likedSong - Info related rating information of current song
 */
internal fun PlayerFragment.applyLikedSongRating(likedSong: LikedSongs) {
    when (likedSong.votedbyme) {
        // When both buttons are visible, imgLike is dimmed and both are disabled. When only
        // imgDisLike is visible, just its alpha changes and its clickability is left as it was.
        1 -> when {
            (fragmentPlayerBinding.imgLike.visibility == View.VISIBLE &&
                    fragmentPlayerBinding.imgDisLike.visibility == View.VISIBLE) -> {
                fragmentPlayerBinding.imgLike.alpha = 0.25f
                fragmentPlayerBinding.imgDisLike.alpha = 1.0f

                fragmentPlayerBinding.imgLike.isClickable = false
                fragmentPlayerBinding.imgLike.isEnabled = false
                fragmentPlayerBinding.imgDisLike.isClickable = false
                fragmentPlayerBinding.imgDisLike.isEnabled = false
            }
            fragmentPlayerBinding.imgDisLike.visibility == View.VISIBLE -> {
                fragmentPlayerBinding.imgDisLike.alpha = 0.25f

            }
        }
        2 -> {
            // This mirrors value 1 with the dimming moved to imgDisLike.
            when {
                (fragmentPlayerBinding.imgLike.visibility == View.VISIBLE &&
                        fragmentPlayerBinding.imgDisLike.visibility == View.VISIBLE) -> {
                    fragmentPlayerBinding.imgLike.alpha = 1.0f
                    fragmentPlayerBinding.imgDisLike.alpha = 0.25f

                    fragmentPlayerBinding.imgLike.isClickable = false
                    fragmentPlayerBinding.imgLike.isEnabled = false
                    fragmentPlayerBinding.imgDisLike.isClickable = false
                    fragmentPlayerBinding.imgDisLike.isEnabled = false
                }
                fragmentPlayerBinding.imgLike.visibility == View.VISIBLE -> {
                    fragmentPlayerBinding.imgLike.alpha = 0.25f

                }
            }
            // This runs even if no branch above matched, and no path in this function hides the
            // count again.
            fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
        }
        else -> {
            // Any other value restores full opacity and re-enables both buttons, whatever their
            // visibility.
            fragmentPlayerBinding.imgLike.alpha = 1.0f
            fragmentPlayerBinding.imgDisLike.alpha = 1.0f

            fragmentPlayerBinding.imgLike.isClickable = true
            fragmentPlayerBinding.imgLike.isEnabled = true
            fragmentPlayerBinding.imgDisLike.isClickable = true
            fragmentPlayerBinding.imgDisLike.isEnabled = true
        }
    }
}

/**
 * Hides both the Like and Dislike buttons.
 */
internal fun PlayerFragment.hideRatingButtons() {
    // Alpha and enabled state are left as they are.
    fragmentPlayerBinding.imgDisLike.visibility = View.GONE
    fragmentPlayerBinding.imgLike.visibility = View.GONE
}
