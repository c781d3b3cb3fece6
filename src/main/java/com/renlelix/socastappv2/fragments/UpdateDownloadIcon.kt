package com.renlelix.socastappv2.fragments

import com.renlelix.common.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PodcastFeedsListFragment.updateDownloadIcon() {
    val url = itemModel.enclosure?.url
    // A missing enclosure URL or DAO gives a null status, so the plain download icon is shown.
    // Room is read off the main thread; the icon is set on the caller's (main) thread.
    val status = withContext(Dispatchers.IO) { if (url != null && podcastDao != null) podcastDao?.getEpisodeStatus(url) else null }

    // 0 = downloaded, 1 = download in progress
    when (status) {
        0 -> {
            fragmentPodcastsBinding.imgDownload.setImageResource(R.drawable.ic_check_underline_2x)
            // The tag keeps the drawable id, because an ImageView cannot report which resource it
            // shows.
            fragmentPodcastsBinding.imgDownload.tag = R.drawable.ic_check_underline_2x
        }
        1 -> {
            fragmentPodcastsBinding.imgDownload.setImageResource(R.drawable.ic_progress_download)
            fragmentPodcastsBinding.imgDownload.tag = R.drawable.ic_progress_download
        }
        else -> {
            fragmentPodcastsBinding.imgDownload.setImageResource(R.drawable.ic_download)
            fragmentPodcastsBinding.imgDownload.tag = R.drawable.ic_download
        }
    }
}
