package com.zalnevan.ui.music

// Reloads the liked songs list for the current track.
fun reloadVoteAfterDislike(musicFragment : MusicFragment) {
    // Does nothing when no track is loaded or its songId is null.
    musicFragment.musicViewModel.currentTrack?.value?.songId?.let {
        musicFragment.activity?.tabBarViewModel?.getLikedSong(it)
    }
}
