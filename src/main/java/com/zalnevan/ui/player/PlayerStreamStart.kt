package com.zalnevan.ui.player

import com.google.gson.Gson
import com.renlelix.common.models.Players

/**
 * Plays the station saved under "saved_stream" (its JSON), or the player's own station when none
 * is saved, as a "Radio Details" item through the media service.
 */
fun playerStreamStart(savedStream: String?, fragment: PlayerFragment) {
    val station = savedStream?.takeIf { it.isNotEmpty() }?.let { Gson().fromJson(it, Players::class.java) }
        ?: fragment.players
        ?: return
    fragment.activity?.playByMediaId("Radio Details", station)
}
