package com.drasaRa

import android.graphics.Color
import android.view.View
import com.altenia.convertToLikedSong
import com.renlelix.common.roommodels.Music
import unnamed.AppSettings

// The vote parts of a song-history row: the like count, the stored vote's mark, the row's own
// like/dislike and the colours of the chosen vote.

/** "1 like": the song's upvotes plus the listener's own stored like (votedByMe 1 or 0). */
fun showSingleLike(holder: MusicViewHolder, item: Music, votedByMe: Int) {
    holder.tvLikes.text = holder.res.getString(com.renlelix.common.R.string.number_likes, item.upvotes + votedByMe, "")
    holder.tvLikes.visibility = View.VISIBLE
}

/** "N likes" for two or more. */
fun showMultipleLikes(holder: MusicViewHolder, item: Music, votedByMe: Int) {
    holder.tvLikes.text = holder.res.getString(com.renlelix.common.R.string.number_likes, item.upvotes + votedByMe, "s")
    holder.tvLikes.visibility = View.VISIBLE
}

fun showNoLikes(holder: MusicViewHolder) {
    holder.tvLikes.text = ""
    holder.tvLikes.visibility = View.GONE
}

/** Votes are off for this station: no count, no vote icons. */
fun hideVotes(holder: MusicViewHolder) {
    showNoLikes(holder)
    holder.imgLike.visibility = View.GONE
    holder.imgDisLike.visibility = View.GONE
}

/** The stored vote is a like: the dislike is dimmed and neither takes clicks. */
fun markVotedUp(holder: MusicViewHolder) {
    holder.imgDisLike.alpha = 0.25f
    holder.imgLike.isClickable = false
    holder.imgDisLike.isClickable = false
}

/** The stored vote is a dislike: the like is dimmed and neither takes clicks. */
fun markVotedDown(holder: MusicViewHolder) {
    holder.imgLike.alpha = 0.25f
    holder.imgLike.isClickable = false
    holder.imgDisLike.isClickable = false
}

/** The row's like: stored and sent through the screen, then the row shows it. */
suspend fun upvoteTrack(item: Music?, holder: MusicViewHolder) {
    if (item?.songId.isNullOrEmpty()) return
    holder.listener.likedTrack(item!!.convertToLikedSong())
    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) { holder.likeSong(item) }
}

/** The row's dislike: stored and sent through the screen, then the row shows it. */
suspend fun downvoteTrack(item: Music?, holder: MusicViewHolder) {
    if (item?.songId.isNullOrEmpty()) return
    holder.listener.unlikedTrack(item!!.convertToLikedSong())
    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) { holder.disLikeSong() }
}

/** The like icon in the accent colour, the dislike in the text colour. */
fun applyLikeSongColors(holder: MusicViewHolder, settings: AppSettings) {
    holder.imgLike.setColorFilter(Color.parseColor(settings.generalAccentColor))
    holder.imgDisLike.setColorFilter(Color.parseColor(settings.generalDefaultTextColor))
}

/** The dislike icon in the accent colour, the like in the text colour. */
fun applyDislikeSongColors(holder: MusicViewHolder, settings: AppSettings) {
    holder.imgDisLike.setColorFilter(Color.parseColor(settings.generalAccentColor))
    holder.imgLike.setColorFilter(Color.parseColor(settings.generalDefaultTextColor))
}
