package com.meldeto

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welnonex.ui.tabbar.TabBarActivity
import com.bumptech.glide.Glide
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.R
import com.renlelix.common.roommodels.LocalEpisode
import com.utils.Util
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Adapter holding the downloaded episodes
 *
 * @param mClickListener receives play, pause and delete actions
 * @param activity the hosting activity
 */
class DownloadsAdapter(private val mClickListener : ItemClickListener, var activity: TabBarActivity) :
    RecyclerView.Adapter<DownloadsAdapter.MyViewHolder>() {
    /**
     * Represents a single download episode list item
     *
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvEpisodeTitle: TextView = view.findViewById(R.id.tvEpisodeTitle)!!
        var tvTime: TextView = view.findViewById(com.embtv.WGLRStream.R.id.tvTime)!!
        var tvDuration: TextView = view.findViewById(R.id.tvDuration)!!
        var image: ImageView = view.findViewById(com.embtv.WGLRStream.R.id.imgSong)!!
        var imgPlay: ImageView = view.findViewById(com.embtv.WGLRStream.R.id.imgPlay)!!
        var imgDownload: ImageView = view.findViewById(com.embtv.WGLRStream.R.id.imgDownload)!!
        var job: Job? = null
    }

    /**
     * An item Click Listener
     *
     */
    interface ItemClickListener {
        fun onItemClick(position: Int)
        fun playButtonPressed(episode: LocalEpisode, position: Int)
        fun pauseButtonPressed()
        fun deleteEpisode(localEpisode: LocalEpisode)
        fun deleteAllEpisodes()
    }
    /**
     * The adapter keeps its own copy, so later changes to the caller's list do not show here.
     */
    private var downloadsList: MutableList<LocalEpisode> = arrayListOf<LocalEpisode>()

    private var mExpandedPosition = -1

    private var previousExpandedPosition = -1

    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null

    private val bundle = Bundle()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.download_list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val episode = downloadsList[position]

        appSettingsDataStoreManager = AppSettingsDataStoreManager(activity)

        val isExpanded = position == mExpandedPosition

        // The pause icon marks the row whose episode is currently playing.
        if (isExpanded)
            holder.imgPlay.setImageResource(R.mipmap.pause)
        else if (previousExpandedPosition == position)
            holder.imgPlay.setImageResource(R.mipmap.play)

        updateSongData(holder, episode)

        holder.imgPlay.setOnClickListener {
            // isExpanded was captured when this row was bound, so the branch reflects the state at
            // bind time, not at click time.
            if (!isExpanded) {
                mClickListener.playButtonPressed(episode, position)
                bundle.putString("item_id", "button")
                Util.logFirebaseEvent(
                    "podcast_play",
                    holder.imgPlay.context,
                    bundle
                )
                holder.imgPlay.setImageResource(R.mipmap.pause)
            } else {
                bundle.putString("item_id", "button")
                Util.logFirebaseEvent(
                    "stream_pause",
                    holder.imgPlay.context,
                    bundle
                )
                mClickListener.pauseButtonPressed()
                holder.imgPlay.setImageResource(R.mipmap.play)
            }
            // Clicking the playing row clears the playing position; clicking any other row makes
            // it the playing one. Only this row is rebound, so its icon and click branch follow
            // the new value.
            mExpandedPosition = if (isExpanded) -1 else position
            notifyItemChanged(position)
        }

        // The holder's previous collector is cancelled first, so binds do not pile them up.
        holder.job?.cancel()
        holder.job = CoroutineScope(Dispatchers.IO).launch {
            if (appSettingsDataStoreManager == null) 
                return@launch

            val appSettingsDataFlow = appSettingsDataStoreManager!!.getAppSettingsFromDataStore()
            appSettingsDataFlow?.collectLatest { _ ->
            }
        }
    }

    private fun updateSongData(holder: MyViewHolder, episode: LocalEpisode) {
        // Any exception stops the remaining steps and is only logged. A bad date, for example,
        // leaves the time text and delete popup listener unset.
        try {
            // With a null or empty image URL Glide is skipped, so a recycled view keeps whatever
            // image it already showed.
            if (!TextUtils.isEmpty(episode.image))
                Glide.with(holder.image.context)
                    .load(episode.image)
                    .override(150, 150)
                    .into(holder.image)

            holder.tvEpisodeTitle.text = episode.title

            // Duration is either plain seconds or a colon-separated value. Plain text that is not
            // a number leaves the view text null.
            holder.tvDuration.text = if (!episode.duration.contains(":")) {
                episode.duration.toIntOrNull()?.let { Util.getDurationsBySeconds(it) }
            } else {
                Util.getDuration(episode.duration)
            }

            val itemDate = episode.pubDate
            // Month abbreviation, two-digit day and four-digit year, in the device's default
            // locale.
            val dateFormat = SimpleDateFormat("MMM dd, yyyy")
            val strDate = dateFormat.format(itemDate)

            holder.tvTime.text = strDate
            holder.imgDownload.setImageResource(R.drawable.ic_check_underline_2x)

            holder.imgDownload.setOnClickListener { view ->
                showPopup(view, episode)
            }

        } catch (ex: Exception) {
            Log.e("Crash======> ", ex.toString())
        }
    }

    /**
     * Sets the adapter with an episode list
     *
     * @param data the downloaded episodes
     * @param podcastSelected position of the playing episode, or -1
     */
    fun setDownloadsAdapter(data: List<LocalEpisode>, podcastSelected: Int) {
        mExpandedPosition = podcastSelected
        // The lists are compared by contents, so an equal list leaves the adapter's own copy
        // untouched.
        if(downloadsList != data) {
            downloadsList.clear()
            downloadsList.addAll(data)
        }
        // A value of -1 means nothing is playing, so no row is refreshed.
        if(podcastSelected != -1)
            notifyItemChanged(podcastSelected)

    }

    override fun getItemCount(): Int {
        return downloadsList.size
    }

    private fun showPopup(v: View, episode: LocalEpisode) {
        val popup = PopupMenu(v.context, v)
        // Returning true marks the click as handled. Unknown items return false.
        popup.setOnMenuItemClickListener { item ->
            return@setOnMenuItemClickListener when (item?.itemId) {
                R.id.delete -> {
                    mClickListener.deleteEpisode(episode)
                    true
                }
                R.id.delete_all -> {
                    mClickListener.deleteAllEpisodes()
                    true
                }
                else -> {
                    false
                }
            }
        }
        popup.inflate(R.menu.delete_episode_menu)
        popup.show()
    }
}
