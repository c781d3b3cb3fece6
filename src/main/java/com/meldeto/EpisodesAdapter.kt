package com.meldeto

import android.graphics.Color
import android.graphics.Typeface
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welnonex.ui.tabbar.TabBarActivity
import com.bumptech.glide.Glide
import com.zalnevan.ui.podcastDetails.PodcastDetailsFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.renlelix.common.R
import com.renlelix.common.currentItem
import com.renlelix.common.mediaService
import com.renlelix.common.daos.PodcastDao
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.MoreMenuTypeEnum
import com.renlelix.common.models.ItemModel
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.eldetec.AppSettingsDataStoreManager
import com.utils.Util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.transformWhile

class EpisodesAdapter(
    var listener: ItemClickListener,
    var activity: TabBarActivity,
    var viewModelScope: CoroutineScope,
    var episodesPlayListModel: List<Any>,
    var imgUrl: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only rows of this type are inflated as episode rows. Every other type becomes a loading row.
     */
    private var VIEW_TYPE_ITEM = 0
    var dataStoreManager = UserPreferencesDataStoreManager(activity)
    private val appSettingsDataStoreManager = AppSettingsDataStoreManager(activity)
    private val VIEW_TYPE_LOADING = 1
    private var currentProgress = 0
    private val bundle = Bundle()
    /**
     * A value of -1 means no row is playing. Together with isPlaying it decides which row shows
     * pause on bind.
     */
    private var currentPlayingItemPosition = -1  // Track the currently playing item position
    private var isPlaying = false

    /**
     * This is queried on every bind to set the download icon.
     */
    var podcastDao: PodcastDao = RenlelixDatabase.getDatabase(activity, viewModelScope).podcastDao()

    interface ItemClickListener {
        fun deleteEpisode(episode: ItemModel, position: Int)
        fun deleteAllEpisodes()
        fun onDownloadEpisodeRequest(episode: ItemModel, position: Int)
        fun playButtonPressed(episode: ItemModel, position: Int)
        fun onItemClick(position: Int)
        fun cancelDownload(episode: ItemModel)
        fun cancelAllDownloads()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_ITEM) {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.episode_list_item,
                    parent,
                    false
                )
            MyViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
            LoadingViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MyViewHolder -> populateItemRows(holder, position)
            is LoadingViewHolder -> populateLoadingRows(holder, position)
        }
    }
    /**
     * Every row loads the same imgUrl, decoded at 150 by 150 pixels.
     */
    private fun updateSongData(holder: MyViewHolder, currentProgram: ItemModel) {
        // set the song cover
        Glide.with(holder.image.context).load(imgUrl)
            .override(150, 150)
            .into(holder.image)

        // set the song title
        holder.tvEpisodeTitle.text = currentProgram.title

        // set song duration
        if (currentProgram.duration.contains(":"))
            holder.tvDuration.text =
                Util.getDuration(currentProgram.duration)
        else
            holder.tvDuration.text =
                Util.getDurationsBySeconds(currentProgram.duration.toIntOrNull() ?: 0)

        // A null pubDate leaves tvTime untouched.
        val date: Date? = currentProgram.pubDate
        if (date != null) {
            // The month is written as an abbreviation in the device's default locale.
            val outputFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
            holder.tvTime.text = outputFormat.format(date)
        }

    }

    /**
     * Any entry that is not an ItemModel renders as a loading row, so the list can carry
     * placeholder objects.
     */
    override fun getItemViewType(position: Int): Int {
        return if (episodesPlayListModel[position] is ItemModel) {
            VIEW_TYPE_ITEM
        } else {
            VIEW_TYPE_LOADING
        }
    }

    private fun populateItemRows(holder: MyViewHolder, position: Int) {
        // The cast holds because getItemViewType only sends ItemModel positions to MyViewHolder.
        val currentEpisode = episodesPlayListModel[position] as ItemModel
        updateSongData(holder, currentEpisode)
        holder.imgDownload.setOnClickListener {
            // The drawable id stored in the tag is the row's download state. The check icon opens
            // the delete menu, the progress icon opens the cancel menu, and any other value starts
            // the download flow.
            if (holder.imgDownload.tag == R.drawable.ic_check_underline_2x) {
                // Item is already downloaded, show popup menu with delete and delete_all icons
                showPopupMenu(holder.imgDownload, currentEpisode)
            } else if (holder.imgDownload.tag == R.drawable.ic_progress_download) {
                showCancelPopupMenu(holder.imgDownload, currentEpisode) { menuItem ->
                    when (menuItem) {
                        R.id.action_cancel -> {
                            // Cancel current download logic
                            holder.imgDownload.setImageResource(R.drawable.ic_download)
                            holder.imgDownload.tag = R.drawable.ic_download
                            // On the main thread: the view and the listener's views are touched.
                            viewModelScope.launch(Dispatchers.Main) {
                                holder.imgDownload.setImageResource(R.drawable.ic_download)
                                holder.imgDownload.tag = R.drawable.ic_download
                                listener.cancelDownload(currentEpisode)
                            }
                        }

                        R.id.action_cancel_all -> {
                            // Cancel all downloads logic
                            holder.imgDownload.setImageResource(R.drawable.ic_download)
                            holder.imgDownload.tag = R.drawable.ic_download
                            viewModelScope.launch(Dispatchers.Main) {
                                listener.cancelAllDownloads()
                            }
                        }
                    }
                }

            } else {

                // Item is not downloaded: show the offline mode dialog or start the download
                viewModelScope.launch(Dispatchers.IO) {
                    // The branch below runs for each value the preferences flow emits until the
                    // first one without downloadPodcast (the one stored by confirming the dialog),
                    // which requests the download once and ends the collection.
                    dataStoreManager.getFromDataStore()
                        .catch { it.printStackTrace() }
                        .transformWhile { emit(it); it.downloadPodcast }
                        .collect {
                            // With downloadPodcast set, a dialog is shown instead of downloading.
                            // Confirming it stores false through saveFirstTimeDownloadPodcast.
                            if (it.downloadPodcast) {
                                withContext(Dispatchers.Main) {
                                    // start is 0 because the builder is empty, so the bold span
                                    // covers the whole title.
                                    val message = SpannableStringBuilder().apply {
                                        var start = length
                                        append(holder.imgDownload.context.getString(R.string.podcast_offline_mode_title))
                                        setSpan(
                                            StyleSpan(Typeface.BOLD),
                                            start,
                                            length,
                                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                    Util.showAlertDialog(
                                        activity,
                                        holder.imgDownload.context.getString(R.string.podcast_offline_mode_message),
                                        message.toString(),
                                        holder.imgDownload.context.getString(R.string.positive_offline_mode_button),
                                        "",
                                    ) {
                                        if (it)
                                            viewModelScope.launch(Dispatchers.IO) {
                                                // Clear the first-time download flag
                                                dataStoreManager.saveFirstTimeDownloadPodcast(false)
                                            }
                                    }
                                }
                            } else {
                                // The icon and tag switch to progress before the request. A second
                                // tap then opens the cancel menu instead of requesting the
                                // download again.
                                withContext(Dispatchers.Main) {
                                    holder.imgDownload.setImageResource(R.drawable.ic_progress_download)
                                    holder.imgDownload.tag = R.drawable.ic_progress_download
                                    listener.onDownloadEpisodeRequest(
                                        Util.replaceEmptyImageInObject(
                                            imgUrl,
                                            currentEpisode
                                        ), position
                                    )
                                }
                            }
                        }
                }
            }
        }

        // Toggle between play and pause
        holder.imgPlay.setOnClickListener {
            Log.e("EpisodeAdapter","imgPlay clicked ${holder.imgPlay.tag == R.mipmap.play} ${holder.imgPlay.tag == null}")
            // A null tag counts as the play state.
            if (holder.imgPlay.tag == R.mipmap.play || holder.imgPlay.tag == null) {
                listener.playButtonPressed(
                    Util.replaceEmptyImageInObject(
                        imgUrl,
                        currentEpisode
                    ), position
                )

                // This bundle is shared by both buttons. ITEM_ID is overwritten on each tap.
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "button")
                Util.logFirebaseEvent(
                    "podcast_play",
                    holder.imgPlay.context,
                    bundle
                )
                holder.imgPlay.setImageResource(R.mipmap.pause) // Set image to pause
                holder.imgPlay.tag = R.mipmap.pause // Set tag to pause
                holder.progressBar.visibility = View.VISIBLE

                // Also update the previously playing item if there is one
                if (currentPlayingItemPosition != -1 && currentPlayingItemPosition != position) {
                    notifyItemChanged(currentPlayingItemPosition) // Update the previously playing item
                }
                currentPlayingItemPosition = position // Update the currently playing item position
                isPlaying = true // Mark the item as playing

            } else if (holder.imgPlay.tag == R.mipmap.pause) {
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "button")

                Util.logFirebaseEvent(
                    "stream_pause",
                    holder.imgPlay.context,
                    bundle
                )
                // With no media service only the row's icon, tag and bar change.
                mediaService?.playerHolder?.pausePlaying()
                holder.imgPlay.setImageResource(R.mipmap.play) // Set image to play
                holder.imgPlay.tag = R.mipmap.play // Set tag to play
                holder.progressBar.visibility = View.GONE

                isPlaying = false // Mark the item as not playing
            }

        }

        // View holders are recycled, so each bind restores the icon, tag and bar from
        // currentPlayingItemPosition and isPlaying. updateProgress at the end of bind may still
        // override this.
        if (currentPlayingItemPosition == position && isPlaying) {
            // On initialization or rebind, check if the current item is playing
            holder.imgPlay.setImageResource(R.mipmap.pause)
            holder.imgPlay.tag = R.mipmap.pause // Set tag to pause
            holder.progressBar.visibility = View.VISIBLE
        } else {
            holder.imgPlay.setImageResource(R.mipmap.play)
            holder.imgPlay.tag = R.mipmap.play // Set tag to play
            holder.progressBar.visibility = View.GONE
        }
        // The status is looked up by enclosure url. A null url gives a null status. Status 0 (downloaded) shows
        // the check icon and 1 the progress icon, and both disable the view so it takes no clicks.
        // Any other value (another or a deleted episode on a reused holder) gives the download
        // icon back and enables the view, unless the title is queued as downloading
        // (EPISODES_LIST), whose row keeps its progress icon.
        viewModelScope.launch(Dispatchers.IO) {
            // Perform database operation on IO dispatcher
            val downloadStatus = currentEpisode.enclosure?.url?.let { url ->
                podcastDao.getEpisodeStatus(url)
            }
            val downloading = appSettingsDataStoreManager.containsEpisodeDataStore(currentEpisode.title)

            withContext(Dispatchers.Main) {
                // Update UI on Main thread
                if (downloadStatus == 0) {
                    holder.imgDownload.setImageResource(R.drawable.ic_check_underline_2x)
                    holder.imgDownload.isEnabled = false
                } else if (downloadStatus == 1) {
                    holder.imgDownload.setImageResource(R.drawable.ic_progress_download)
                    holder.imgDownload.isEnabled = false
                } else if (!downloading) {
                    holder.imgDownload.setImageResource(R.drawable.ic_download)
                    holder.imgDownload.tag = R.drawable.ic_download
                    holder.imgDownload.isEnabled = true
                }
            }
        }
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse. The
        // collector reapplies the colors on each settings emission, on the main thread (views).
        // The holder's previous collector is cancelled first, so binds do not pile them up.
        holder.job?.cancel()
        holder.job = CoroutineScope(Dispatchers.Main).launch {
            //launching the flow in a coroutine
            appSettingsDataStoreManager.getAppSettingsFromDataStore().collect {
                holder.tvEpisodeTitle.setTextColor(Color.parseColor(it.generalDefaultTextColor))
                holder.tvTime.setTextColor(Color.parseColor(it.generalDefaultTextColor))
                holder.tvDuration.setTextColor(Color.parseColor(it.generalDefaultTextColor))
                val colorStateList =
                    ColorStateList.valueOf(Color.parseColor(it.generalAccentColor))
                holder.progressBar.progressTintList = colorStateList
            }
        }
        // The details screen receives the episode passed through replaceEmptyImageInObject with
        // imgUrl. The same steps run when the title is tapped.
        holder.image.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable(
                "episode", Util.replaceEmptyImageInObject(
                    imgUrl, currentEpisode
                )
            )
            val podcastDetailsFragment = PodcastDetailsFragment()
            podcastDetailsFragment.arguments = bundle
            activity.showMenuOptions()
            activity.showBackButton()
            activity.tabBarViewModel?.showMoreMenuItems?.postValue(MoreMenuTypeEnum.DOWNLOAD)
            activity.addFragment(
                podcastDetailsFragment
            )
        }
        // This also tints the download, play and clock icons with the default text color.
        holder.tintJob?.cancel()
        holder.tintJob = CoroutineScope(Dispatchers.Main).launch {
            //launching the flow in a coroutine
            appSettingsDataStoreManager.getAppSettingsFromDataStore().collect {
                holder.tvEpisodeTitle.setTextColor(Color.parseColor(it.generalDefaultTextColor))
                holder.tvTime.setTextColor(Color.parseColor(it.generalDefaultTextColor))
                holder.tvDuration.setTextColor(Color.parseColor(it.generalDefaultTextColor))
                holder.imgDownload.setColorFilter(Color.parseColor(it.generalDefaultTextColor))
                holder.imgPlay.setColorFilter(Color.parseColor(it.generalDefaultTextColor))
                holder.imgClock.setColorFilter(Color.parseColor(it.generalDefaultTextColor))
                val colorStateList =
                    ColorStateList.valueOf(Color.parseColor(it.generalAccentColor))
                holder.progressBar.progressTintList = colorStateList
            }
        }
        holder.tvEpisodeTitle.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable(
                "episode", Util.replaceEmptyImageInObject(
                    imgUrl, currentEpisode
                )
            )
            val podcastDetailsFragment = PodcastDetailsFragment()
            podcastDetailsFragment.arguments = bundle
            activity.showMenuOptions()
            activity.showBackButton()
            activity.tabBarViewModel?.showMoreMenuItems?.postValue(MoreMenuTypeEnum.DOWNLOAD)
            activity.addFragment(
                podcastDetailsFragment
            )
        }
        // The secondary progress shows the buffered share set in updateProgress.
        holder.progressBar.secondaryProgressTintList = ContextCompat.getColorStateList(
            holder.progressBar.context,
            R.color.lineColor
        )

// Set the background progress tint
        holder.progressBar.backgroundTintList = ContextCompat.getColorStateList(
            holder.progressBar.context,
            R.color.lightGrey
        )

        updateProgress(holder)
    }

    /**
     * This shows the delete menu for an episode whose icon marks it as downloaded. Returning true
     * marks the tap as handled.
     */
    private fun showPopupMenu(view: View, episode: ItemModel) {
        val popupMenu = PopupMenu(view.context, view)
        popupMenu.setOnMenuItemClickListener { menuItem: MenuItem? ->
            when (menuItem?.itemId) {
                R.id.delete -> {
                    // indexOf runs at tap time against the current list and uses equals. It
                    // returns -1 when the episode is no longer in the list.
                    listener.deleteEpisode(episode, episodesPlayListModel.indexOf(episode))
                    true
                }

                R.id.delete_all -> {
                    listener.deleteAllEpisodes()
                    true
                }

                else -> false
            }
        }
        popupMenu.inflate(R.menu.delete_episode_menu)
        popupMenu.show()
    }

    /**
     * The chosen menu id is passed to onMenuItemSelected, and the caller decides what cancelling
     * means. Other ids return false and are left unhandled.
     */
    private fun showCancelPopupMenu(view: View, episode: ItemModel, onMenuItemSelected: (Int) -> Unit) {
        val popupMenu = PopupMenu(view.context, view)
        popupMenu.setOnMenuItemClickListener { menuItem: MenuItem? ->
            when (menuItem?.itemId) {
                R.id.action_cancel -> {
                    onMenuItemSelected(R.id.action_cancel)
                    true
                }

                R.id.action_cancel_all -> {
                    onMenuItemSelected(R.id.action_cancel_all)
                    true
                }

                else -> false
            }
        }
        popupMenu.inflate(R.menu.cancel_menu)
        popupMenu.show()
    }

    override fun getItemCount(): Int {
        return episodesPlayListModel.size
    }

    // A recycled row stops its two collectors; so does each row of this adapter when a new adapter
    // replaces it or the screen clears the list.
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is MyViewHolder) {
            holder.job?.cancel()
            holder.tintJob?.cancel()
        }
    }

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvEpisodeTitle: TextView = view.findViewById<TextView>(R.id.tvEpisodeTitle)!!
        var tvTime: TextView = view.findViewById<TextView>(com.embtv.WGLRStream.R.id.tvTime)!!
        var tvDuration: TextView = view.findViewById<TextView>(R.id.tvDuration)!!
        var image: ImageView = view.findViewById<ImageView>(com.embtv.WGLRStream.R.id.imgSong)!!
        var imgPlay: ImageView = view.findViewById<ImageView>(com.embtv.WGLRStream.R.id.imgPlay)!!
        var imgDownload: ImageView = view.findViewById<ImageView>(com.embtv.WGLRStream.R.id.imgDownload)!!
        var progressBar: ProgressBar = view.findViewById<ProgressBar>(com.embtv.WGLRStream.R.id.progressBar)!!
        var imgClock: ImageView = view.findViewById<ImageView>(com.embtv.WGLRStream.R.id.imgClock)!!
        var job: Job? = null
        var tintJob: Job? = null
    }

    private class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var progressBar: ProgressBar = itemView.findViewById<ProgressBar>(com.embtv.WGLRStream.R.id.progressBar)!!
    }

    /**
     * Loading rows need no binding, so the layout's progress bar is shown as inflated.
     */
    private fun populateLoadingRows(viewHolder: LoadingViewHolder, position: Int) {
    }

    private fun updateProgress(holder: MyViewHolder) {
        // Update the progress if this is the active item
        mediaService?.playerHolder?.player?.run {
            // The row is matched to the player by title text. Every row whose title equals the
            // current item's title gets the pause icon and the progress.
            if (currentItem.description.title == holder.tvEpisodeTitle.text.toString() && this.isPlaying) {
                val currentPosition = this.currentPosition
                val totalDuration = this.duration
                val bufferedPosition = this.bufferedPosition
                holder.progressBar.visibility = View.VISIBLE
                holder.imgPlay.setImageResource(R.mipmap.pause)
                holder.imgPlay.tag = R.mipmap.pause
                if (totalDuration > 0) {
                    // Position and duration are multiplied before dividing, so the result is a
                    // whole percentage. For example, 90 000 of 1 800 000 gives 5.
                    val progress = (currentPosition * 100 / totalDuration).toInt()
                    holder.progressBar.progress = progress
                }
                // Update the secondary progress
                if (bufferedPosition > 0) {
                    // The buffered share is truncated the same way. For example, 300 000 of 1 800
                    // 000 gives 16, not 16.67.
                    val secondaryProgress = (bufferedPosition * 100 / totalDuration).toInt()
                    holder.progressBar.secondaryProgress = secondaryProgress
                }
            } else {
                // This overrides the bind-time state with play, zero progress and a hidden bar
                // whenever the player exists but this row is not the one playing.
                holder.imgPlay.setImageResource(R.mipmap.play)
                holder.imgPlay.tag = R.mipmap.play
                holder.progressBar.progress = 0
                holder.progressBar.visibility = View.GONE
            }
        }
    }
}
