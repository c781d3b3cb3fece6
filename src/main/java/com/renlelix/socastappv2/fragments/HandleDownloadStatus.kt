/*
 * Parses a download status message of the form "Kind: title" and, when the URL-decoded title
 * matches the fragment's item, sets the download icon and its tag to progress, done or plain
 * download.
 */
package com.renlelix.socastappv2.fragments

import com.renlelix.common.R
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

suspend fun PodcastFeedsListFragment.handleDownloadStatus(status: String) {
    val regex = Regex("^(Initializing|Downloading|Downloaded|Failed): (.+)$")
    // Text that does not fit the pattern, such as an unknown kind or an empty title, is ignored.
    val matchResult = regex.find(status) ?: return
    val statusType = matchResult.groupValues[1]
    // Decoding turns "My+Show" into "My Show" before the title comparison.
    val episodeTitle =
        URLDecoder.decode(matchResult.groupValues[2], StandardCharsets.UTF_8.toString())
    if (itemModel.title == episodeTitle) {
        when (statusType) {
            "Initializing", "Downloading" -> {
                fragmentPodcastsBinding.imgDownload.setImageResource(R.drawable.ic_progress_download)
                fragmentPodcastsBinding.imgDownload.tag = R.drawable.ic_progress_download
            }
            "Downloaded" -> {
                fragmentPodcastsBinding.imgDownload.setImageResource(R.drawable.ic_check_underline_2x)
                fragmentPodcastsBinding.imgDownload.tag = R.drawable.ic_check_underline_2x
            }
            "Failed" -> {
                fragmentPodcastsBinding.imgDownload.setImageResource(R.drawable.ic_download)
                fragmentPodcastsBinding.imgDownload.tag = R.drawable.ic_download
            }
        }
    }
}
