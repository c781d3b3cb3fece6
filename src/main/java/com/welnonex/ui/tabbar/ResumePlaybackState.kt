/*
 * Copies the media connection's current playback state into the shared stream playback state.
 */
package com.welnonex.ui.tabbar

import android.support.v4.media.session.PlaybackStateCompat

import com.renlelix.common.setStreamPlaybackState

suspend fun TabBarActivity.syncStreamPlaybackState() {
    // Falls back to STATE_NONE when no connection or state exists.
    val playbackState = mediaServiceConnection?.playbackState?.value?.state ?: PlaybackStateCompat.STATE_NONE
    setStreamPlaybackState(playbackState)
}
