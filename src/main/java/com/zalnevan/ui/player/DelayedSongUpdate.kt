/*
 * After one second of suspension, refreshes the current song display on the player.
 */
package com.zalnevan.ui.player

import kotlinx.coroutines.delay

suspend fun PlayerFragment.updateCurrentSongAfterDelay() {
    delay(1000)
    updateCurrentSongWhenPlays()
}
