/*
 * Parses a download status string of the form "Type: title" and updates the episode list fragment
 * to match. Downloading and downloaded states go to action objects launched in the given scope,
 * while a failure resets the download icon and refreshes the matching list row on the main thread.
 */
package com.zalnevan

import com.renlelix.common.R
import com.renlelix.common.models.ItemModel
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class OnViewCreatedStatusSync (private val scope: CoroutineScope, private val fragment: PodcastEpisodeListFragment) {

     suspend fun sync(status: String) {
         // Only these four prefixes match, and any other string does nothing. The greedy group
         // keeps the rest, so "Failed: A: B" gives title "A: B".
         val regex = Regex("""^(Initializing|Downloading|Downloaded|Failed): (.+)$""")
         val matchResult = regex.find(status)

         if (matchResult != null) {
             val statusType = matchResult.groupValues[1]
             // Titles arrive URL-encoded, so "Downloaded: My%20Show" yields "My Show".
             val episodeTitle = URLDecoder.decode(matchResult.groupValues[2], StandardCharsets.UTF_8.toString())

             when (statusType) {
                 "Initializing", "Downloading" -> {
                     // The deferred is never awaited, so sync returns before the action finishes.
                     scope.async {
                         MarkEpisodeDownloadingAction(fragment, episodeTitle)()
                     }
                 }
                 "Downloaded" -> {
                     scope.async {
                         MarkEpisodeDownloadedAction(fragment, episodeTitle)()
                     }

                 }
                 else -> {
                     // Only "Failed" reaches here, because the regex admits no other type.
                     withContext(Dispatchers.Main) {
                         if (fragment.itemModel?.title?.trim() == episodeTitle) {
                             fragment.fragmentEpisodesBinding?.imgDownload?.setImageResource(R.drawable.ic_download)
                             fragment.fragmentEpisodesBinding?.imgDownload?.tag = R.drawable.ic_download
                         }
                         val episode = fragment.itemModelList.find {
                             it is ItemModel && it.title.contains(episodeTitle)
                         }
                         episode?.let {
                             val position = fragment.itemModelList.indexOf(it)
                             fragment.episodesAdapter?.notifyItemChanged(position)
                         }
                     }
                 }
             }
         }
     }
}
