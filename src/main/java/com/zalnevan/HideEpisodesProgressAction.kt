/*
 * Hides the episode list's progress bar when the binding exists, otherwise does nothing.
 */
package com.zalnevan

class HideEpisodesProgressAction(
    private val fragment: PodcastEpisodeListFragment
) {
    suspend operator fun invoke() {
        fragment.fragmentEpisodesBinding?.progressBar?.visibility = android.view.View.GONE
    }
}
