/*
 * Refreshes the music screen's likes-count label, and sometimes the song title, from an optional
 * LikedSongs row, the view model's current track and the fragment's ratingLike and ratingDislike
 * settings. When a row exists, its votedbyme value picks the branch. Otherwise the track's upvotes
 * and the two rating settings do. Each visible count is formatted through number_likes, with ""
 * for exactly one and "s" for any other count.
 */
package com.zalnevan.ui.music

import android.annotation.SuppressLint
import android.view.View
import com.renlelix.common.R
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.roommodels.LikedSongs

@SuppressLint("StringFormatMatches")
private suspend fun MusicFragment.updateVotedStatus(likedSongs: LikedSongs?) {
    if (likedSongs != null) {
        // Only 0, 1 and values of 2 or more are matched, so a negative votedbyme leaves the label
        // and title unchanged.
        when (likedSongs.votedbyme) {
            0 -> {
                fragmentMusicBinding.tvLikesCount.text = ""
                fragmentMusicBinding.tvLikesCount.visibility = View.GONE
            }
            1 -> {
                val upvotes = musicViewModel.currentTrack?.value?.upvotes
                // A null upvotes, for example when there is no current track, matches neither 0
                // nor 1 and falls to the else branch with the "s" suffix.
                when (upvotes) {
                    0 -> {
                        fragmentMusicBinding.tvLikesCount.text = ""
                        fragmentMusicBinding.tvLikesCount.visibility = View.GONE
                    }
                    1 -> {
                        fragmentMusicBinding.tvLikesCount.text =
                            requireContext().getString(R.string.number_likes, upvotes, "")
                    }
                    else -> {
                        fragmentMusicBinding.tvLikesCount.text =
                            requireContext().getString(R.string.number_likes, upvotes, "s")

                    }
                }
                // The title is only written in branches that end with the count visible; the
                // hidden cases leave it as it was.
                fragmentMusicBinding.tvSongTitle.text = musicViewModel.currentTrack?.value?.songName
                fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE
            }
            in 2..Int.MAX_VALUE -> {
                // The shown count is one more than the stored upvotes, e.g. 4 upvotes display as 5
                // with "s". If upvotes is null the result is null and takes the "s" path.
                val upvotes = musicViewModel.currentTrack?.value?.upvotes?.plus(1)
                if (upvotes == 1) {
                    fragmentMusicBinding.tvLikesCount.text =
                        requireContext().getString(R.string.number_likes, upvotes, "")
                } else {
                    fragmentMusicBinding.tvLikesCount.text =
                        requireContext().getString(R.string.number_likes, upvotes, "s")
                }

                fragmentMusicBinding.tvSongTitle.text = musicViewModel.currentTrack?.value?.songName
                fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE

            }
        }
    } else {
        // The count is hidden only when dislikes are disabled and there are no likes to show
        if ((musicViewModel.currentTrack?.value?.upvotes ?: 0) > 0 && ratingLike != RatingEnum.LIKEISDISABLED || ratingDislike != RatingEnum.DISLIKEISDISABLED) {
            // && binds tighter than ||, so this branch runs whenever dislikes are enabled, even
            // with zero likes. It also runs when upvotes > 0 and likes are enabled.
            fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE
            // A null or negative upvotes matches no branch here, so the label stays VISIBLE from
            // the line above with its previous text.
            when (musicViewModel.currentTrack?.value?.upvotes) {
                0 -> {
                    fragmentMusicBinding.tvLikesCount.text = ""
                    fragmentMusicBinding.tvLikesCount.visibility = View.GONE
                }
                1 -> {
                    fragmentMusicBinding.tvLikesCount.text =
                        requireContext().getString(
                            R.string.number_likes,
                            musicViewModel.currentTrack?.value?.upvotes,
                            ""
                        )
                    fragmentMusicBinding.tvSongTitle.text =
                        musicViewModel.currentTrack?.value?.songName
                    fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE
                }
                in 2..Int.MAX_VALUE -> {
                    fragmentMusicBinding.tvLikesCount.text =
                        requireContext().getString(
                            R.string.number_likes,
                            musicViewModel.currentTrack?.value?.upvotes,
                            "s"
                        )
                    fragmentMusicBinding.tvSongTitle.text =
                        musicViewModel.currentTrack.value?.songName
                    fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE
                }
            }

        } else {
            // Reached when neither side of the condition holds, e.g. dislikes disabled and either
            // zero upvotes or likes disabled.
            fragmentMusicBinding.tvLikesCount.text = ""
            fragmentMusicBinding.tvLikesCount.visibility = View.GONE
        }
    }
}
