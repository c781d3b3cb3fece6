package com.zalnevan.ui.music

// Reloads the liked songs list for the current track.
fun reloadVoteAfterLike(musicFragment : MusicFragment) {
    // Skipped when there is no current track, songId or activity.
    musicFragment.musicViewModel.currentTrack?.value?.songId?.let {
        musicFragment.activity?.tabBarViewModel?.getLikedSong(it)
    }
}
