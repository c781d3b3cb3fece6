/*
 * Reacts to a change in the stored like record for the current song by refreshing the current-song
 * data and then setting the enabled state and opacity of the like and dislike buttons. Each branch
 * refreshes first: it calls updateCurrentSongWhenPlays while the player is playing, and otherwise
 * registers playerViewModel.currentSongObserver on the activity's currentSongPlaying, with
 * currentSongObserverStatus making sure this happens only once. The value of votedbyme then
 * decides whether the buttons are locked or reset.
 */
package com.zalnevan.ui.player

import com.renlelix.common.currentItem
import com.renlelix.common.mediaService
import com.renlelix.common.roommodels.LikedSongs

fun PlayerFragment.onLikedSongsChanged(likedSong: LikedSongs?) {
    // Items whose mediaId equals "Episode Details" are left untouched: there is no refresh and no
    // button change.
    if (currentItem.description.mediaId != "Episode Details") {
        likedSong.let {
            if (it != null) {
                // Any votedbyme other than 1 or 2, for example 0, falls to the else branch, which
                // re-enables both buttons.
                when (it.votedbyme) {
                    1 -> {
                        // The enabled dislike button acts as the guard, so a repeated notification
                        // with votedbyme 1 does nothing once the buttons are already disabled.
                        if (fragmentPlayerBinding.imgDisLike.isEnabled) {
                            // When nothing is playing and the observer is already registered,
                            // neither refresh path runs.
                            if (mediaService?.playerHolder?.player?.isPlaying == true) {
                                updateCurrentSongWhenPlays()
                            } else if (playerViewModel.currentSongObserverStatus.value === CurrentSongObserverStatus.NOT_OBSERVING) {
                                activity?.tabBarViewModel?.currentSongPlaying?.observe(
                                    viewLifecycleOwner,
                                    playerViewModel.currentSongObserver
                                )
                                // Marks the observer as registered so later notifications don't
                                // attach playerViewModel.currentSongObserver again.
                                playerViewModel.currentSongObserverStatus.value =
                                    CurrentSongObserverStatus.OBSERVING
                            }
                            // After a recorded value of 1, both buttons stay disabled until a
                            // later notification with another value, or with a null record,
                            // enables them again.
                            fragmentPlayerBinding.imgLike.isEnabled = false
                            fragmentPlayerBinding.imgDisLike.isEnabled = false
                        }
                    }
                    2 -> {
                        // This follows the same flow as value 1, but the like button's enabled
                        // state is the guard, and updateRatingStatus runs after both buttons are
                        // disabled.
                        if (fragmentPlayerBinding.imgLike.isEnabled) {
                            if (mediaService?.playerHolder?.player?.isPlaying == true) {
                                updateCurrentSongWhenPlays()
                            } else if (playerViewModel.currentSongObserverStatus.value === CurrentSongObserverStatus.NOT_OBSERVING) {
                                activity?.tabBarViewModel?.currentSongPlaying?.observe(
                                    viewLifecycleOwner,
                                    playerViewModel.currentSongObserver
                                )
                                playerViewModel.currentSongObserverStatus.value =
                                    CurrentSongObserverStatus.OBSERVING
                            }
                            fragmentPlayerBinding.imgLike.isEnabled = false
                            fragmentPlayerBinding.imgDisLike.isEnabled = false
                            updateRatingStatus()
                        }
                    }
                    else -> {
                        // Here the refresh runs without any button-state guard, so it repeats on
                        // every such notification.
                        if (mediaService?.playerHolder?.player?.isPlaying == true) {
                            updateCurrentSongWhenPlays()
                        } else if (playerViewModel.currentSongObserverStatus.value === CurrentSongObserverStatus.NOT_OBSERVING) {
                            activity?.tabBarViewModel?.currentSongPlaying?.observe(
                                viewLifecycleOwner,
                                playerViewModel.currentSongObserver
                            )
                            playerViewModel.currentSongObserverStatus.value =
                                CurrentSongObserverStatus.OBSERVING
                        }
                        // Restores both buttons to enabled and full opacity, clearing any locked
                        // state left by an earlier value of 1 or 2.
                        fragmentPlayerBinding.imgLike.isEnabled = true
                        fragmentPlayerBinding.imgDisLike.isEnabled = true
                        fragmentPlayerBinding.imgLike.alpha = 1.0f
                        fragmentPlayerBinding.imgDisLike.alpha = 1.0f
                    }
                }
            } else {
                // A null record means no vote is stored, and the same playing-or-observe choice
                // applies. Since this when has no else branch, a paused player with the observer
                // already registered does no refresh at all.
                when {
                    mediaService?.playerHolder?.player?.isPlaying == true -> {
                        updateCurrentSongWhenPlays()
                    }
                    playerViewModel.currentSongObserverStatus.value === CurrentSongObserverStatus.NOT_OBSERVING -> {
                        activity?.tabBarViewModel?.currentSongPlaying?.observe(
                            viewLifecycleOwner,
                            playerViewModel.currentSongObserver
                        )
                        playerViewModel.currentSongObserverStatus.value =
                            CurrentSongObserverStatus.OBSERVING
                    }
                }
                fragmentPlayerBinding.imgLike.isEnabled = true
                fragmentPlayerBinding.imgDisLike.isEnabled = true
                fragmentPlayerBinding.imgLike.alpha = 1.0f
                fragmentPlayerBinding.imgDisLike.alpha = 1.0f
            }
        }
    }
}
