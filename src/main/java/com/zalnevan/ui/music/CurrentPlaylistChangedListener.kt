/*
 * Callback for changes to the current playlist, a vote on the current song and the current
 * program, which may be null.
 */
package com.zalnevan.ui.music

import com.renlelix.common.models.ProgramData
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music

interface CurrentPlaylistChangedListener {
    fun currentPlaylistChanged(playlist: List<Music>)

    fun currentSongVoted(song: LikedSongs)

    fun currentProgramChanged(program: ProgramData?)
}
