package com.meldeto

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.drasaRa.MusicViewHolder
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.interfaces.LikeUnlikeTrack
import com.renlelix.common.roommodels.Music

/**
 * The song-history rows (recent_list_item): one MusicViewHolder a song, with the vote icons the
 * screen chose; the rows' votes and artist taps go to the listener.
 */
class SongsAdapter(
    private val listener: LikeUnlikeTrack,
    private val ratingLike: RatingEnum,
    private val ratingDislike: RatingEnum
) : ListAdapter<Music, MusicViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder =
        MusicViewHolder(parent, listener, ratingLike, ratingDislike)

    override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
        holder.bindTo(getItem(position))
    }

    // A recycled row stops its bind's lookups and collector; so does each row of this adapter when
    // a new adapter replaces it or the screen clears the list.
    override fun onViewRecycled(holder: MusicViewHolder) {
        holder.job?.cancel()
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Music>() {
            override fun areItemsTheSame(oldItem: Music, newItem: Music) =
                oldItem.songId == newItem.songId && oldItem.lastPlayed == newItem.lastPlayed

            override fun areContentsTheSame(oldItem: Music, newItem: Music) = oldItem == newItem
        }
    }
}
