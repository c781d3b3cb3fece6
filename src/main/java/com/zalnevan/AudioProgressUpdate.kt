/*
 * Pushes a new playback position to the seek bar and stores it in progressRef, then redraws the
 * list row of the current episode.
 */
package com.zalnevan

import com.renlelix.common.mediaService
import kotlin.jvm.internal.Ref

suspend fun audioProgressUpdate(
    fragment: PodcastEpisodeListFragment,
    newProgress: Int,
    progressRef: Ref.IntRef
) {
    fragment.fragmentEpisodesBinding?.seekBar?.progress = newProgress
    // The buffered amount arrives through a callback and becomes the seek bar's secondary
    // progress.
    mediaService?.playerHolder?.getBufferedProgress {
        fragment.fragmentEpisodesBinding?.seekBar?.secondaryProgress = it
    }
    progressRef.element = newProgress
    fragment.episodesAdapter?.notifyItemChanged(fragment.episodeListPosition)
}
