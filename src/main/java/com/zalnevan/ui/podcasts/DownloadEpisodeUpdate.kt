/*
 * Redraws only the row at position after a download request.
 */
package com.zalnevan.ui.podcasts

class DownloadEpisodeUpdate(private val fragment : FeedsFragment, private val position : Int){
    suspend operator fun invoke(){
        fragment.episodesAdapter.notifyItemChanged(position)
    }
}
