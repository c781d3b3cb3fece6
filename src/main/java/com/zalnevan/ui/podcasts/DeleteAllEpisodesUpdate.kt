/*
 * Redraws every row of the fragment's episode list after a delete-all.
 */
package com.zalnevan.ui.podcasts

class DeleteAllEpisodesUpdate(private val fragment : FeedsFragment){
    suspend operator fun invoke(){
        fragment.episodesAdapter.notifyDataSetChanged()
    }
}
