/*
 * Forwards an episodes click to the fragment so it shows its episode list.
 */
package com.zalnevan

class EpisodesClickedHandler(private val fragment: PodcastEpisodeListFragment) {

    fun run() {
        fragment.showEpisodeList()
    }

}
