/*
 * Emits the player's position in milliseconds about once a second while it plays; each player read
 * hops to the main thread.
 */
package com.renlelix.common

import com.google.android.exoplayer2.ExoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.seconds

fun ExoPlayer.audioProgress() = flow {
    // A pause ends the flow for good, so collect again after playback resumes.
    while (withContext(Dispatchers.Main) { this@audioProgress.isPlaying }) {
        val currentProgress = withContext(Dispatchers.Main) {
                this@audioProgress.currentPosition.toInt()
        }
        emit(currentProgress)
        delay(1.seconds.inWholeMilliseconds) // update every second
    }

}
