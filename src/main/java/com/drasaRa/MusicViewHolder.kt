/*
 * Binds one recently played track into a RecyclerView row: its title, artist, artwork, time since
 * last play, a like/dislike icon pair chosen by the two rating modes, and a likes count. bindTo
 * sets the plain views right away, then starts three IO coroutines under one per-bind Job: a vote
 * count lookup, a stored-vote mark and a settings colour collector, each switching to Main before
 * touching views. Local vote state comes from the LikedSongs record in MusicDao, where votedbyme 2
 * counts as an up vote and 1 as a down vote. likeSong and disLikeSong lock both icons, dim one of
 * them and recolour the row.
 */
package com.drasaRa

import android.content.res.Resources
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.daos.MusicDao
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.interfaces.LikeUnlikeTrack
import com.renlelix.common.mediaService
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music
import com.utils.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter

class MusicViewHolder(
    parent: ViewGroup,
    val listener: LikeUnlikeTrack,
    val ratingLike: RatingEnum,
    val ratingDislike: RatingEnum
) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(com.renlelix.common.R.layout.recent_list_item, parent, false)
    ) {

    /**
     * Used by likeSong to format the number_likes string.
     */
    internal val res: Resources = this.itemView.context.resources

    internal val songTitleTextView: TextView = itemView.findViewById<TextView>(com.renlelix.common.R.id.tvSongTitle)!!
    private val imgSong: ImageView = itemView.findViewById<ImageView>(com.embtv.WGLRStream.R.id.imgSong)!!
    internal val tvAlbumTitle: TextView = itemView.findViewById<TextView>(com.renlelix.common.R.id.tvAlbumTitle)!!
    internal val tvTime: TextView = itemView.findViewById<TextView>(com.embtv.WGLRStream.R.id.tvTime)!!
    internal val tvLikes: TextView = itemView.findViewById<TextView>(com.embtv.WGLRStream.R.id.tvLikesCount)!!
    internal val imgLike: ImageView = itemView.findViewById<ImageView>(com.embtv.WGLRStream.R.id.imgLike)!!
    internal val imgDisLike: ImageView = itemView.findViewById<ImageView>(com.embtv.WGLRStream.R.id.imgDisLike)!!
    internal val imgClock: ImageView = itemView.findViewById<ImageView>(com.embtv.WGLRStream.R.id.imgClock)!!


    /**
     * One manager per holder, built from the parent's context; bindTo, likeSong and disLikeSong
     * each collect its settings flow.
     */
    internal var appSettingsDataStoreManager = AppSettingsDataStoreManager(parent.context)
    /**
     * Null when mediaService or its application context is null; every lookup then yields no
     * LikedSongs, so the vote count adds nothing and no vote is marked.
     */
    private val musicRepository: MusicDao? = mediaService?.applicationContext?.let { context ->
        RenlelixDatabase.getDatabase(context, CoroutineScope(Dispatchers.IO)).musicDao()
    }

    /** The current bind's vote lookups and settings collector; the next bind or the row's recycling cancels them. */
    var job: Job? = null

    fun bindTo(item: Music?) {
        // For a null item or name, Kotlin's Any?.toString() puts the text "null" in the view.
        songTitleTextView.text = item?.songName.toString()
        tvAlbumTitle.text = item?.artistName.toString()
        // A rebind drops the previous track's lookups, collector and vote dimming.
        job?.cancel()
        // A fresh parent Job for this bind's three coroutines, saved in job so the next bind or
        // recycling can cancel them together.
        val bindJob = Job().also { job = it }
        // Both icons go back to full opacity because likeSong, disLikeSong and the vote marking
        // may have dimmed them for an earlier track.
        imgLike.alpha = 1f
        imgDisLike.alpha = 1f


        // Icons are only restyled for tracks with a non-empty songId.
        if (item?.songId?.isNotEmpty() == true) {
            // Set the like icon based on the rating type

            when (ratingLike) {

                RatingEnum.LIKEISTHUMBSUP -> {
                    imgLike.visibility = View.VISIBLE
                    imgLike.setImageDrawable(
                        ContextCompat.getDrawable(
                            imgLike.context,
                            com.embtv.WGLRStream.R.drawable.ic_thumb_up
                        )
                    )
                }

                RatingEnum.LIKEISHEARTH -> {
                    imgLike.visibility = View.VISIBLE
                    imgLike.setImageDrawable(
                        ContextCompat.getDrawable(
                            imgLike.context,
                            com.embtv.WGLRStream.R.drawable.ic_cart_heart
                        )
                    )
                }
                RatingEnum.LIKEISBOOKMARK -> {
                    imgLike.visibility = View.VISIBLE
                    imgLike.setImageDrawable(
                        ContextCompat.getDrawable(
                            imgLike.context,

                            com.embtv.WGLRStream.R.drawable.ic_bookmark
                        )
                    )
                }
                RatingEnum.LIKEISDISABLED -> {
                    imgLike.visibility = View.GONE
                }
                else -> {}
            }
        }


        if (item?.songId?.isNotEmpty() == true) {
            // Set the dislike icon based on the rating type
            when (ratingDislike) {
                RatingEnum.DISLIKEISTHUMBSDOWN -> {
                    imgDisLike.visibility = View.VISIBLE
                    imgDisLike.setImageDrawable(
                        ContextCompat.getDrawable(
                            imgLike.context,
                            com.embtv.WGLRStream.R.drawable.ic_thumb_down
                        )
                    )
                }

                RatingEnum.DISLIKEISDISABLED -> {
                    imgDisLike.visibility = View.GONE
                }
                else -> {}
            }
        }


        // Counts are shown only when both like and dislike are enabled; if either is disabled,
        // hideVotes runs instead.
        CoroutineScope(Dispatchers.IO + bindJob).launch {

            // Check if the current track has to display vote or not
            if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {

                // songId is known to be non-null here, so the "0" fallback below is never used on
                // this path.
                if (item != null && item.songId != null) {

                    // Check if the track is liked or not
                    val likedSong: LikedSongs? = musicRepository?.getLikedSong(item.songId ?: "0")

                    // Adds one to the count when the stored vote is 2
                    val votedByMe = if (likedSong?.votedbyme == 2) 1 else 0
                    // Example: upvotes 1 and a stored votedbyme of 2 give likes 2, so
                    // showMultipleLikes runs. With no stored record, votedByMe is 0 and likes
                    // equals upvotes.
                    val likes: Int = item.upvotes + votedByMe

                    // A negative sum matches no branch, and the count view keeps whatever it last
                    // showed.
                    if (likes == 1) {
                        withContext(Dispatchers.Main) {
                            showSingleLike(this@MusicViewHolder, item, votedByMe)
                        }
                    } else if (likes >= 2 && likes <= Int.MAX_VALUE) {
                        withContext(Dispatchers.Main) {
                            showMultipleLikes(this@MusicViewHolder, item, votedByMe)
                        }
                    } else if (likes == 0) {
                        withContext(Dispatchers.Main) {
                            showNoLikes(this@MusicViewHolder)
                        }
                    }
                }

            } else {
                withContext(Dispatchers.Main) {
                    hideVotes(this@MusicViewHolder)
                }
            }
        }

        // This is a second lookup, separate from the count above, and it runs even when votes are
        // disabled. A null item or songId is looked up under "0".
        CoroutineScope(Dispatchers.IO + bindJob).launch {
            // Mark the vote saved in the DB
            val likedSong: LikedSongs? = musicRepository?.getLikedSong(item?.songId ?: "0")
            if (likedSong != null) {
                // Any votedbyme other than 2 or 1 leaves both icons as they are.
                if (likedSong.votedbyme == 2) {
                    withContext(Dispatchers.Main) { markVotedUp(this@MusicViewHolder) }

                } else if (likedSong.votedbyme == 1) {
                    withContext(Dispatchers.Main) { markVotedDown(this@MusicViewHolder) }
                }
            }
        }

        // TextUtils.isEmpty is true for both null and "", so either one falls back to the logo.
        if (!TextUtils.isEmpty(item?.image)) {
            val width =
                Resources.getSystem().displayMetrics.widthPixels
            val sizeStr = width.toString() + "x" + width.toString();
            // The artwork URL's "100x100" size is swapped for a square as wide as the screen.
            // Example: a 1080-pixel-wide display turns it into "1080x1080".
            val imageSRC = item?.image?.replace("100x100", sizeStr)
            Glide.with(imgSong.context)
                .load(imageSRC)
                .into(imgSong)
        } else {
            Glide.with(imgSong.context)
                .load(SettingsDataManager.mainData?.logo)
                .into(imgSong)
        }



        // Listeners are replaced on every bind so they capture the current item. Their coroutines
        // use a plain scope, not bindJob, so a rebind does not cancel a vote in progress.
        imgLike.setOnClickListener {
            CoroutineScope(Dispatchers.IO).launch {
                upvoteTrack(item, this@MusicViewHolder)
            }
        }


        imgDisLike.setOnClickListener {
            CoroutineScope(Dispatchers.IO).launch {
                downvoteTrack(item, this@MusicViewHolder)
            }
        }


        // The title, artist and artwork all pass the item to listener.getTrackInfo. A null item
        // ignores the click.
        songTitleTextView.setOnClickListener {

            if (item != null) {
                listener.getTrackInfo(item)
            }
        }

        tvAlbumTitle.setOnClickListener {

            if (item != null) {
                listener.getTrackInfo(item)
            }
        }


        imgSong.setOnClickListener {
            if (item != null) {
                listener.getTrackInfo(item)
            }
        }


        // The text is null when the item is null or calculateTimeAgo returns null.
        tvTime.text = item?.let { song ->
            Util.calculateTimeAgo(song.lastPlayed)?.trim()
        }


        CoroutineScope(Dispatchers.IO + bindJob).launch {
            // collectLatest applies the colours again on every settings emission. Color.parseColor
            // throws IllegalArgumentException if generalDefaultTextColor is not a colour string it
            // accepts; until the settings are stored it reads "" and is skipped.
            appSettingsDataStoreManager.getAppSettingsFromDataStore()
                .filter { it.generalDefaultTextColor.isNotEmpty() }
                .collectLatest { ownSettings ->
                withContext(Dispatchers.Main) {
                    // Apply the app settings own colors
                    songTitleTextView.setTextColor(Color.parseColor(ownSettings.generalDefaultTextColor))
                    tvTime.setTextColor(Color.parseColor(ownSettings.generalDefaultTextColor))
                    tvLikes.setTextColor(Color.parseColor(ownSettings.generalDefaultTextColor))
                    tvAlbumTitle.setTextColor(Color.parseColor(ownSettings.generalDefaultTextColor))

                    imgLike.setColorFilter(Color.parseColor(ownSettings.generalDefaultTextColor))
                    imgDisLike.setColorFilter(Color.parseColor(ownSettings.generalDefaultTextColor))
                    imgClock.setColorFilter(Color.parseColor(ownSettings.generalDefaultTextColor))
                }
            }
        }

    }


    /**
     * Updates the likes count after the user likes the track,
     * disables both vote icons so they can't be clicked again and dims the dislike icon,
     * then applies the app settings colors
     */
    internal fun likeSong(item: Music?) {
        // The count shown includes the user's new vote. Example: upvotes 4 gives 5 and the plural
        // "s" suffix. A null item gives null and takes the plural branch.
        val numberOfLikes = item?.upvotes?.plus(1)

        when (numberOfLikes) {
            0 -> {
                // Reached only when upvotes is -1.
                tvLikes.text = ""
                tvLikes.visibility = View.GONE
            }
            1 -> {
                // The second format argument is the plural suffix: empty for exactly one like.
                tvLikes.text = res.getString(
                    com.renlelix.common.R.string.number_likes, numberOfLikes, ""
                )
                tvLikes.visibility = View.VISIBLE
            }
            else -> {
                tvLikes.text = res.getString(
                    com.renlelix.common.R.string.number_likes, item?.upvotes?.plus(1), "s"
                )
                tvLikes.visibility = View.VISIBLE
            }
        }
        // Setting isClickable to false on both icons stops further votes from this row.
        imgDisLike.isClickable = false
        imgLike.isClickable = false
        imgDisLike.alpha = 0.25f

        // This collector has no parent Job, so neither rebinding nor cancelling job stops it. It
        // reapplies applyLikeSongColors on every settings emission.
        CoroutineScope(Dispatchers.IO).launch {
            appSettingsDataStoreManager.getAppSettingsFromDataStore().collectLatest { ownSettings ->
                withContext(Dispatchers.Main) { applyLikeSongColors(this@MusicViewHolder, ownSettings) }
            }
        }

    }


    /**
     * Dims the like icon after the user dislikes the track,
     * applies the app settings colors and disables both vote icons
     * so they can't be clicked again
     */
    internal fun disLikeSong() {
        // Only the like icon is dimmed. The dislike icon keeps full opacity to show the chosen
        // vote.
        imgLike.alpha = 0.25f

        // Like the collector in likeSong, this one outlives later binds and reruns
        // applyDislikeSongColors on each settings emission.
        CoroutineScope(Dispatchers.IO).launch {
            appSettingsDataStoreManager.getAppSettingsFromDataStore().collectLatest { ownSettings ->
                withContext(Dispatchers.Main) { applyDislikeSongColors(this@MusicViewHolder, ownSettings) }
            }
        }

        // The icons are locked right away on the calling thread, without waiting for the settings
        // flow.
        imgDisLike.isClickable = false
        imgLike.isClickable = false
    }
}
