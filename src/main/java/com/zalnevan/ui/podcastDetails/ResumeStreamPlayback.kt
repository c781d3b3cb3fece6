/*
 * Resumes the stream by setting its playback state to STATE_PLAYING, suspending until
 * setStreamPlaybackState returns.
 */
package com.zalnevan.ui.podcastDetails

import android.support.v4.media.session.PlaybackStateCompat

import com.renlelix.common.setStreamPlaybackState

suspend fun resumeStreamPlayback() {
    setStreamPlaybackState(PlaybackStateCompat.STATE_PLAYING)
}
