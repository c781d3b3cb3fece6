package com.renlelix.common

import org.junit.Assert.assertEquals
import org.junit.Test

/** The stream URL and episode duration rules the playback paths rest on. */
class PlaybackHelpersTest {

    @Test
    fun filledOutStreamUrlCompletesOnlyAMissingScheme() {
        assertEquals("https://stream.example/live.mp3", "stream.example/live.mp3".filledOutStreamUrl())
        assertEquals("https://stream.example/live.mp3", filledOutStreamUrl("//stream.example/live.mp3"))
        val complete = "http://127.0.0.1:8080/files/audio/stream-wglr.mp3"
        assertEquals(complete, complete.filledOutStreamUrl().filledOutStreamUrl())
        assertEquals("/data/user/0/app/files/episode.mp3", filledOutStreamUrl("/data/user/0/app/files/episode.mp3"))
    }

    @Test
    fun podcastDurationReadsClockTextAsMilliseconds() {
        assertEquals(4_000L, getPodcastDuration("00:00:04"))
        assertEquals(3_723_000L, getPodcastDuration("1:02:03"))
        assertEquals(90_000L, getPodcastDuration("01:30"))
        assertEquals(0L, getPodcastDuration("about an hour"))
    }
}
