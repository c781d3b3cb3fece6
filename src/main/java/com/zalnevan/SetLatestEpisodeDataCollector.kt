/*
 * Receives emitted lists of titles and sets the fragment's download icon for one episode. The icon
 * shows progress when the episode's title is in the list; otherwise it follows a status that the
 * DAO looks up by the enclosure URL.
 */
package com.zalnevan

import com.renlelix.common.R
import com.renlelix.common.models.EnclosureModel
import com.renlelix.common.models.ItemModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class SetLatestEpisodeDataCollector (private val episode: ItemModel, private val fragment: PodcastEpisodeListFragment)
    :FlowCollector<MutableList<String>>{
    override suspend fun emit(value: MutableList<String>) {
        // The check is exact title equality, and only this branch also sets the view's tag.
        if (value.contains(episode.title)) {
            fragment.fragmentEpisodesBinding?.imgDownload?.setImageResource(R.drawable.ic_progress_download)
            fragment.fragmentEpisodesBinding?.imgDownload?.tag = R.drawable.ic_progress_download
        } else {
            // The DAO lookup runs on the IO dispatcher.
            withContext(Dispatchers.IO) {
                val enclosure: EnclosureModel? = episode.enclosure
                val episodeUrl = enclosure?.url
                // With no enclosure or no URL the status stays null, which falls through to the
                // download icon below.
                val episodeStatus = if (enclosure != null) {
                    episodeUrl?.let { fragment.podcastDao?.getEpisodeStatus(it) }
                } else {
                    null
                }

                // Status 0 shows the check icon, 1 the progress icon; anything else, null
                // included, the download icon. Views change on the main thread only.
                withContext(Dispatchers.Main) {
                    when (episodeStatus) {
                        0 -> {
                            // These three branches change the image but leave the tag as it was.
                            fragment.fragmentEpisodesBinding?.imgDownload?.setImageResource(R.drawable.ic_check_underline_2x)
                        }
                        1 -> {
                            fragment.fragmentEpisodesBinding?.imgDownload?.setImageResource(R.drawable.ic_progress_download)
                        }
                        else -> {
                            fragment.fragmentEpisodesBinding?.imgDownload?.setImageResource(R.drawable.ic_download)
                        }
                    }
                }
            }
        }
    }
}
