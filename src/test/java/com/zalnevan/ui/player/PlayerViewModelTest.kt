/*
 * Feeds PlayerViewModel's two observers directly through onChanged and records, in order, what the
 * listener hears. Inside currentSongChanged the listener reads viewModel.currentTrack, so each
 * song entry shows whether the track was set before the callback ran.
 */
package com.zalnevan.ui.player

import com.renlelix.common.models.ProgramData
import com.renlelix.common.models.ProgramInfo
import com.renlelix.common.roommodels.Music
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * What the player panel hears from PlayerViewModel: each new song once, with the song already the
 * current track (the like count reads it), and each new program once.
 */
class PlayerViewModelTest {

    private val heard = mutableListOf<String>()
    private lateinit var viewModel: PlayerViewModel

    private val panel = object : CurrentSongChangedListener {
        override fun currentSongChanged(song: Music) {
            heard += "song ${song.songId}, current track ${viewModel.currentTrack?.songId}"
        }

        override fun currentProgramChanged(program: ProgramData?) {
            heard += "program ${program?.data?.programName}"
        }
    }

    @Test
    fun newSongsAndProgramsReachThePanelOnceEachWithTheSongAlreadyCurrent() {
        // Must be assigned before any observer fires, because the listener reads viewModel.
        viewModel = PlayerViewModel(panel)

        // s-9001 arrives twice but the expected list holds it once, so an unchanged song id is
        // passed on only once. The program names below are checked the same way.
        listOf("s-9001", "s-9001", "s-9002").forEach { viewModel.currentSongObserver.onChanged(song(it)) }
        listOf("Morning Show", "Morning Show", "Midday Country").forEach { viewModel.currentProgramObserver.onChanged(program(it)) }

        assertEquals(
            listOf(
                "song s-9001, current track s-9001", "song s-9002, current track s-9002",
                "program Morning Show", "program Midday Country"
            ),
            heard
        )
    }

    private fun song(songId: String) =
        Music("a-1", "Glen Lake Band", "", songId, "Down by the Lake", "", "", 0.0, null, null, 12, 1, 0)

    private fun program(name: String) = ProgramData(ProgramInfo(name, null, null, "06:00", "10:00", null))
}
