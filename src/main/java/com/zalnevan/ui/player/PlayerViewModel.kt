/*
 * Passes on changes of the current program and song to the listener only when the program name or
 * song id differs from the cached one, updating the cache before the callback.
 */
package com.zalnevan.ui.player

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.renlelix.common.models.ProgramData
import com.renlelix.common.roommodels.Music

class PlayerViewModel(var listener: CurrentSongChangedListener) :
    ViewModel() {

    var currentProgramObserver = Observer<ProgramData?> {
        onProgramChanged(it)
    }

    val currentSongObserver = Observer<Music> {
        onSongChanged(it)
    }


    var currentTrack: Music? = null
    var currentSongObserverStatus = MutableLiveData(CurrentSongObserverStatus.NOT_OBSERVING)
    var currentProgram: ProgramData? = null


    private fun onSongChanged(currentSongChanged: Music) {
        // Re-emissions with the same songId are ignored. currentTrack is updated before the
        // listener runs, so the listener reads the new track.
        if (currentTrack?.songId != currentSongChanged.songId) {
            currentTrack = currentSongChanged
            listener.currentSongChanged(currentSongChanged)
        }

    }

    /**
     * Programs are compared only by data.programName, so two null programs, or two programs whose
     * names are both null, count as equal and trigger no callback.
     */
    private fun onProgramChanged(currentProgramChanged: ProgramData?) {
        if (currentProgram?.data?.programName != currentProgramChanged?.data?.programName) {
            currentProgram = currentProgramChanged
            listener.currentProgramChanged(currentProgramChanged)
        }
    }

    override fun onCleared() {
        // This goes through the same name filter, so the listener receives
        // currentProgramChanged(null) only if the cached program had a non-null name. It must run
        // before currentProgram is cleared, or the check would compare null with null and skip the
        // call.
        currentProgramObserver.onChanged(null) //set to null
        currentSongObserverStatus.value = CurrentSongObserverStatus.NOT_OBSERVING
        currentTrack = null
        currentProgram = null
        super.onCleared()
    }

}
