package com.zalnevan.ui.player

import com.renlelix.common.models.ProgramData
import com.renlelix.common.roommodels.Music

/**
 * What PlayerViewModel tells the player screen: a new song on the station, a new program on air
 * (null when there is none).
 */
interface CurrentSongChangedListener {
    fun currentSongChanged(song: Music)

    fun currentProgramChanged(program: ProgramData?)
}
