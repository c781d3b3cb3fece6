/*
 * Parses a status message of the form "Action: encoded title" and, when the title matches this
 * fragment's episode, switches the download control to the matching state on the main thread.
 */
package com.zalnevan.ui.podcastDetails

import java.net.URLDecoder
import java.nio.charset.StandardCharsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PodcastDetailsFragment.onDownloadStatus(status: String) {
    val regex = """^(Initializing|Downloading|Downloaded|Failed): (.+)$""".toRegex()
    // Messages not matching the pattern are silently ignored.
    val matchResult = regex.find(status) ?: return

    val action = matchResult.groupValues[1]
    // The title is URL-decoded before comparing, e.g. "My+Show%21" becomes "My Show!".
    val episodeTitle = URLDecoder.decode(matchResult.groupValues[2], StandardCharsets.UTF_8.toString())

    when (action) {
        "Downloaded" -> if (episodeTitle == episode.title) {
            // View updates run on Main because the caller may be on a background dispatcher.
            withContext(Dispatchers.Main) {
                showDownloadCompletedState()
            }
        }
        "Initializing" -> if (episodeTitle == episode.title) {
            withContext(Dispatchers.Main) {
                showDownloadingState()
            }
        }
        "Downloading" -> if (episodeTitle == episode.title) {
            withContext(Dispatchers.Main) {
                showDownloadingState()
            }
        }
        "Failed" -> if (episodeTitle == episode.title) {
            withContext(Dispatchers.Main) {
                showDownloadFailedState()
            }
        }
    }
}
