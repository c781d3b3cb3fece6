/*
 * Shows the user's vote on a song by dimming the like or dislike icon, then computes and displays
 * the like count. A vote of 1 or 2 locks both icons against clicks, and any other value unlocks
 * them. The count label is hidden when the total is zero or below, or when rating likes are
 * disabled.
 */
package com.zalnevan.ui.player

import android.view.View
import com.renlelix.common.R
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music

suspend fun PlayerFragment.updateLikeState(likedSong: LikedSongs, music: Music) {
    // A vote of 1 dims the like icon and a vote of 2 dims the dislike icon, leaving the other icon
    // fully opaque.
    when (likedSong.votedbyme) {    //set alpha to like dislike
        1 -> {
            fragmentPlayerBinding.imgDisLike.alpha = 1.0F
            fragmentPlayerBinding.imgLike.alpha = 0.25F
            fragmentPlayerBinding.imgLike.isClickable = false
            fragmentPlayerBinding.imgDisLike.isClickable = false
        }
        2 -> {
            fragmentPlayerBinding.imgDisLike.alpha = 0.25F
            fragmentPlayerBinding.imgLike.alpha = 1.0F
            fragmentPlayerBinding.imgLike.isClickable = false
            fragmentPlayerBinding.imgDisLike.isClickable = false
        }
        else -> {
            fragmentPlayerBinding.imgDisLike.alpha = 1.0F
            fragmentPlayerBinding.imgLike.alpha = 1.0F
            fragmentPlayerBinding.imgLike.isClickable = true
            fragmentPlayerBinding.imgDisLike.isClickable = true
        }
    }
    // A vote of 2 adds one to the stored upvotes, so 4 upvotes show as 5. Other votes leave the
    // count unchanged.
    var totalVotes = if (likedSong.votedbyme == 2) { //set count of like dislike
        music.upvotes + 1
    } else {
        music.upvotes
    }
    if (totalVotes > 0) {
        if (ratingLike !== RatingEnum.LIKEISDISABLED) {
            fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
            if (totalVotes == 1) {
                fragmentPlayerBinding.tvLikesCount.text =
                    requireContext().getString(R.string.number_likes, totalVotes, "")
            } else if (totalVotes in 2..Int.MAX_VALUE) {
                fragmentPlayerBinding.tvLikesCount.text =
                    requireContext().getString(R.string.number_likes, totalVotes, "s")
            } else if (totalVotes == 0) {
                fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
            }
        } else {
            fragmentPlayerBinding.tvLikesCount.text = ""
            fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
        }
    } else {
        fragmentPlayerBinding.tvLikesCount.text = ""
        fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
    }
}
