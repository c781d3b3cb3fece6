/*
 * Shows a sectioned list of radio stations. Each row has an optional header, a title, a genre, a
 * logo and a play/pause button. setPlaylistsAdapter swaps in the backing list and the playing row,
 * and onBindViewHolder fills each row from that list and wires its click handlers. The play
 * button's tag holds the drawable id it shows, so a tap reads the row's state back from the view.
 * Starting a station reports it to selectedListener, starts playback or a preroll, stores it in
 * PlayerService and prefs, and redraws the previously playing row. Tapping the logo or the row
 * opens a song list or a station info screen.
 */
package com.meldeto

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.PlayerApp
import com.welnonex.ui.tabbar.TabBarActivity
import com.bumptech.glide.Glide
import com.zalnevan.ui.music.MusicFragment
import com.zalnevan.ui.stationInfo.StationInformationFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.eldetec.AppSettingsDataStoreManager
import com.services.PlayerService
import com.renlelix.common.R
import com.renlelix.common.mediaService
import com.renlelix.common.models.Players
import com.renlelix.common.models.SectionedModel
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.streamCustomization.PrefsHelper
import com.utils.Util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class StationsAdapter(activity: TabBarActivity, selectedListener: SelectedStation?) :
    RecyclerView.Adapter<StationsAdapter.MyViewHolder>() {

    var activity: TabBarActivity = activity
    var selectedListener: SelectedStation? = selectedListener

    /**
     * Adapter position of the row drawn with the pause icon, or -1 for none. setPlaylistsAdapter
     * and a play tap set it.
     */
    private var playingPosition = -1
    /**
     * Backing list that setPlaylistsAdapter refills in place; getItemCount and every bind read it.
     */
    private var sectionedPlayListModel = mutableListOf<SectionedModel>()
    /**
     * One bundle shared by every play and pause tap; each tap overwrites ITEM_ID with the same
     * value before logging.
     */
    private val bundle: Bundle = Bundle()
    /**
     * Created once per adapter; each bind starts its own collection of this manager's settings
     * flow.
     */
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager =
        AppSettingsDataStoreManager(this.activity)

    inner class MyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        var tvTitle: TextView

        var tvGenre: TextView

        var stationImage: ImageView

        var imgPlay: ImageView

        var tvHeader: TextView

        var divider: View

        /** The settings collector of the row's current bind, cancelled when the holder is bound again. */
        var job: Job? = null

        // A cast throws if the inflated layout lacks one of these ids, so station_list_item must
        // contain all six views.
        init {
            tvTitle = view.findViewById<View>(com.embtv.WGLRStream.R.id.tvTitle) as TextView
            tvGenre = view.findViewById<View>(R.id.tvGenre) as TextView
            stationImage = view.findViewById<View>(com.embtv.WGLRStream.R.id.imgStation) as ImageView
            imgPlay = view.findViewById<View>(R.id.imgStationPlay) as ImageView
            tvHeader = view.findViewById<View>(R.id.tvHeader) as TextView
            divider = view.findViewById<View>(com.embtv.WGLRStream.R.id.divider) as View
        }
    }

    /**
     * Called only when a row whose button shows play is tapped, with the station and the bound
     * adapter position.
     */
    interface SelectedStation {
        fun selected(station: Players, position: Int)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.station_list_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // position comes from RecyclerView and stays below getItemCount, so this index is within
        // the list.
        val sectionedModel: SectionedModel = sectionedPlayListModel[position]
        val players: Players = sectionedModel.data

        // A section header hides the divider above the row; a recycled holder gets it back.
        if (sectionedModel.isHeaderShown) {
            holder.tvHeader.setVisibility(View.VISIBLE)
            holder.tvHeader.setText(sectionedModel.headerText)
            holder.divider.setVisibility(View.GONE)

        } else {
            holder.tvHeader.setVisibility(View.GONE)
            holder.divider.setVisibility(View.VISIBLE)
        }
        // Only the first row of the list with an empty group gets the other-stations header, on
        // every bind of it.
        if (players.group.isEmpty() && sectionedPlayListModel.indexOfFirst { it.data.group.isEmpty() } == position) {
            holder.divider.setVisibility(View.GONE)
            holder.tvHeader.setVisibility(View.VISIBLE)
            holder.tvHeader.setText(activity.getString(R.string.other_station_header))
        }

        holder.tvGenre.setText(players.genre)
        holder.tvTitle.setText(players.name)



        // Both checks are needed: the name ties the row to the service's current station, and the
        // position picks one row when several share that name.
        if (players.name == PlayerService.playerServiceInstance.playStation?.name && playingPosition == position) {
            // The tag stores the drawable id so the click handler below can tell whether this row
            // is playing.
            holder.imgPlay.setTag(R.mipmap.pause)
            holder.imgPlay.setImageResource(R.mipmap.pause)
        } else {
            holder.imgPlay.setTag(R.mipmap.play)
            holder.imgPlay.setImageResource(R.mipmap.play)
        }

        // With no logo, the main app logo is loaded and the image gets 4 px padding on each side,
        // since ptToPx(4) returns 4.
        if (players.logo.isNullOrEmpty().not())
            Glide.with(holder.stationImage.context)
                .load(players.logo)
                .fitCenter().override(150, 150)
                .into(holder.stationImage)
        else {
            Glide.with(holder.stationImage.context)
                .load(SettingsDataManager.mainData?.logo)
                .fitCenter().override(150, 150)
                .into(holder.stationImage)
            holder.stationImage.setPadding(
                ptToPx(4), ptToPx(4), ptToPx(4), ptToPx(4)
            )

        }


        holder.imgPlay.setOnClickListener {
            // The tag was set to an Int resource id, so parsing its string form gives back that
            // id.
            if (Integer.parseInt(holder.imgPlay.tag.toString()) == R.mipmap.play) {
                selectedListener?.selected(players, position)

                // The .let is not null-safe, so it runs for a null unit too. Null or blank counts
                // as no preroll and goes straight to playByMediaId.
                SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll
                    .let {unit->
                        // A configured preroll that has not played yet goes first
                        if (unit.isNullOrBlank().not() && !PlayerApp.appInstance.isPrerollDone) {
                            if (players.streams.android.isNotEmpty())
                                // The preroll runs on the IO dispatcher and is started only for a
                                // station that has Android streams.
                                CoroutineScope(Dispatchers.IO).launch { playStreamPreroll(this@StationsAdapter, players) }
                        } else {
                            val title = "Radio Details"
                            activity.playByMediaId(title, players)
                            PlayerApp.appInstance.stationSelected = position
                        }
                    }

                PlayerService.playerServiceInstance.playStation = players
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "button")
                Util.logFirebaseEvent("stream_play", holder.imgPlay.context, bundle)

                holder.imgPlay.setImageResource(R.mipmap.pause)
                holder.imgPlay.setTag(R.mipmap.pause)

                // notifyItemChanged only schedules a rebind. By the time the old row is bound
                // again, playingPosition equals the new position, so the old row falls to the play
                // icon.
                if (playingPosition != -1 && playingPosition != position) notifyItemChanged(
                    playingPosition
                )

                if (playingPosition != position)
                    playingPosition = position

                PlayerApp.appInstance.stationSelected = position
                // The station is stored as JSON under the key saved_stream.
                val savedStream = Gson().toJson(players)
                PrefsHelper.write("saved_stream", savedStream)

            } else {
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "button")
                Util.logFirebaseEvent("stream_pause", holder.imgPlay.context, bundle)

                // If mediaService or its playerHolder is null, nothing is paused, but the icon
                // still flips to play.
                mediaService?.playerHolder?.pausePlaying()
                holder.imgPlay.setImageResource(R.mipmap.play)
                holder.imgPlay.setTag(R.mipmap.play)
            }
        }

        holder.stationImage.setOnClickListener {
            // Only a list of size 0 counts as empty. A missing view model or list value leaves
            // isEmptyList false, so then npUrl alone decides.
            val isEmptyList = activity.tabBarViewModel?.currentSongsList?.value?.size == 0
            if (!isEmptyList && sectionedModel.data.npUrl.isNullOrBlank().not()) {

                activity.showBackButton()
                val bundle = Bundle().apply {
                    putBoolean("isFromStation", true)
                    putString("stationId", players.id.toString())
                }
                // playlistId is set before the fetch so getSongListView runs against this station.
                // The fetch is not awaited, so the fragment receives whatever list the view model
                // holds at tap time.
                activity.tabBarViewModel?.playlistId?.set(players.id.toString())
                CoroutineScope(Dispatchers.IO).launch {
                    activity.tabBarViewModel?.getSongListView()
                }

                val fragment = MusicFragment().apply { arguments = bundle }
                fragment.apply {
                    this@StationsAdapter.activity.tabBarViewModel?.currentSongsList?.value?.let { updatePlaylist(it) }
                }
                activity.replaceFragment(fragment)
                // The station info screen in both branches reads the station from
                // PlayerService.stationInfo.
                PlayerService.playerServiceInstance.stationInfo = players
            } else {
                activity.showBackButton()
                val fragment = StationInformationFragment()
                activity.replaceFragment(fragment)
                PlayerService.playerServiceInstance.stationInfo = players
            }
        }
        // Same choice as the logo tap: the song list when the list is not empty and npUrl is set,
        // otherwise station information.
        holder.itemView.setOnClickListener {
            val isEmptyList = activity.tabBarViewModel?.currentSongsList?.value?.size == 0
            if (!isEmptyList && sectionedModel.data.npUrl.isNullOrBlank().not()) {
                Log.e("StationsAdapter", "onBindViewHolder: ${players.id}")
                activity.showBackButton()
                val bundle = Bundle().apply {
                    putBoolean("isFromStation", true)
                    putString("stationId", players.id.toString())
                }
                activity.tabBarViewModel?.playlistId?.set(players.id.toString())
                // The Deferred from async is never awaited, so this behaves like launch.
                CoroutineScope(Dispatchers.IO).async {
                    activity.tabBarViewModel?.getSongListView()
                }

                val fragment = MusicFragment().apply { arguments = bundle }
                fragment.apply {
                    this@StationsAdapter.activity.tabBarViewModel?.currentSongsList?.value?.let { updatePlaylist(it) }
                }
                activity.replaceFragment(fragment)
                PlayerService.playerServiceInstance.stationInfo = players
            } else {
                activity.showBackButton()
                val fragment = StationInformationFragment()
                activity.replaceFragment(fragment)
                PlayerService.playerServiceInstance.stationInfo = players
            }
        }
        // Tint the row with the text color from the stored app settings (views change on the main
        // thread); the collector of the holder's previous bind stops first.
        holder.job?.cancel()
        holder.job = CoroutineScope(Dispatchers.Main).launch {
            // collectLatest reruns the block for each new settings value. Color.parseColor throws
            // IllegalArgumentException on a color string it cannot parse; until the settings are
            // stored the colour reads "", and the rows keep their own colour.
            appSettingsDataStoreManager.getAppSettingsFromDataStore()
                .filter { it.generalDefaultTextColor.isNotEmpty() }
                .collectLatest {
                    holder.tvHeader.setTextColor(Color.parseColor(it.generalDefaultTextColor))
                    holder.tvTitle.setTextColor(Color.parseColor(it.generalDefaultTextColor))
                    holder.tvGenre.setTextColor(Color.parseColor(it.generalDefaultTextColor))
                    holder.imgPlay.setColorFilter(Color.parseColor(it.generalDefaultTextColor))
                }

        }
    }

    /**
     * Replaces the whole list and marks stationSelected as the playing row; every row is redrawn.
     */
    fun setPlaylistsAdapter(data: List<SectionedModel>, stationSelected: Int) {
        // stationSelected is taken as the playing row's adapter position; -1 marks no row playing.
        playingPosition = stationSelected
        if (sectionedPlayListModel.isNotEmpty())
            sectionedPlayListModel.clear()

        sectionedPlayListModel.addAll(data)
        // Every row is rebound, so headers, play icons and tints are recomputed from the new list.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return sectionedPlayListModel.size
    }

    /**
     * The scale is fixed at 1, so the value is returned unchanged: ptToPx(4) gives 4.
     */
    private fun ptToPx(pt: Int): Int {
        val scale = 1
        return pt * scale
    }
}
