package com.zalnevan.ui.stations

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.PlayerApp
import com.welnonex.ui.tabbar.TabBarActivity
import com.meldeto.StationsAdapter
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.tordavex.ServiceBuilder
import com.eldetec.AppSettingsDataStoreManager
import com.services.PlayerService
import com.renlelix.common.currentItem
import com.renlelix.common.currentPlayerId
import com.renlelix.common.mediaService
import com.renlelix.common.databinding.FragmentStationsBinding
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.models.Players
import com.renlelix.common.models.Podcast
import com.renlelix.common.models.SectionedModel
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.common.streamCustomization.PrefsHelper
import com.renlelix.socastappv2.SearchViewModel
import com.squareup.picasso.Picasso
import com.utils.Util
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StationsFragment : Fragment(), StationsAdapter.SelectedStation {

    /**
     * Instance of TabBarActivity, initialized in onAttach.
     */
    var tabBarActivity: TabBarActivity? = null

    /**
     * Adapter to handle playlists and titles of stations.
     */
    private var stationsAdapter: StationsAdapter? = null

    /**
     * Manager for app settings data store.
     */
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null

    /**
     * Binding instance for the fragment layout, configured with data binding.
     */
    lateinit var binding: FragmentStationsBinding

    /**
     * Attribute for setting main accent color.
     */
    lateinit var mainAccentColor: String

    /**
     * Attribute for setting main heading font.
     */
    lateinit var mainHeadingFont: String

    /**
     * Bundle holding the parameters of analytics events.
     */
    private lateinit var bundle: Bundle

    /**
     * Holds player information.
     */
    var players: Players? = null

    /**
     * Shared Preferences for persisting data.
     */
    private var preferences: SharedPreferences? = null

    /**
     * Option to show or hide the station header, initialized from resources.
     */
    var showHideOption: String? = context?.resources?.getString(com.renlelix.common.R.string.showStationHeader)

    /**
     * ViewModel for search functionality within the fragment.
     */
    private lateinit var searchViewModel: SearchViewModel

    /**
     * List of all section models in the fragment.
     */
    private val sectionedPlayListModel: MutableList<SectionedModel> = ArrayList()

    /**
     * Section models built from the station list.
     */
    private var stationSections: MutableList<SectionedModel> = ArrayList()

    /**
     * Stations that search queries are matched against.
     */
    private var searchableStations: List<Players> = ArrayList<Players>()

    /**
     * Tag for logging in this fragment class.
     */
    private val TAG = "FGMTStations"

    /**
     * Index of the selected station in the list. Initialized as -1 (not selected).
     */
    var stationSelected = -1

    /**
     * Text color, initialized as an empty string.
     */
    var textColor = ""

    /**
     * The callbacks registered on the activity's and the service's state in onViewCreated; removed
     * in onDestroyView, so a replaced list no longer reacts.
     */
    private var playStatusCallback: Observable.OnPropertyChangedCallback? = null
    private var exoplayerOnCallback: Observable.OnPropertyChangedCallback? = null

    /**
     * Called when the fragment is attached to the TabBarActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a TabBarActivity or null; any other activity type makes this cast
        // throw.
        tabBarActivity = this.activity as TabBarActivity?
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater LayoutInflater used to inflate the layout.
     * @param container Parent container for the fragment's UI.
     * @param savedInstanceState Bundle for saved state between instances.
     * @return Root view of the fragment.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Initialize the app settings data store manager
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        binding = DataBindingUtil.inflate(
            inflater,
            com.embtv.WGLRStream.R.layout.fragment_stations, container, false
        )

        // Retrieve settings data and update UI colors and font settings
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest keeps running while the view lives, so every settings emission
            // re-applies colors and fonts. Color.parseColor throws on a malformed color string;
            // until the settings are stored every colour reads "", and the view keeps its own.
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()
                ?.filter { it.generalContentBackgroundColor.isNotEmpty() }?.collectLatest { settings ->
                binding.mainBackgroundColor = Color.parseColor(settings.generalContentBackgroundColor)
                binding.mainTextColor = Color.parseColor(settings.generalDefaultTextColor)
                mainAccentColor = settings.generalAccentColor
                mainHeadingFont = settings.generalHeadingFont
                textColor = settings.generalDefaultTextColor

                // Apply the accent color to the start button, the heading font to the title and the text color to the icon
                binding.btStart.setBackgroundColor(Color.parseColor(mainAccentColor))
                binding.tvTitle1.setTypeface(TextFontEnum.create(mainHeadingFont, requireContext()), Typeface.BOLD)
                binding.imgPodcast.setColorFilter(Color.parseColor(textColor))
            }
        }

        // Initialize the adapter and return the prepared view
        stationsAdapter = tabBarActivity?.let { StationsAdapter(it, this) }
        return binding.root
    }

    /**
     * Called after the view is created, used to configure the UI and handle logic for selected stations.
     *
     * @param view The View returned by onCreateView, passed as argument.
     * @param savedInstanceState Bundle with saved instance if available.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bundle = Bundle()

        // Load the saved stream from preferences or handle the case where it's empty
        val stationDetails = PrefsHelper.readString("saved_stream")
        bundle = Bundle()
        if (!stationDetails.isNullOrEmpty()) {
            val playerDetails = Gson().fromJson(stationDetails, Players::class.java)

            // Display station header if details are loaded
            playerDetails?.let {
                showStationHeader(it)
                players = playerDetails
            }
        } else {
            hideStationHeader()
        }
        // This only installs the click handler; each playStatus change below installs it again,
        // replacing the previous one.
        togglePlayer()

        // Observe changes to playing status and toggle the player accordingly
        tabBarActivity?.playStatus?.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                togglePlayer()
            }
        }.also { playStatusCallback = it })

        // Makes the title clickable with no action.
        binding.tvStationTitle.setOnClickListener { }

        // Retrieve currently selected station and update UI
        if (tabBarActivity != null) {
            // "position" is stored as text; a non-numeric value counts as -1. Both branches
            // rebuild the list.
            val stationItemSelected = currentItem.getString("position")
            if (stationItemSelected != null) {
                stationSelected = stationItemSelected.toIntOrNull() ?: -1
                stationSelected()
            } else {
                stationSelected = -1
                stationSelected()
            }
        }

        // Initialize the ViewModel for the search view and set up observers
        searchViewModel = ViewModelProvider(requireActivity()).get(SearchViewModel::class.java)
        // The search starts empty each time the view is created, so the observer below first shows
        // all stations.
        searchViewModel.setQuery("")
        tabBarActivity?.searchView?.setQuery("", false)
        tabBarActivity?.searchView?.clearFocus()
        tabBarActivity?.searchView?.onActionViewCollapsed()

        // Observe changes to the search query and filter data accordingly
        searchViewModel.query.observe(viewLifecycleOwner) { query ->
            filterSectionModelData(query)
        }

        // Observe exoplayer status changes
        PlayerService.playerServiceInstance.isExoplayerOn.addOnPropertyChangedCallback(
            object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                    // A null exoplayer state counts as not playing.
                    togglePlayerButtons(PlayerService.playerServiceInstance.isExoplayerOn.get() == true)
                }
            }.also { exoplayerOnCallback = it }
        )

        // Show the search bar in the TabBar
        tabBarActivity?.tabBarViewModel?.showSearchBar?.postValue(true)
    }

    /**
     * Called when the fragment is created, used to call the songs API.
     *
     * @param savedInstanceState Bundle with saved instance if available.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, not each time the view is recreated.
        callAPI()
    }

    /**
     * Filters the station list based on the search query and updates the adapter.
     *
     * @param filteredText The search query string used to filter stations.
     */
    private fun filterSectionModelData(
        filteredText: String,
    ) {
        // Case-insensitive substring match on the station name. Locale.ROOT keeps lowercasing
        // independent of the device language. Example: "fm" matches "Kiss FM".
        if (!TextUtils.isEmpty(filteredText)) {
            val matchingStations: MutableList<Players> = ArrayList<Players>()
            for (station in searchableStations) {
                if (station.name.lowercase(Locale.ROOT)
                        .contains(filteredText.lowercase(Locale.ROOT))
                ) {
                    matchingStations.add(station)
                }
            }
            // With no match, the query is shown in bold in the message, and the header and list
            // are hidden with an empty adapter.
            if (matchingStations.isEmpty()) {
                binding.tvNoStations.visibility = View.VISIBLE
                binding.tvNoStations.text = getString(com.renlelix.common.R.string.no_results_matching, filteredText)
                com.renlelix.common.components.TextUtils.setBoldTextPart(
                    binding.tvNoStations,
                    binding.tvNoStations.text.toString(),
                    filteredText
                )
                binding.stationsHeader.visibility = View.GONE
                // -1 leaves no row marked in filtered results.
                stationsAdapter?.setPlaylistsAdapter(ArrayList(), -1)
                binding.listStations.visibility = View.GONE
                binding.listStations.adapter = stationsAdapter
            } else {
                //to add sections and filter them
                val sectionedList: List<SectionedModel> = divideItemsWithSections(matchingStations)
                if (sectionedList.isNotEmpty()) {
                    stationsAdapter?.setPlaylistsAdapter(
                        sectionedList, -1
                    )
                    binding.listStations.visibility = View.VISIBLE
                    binding.stationsHeader.visibility = View.VISIBLE
                    binding.listStations.adapter = stationsAdapter
                }
            }
        } else {
            // no query: show all stations
            stationsAdapter?.setPlaylistsAdapter(divideItemsWithSections(searchableStations), -1)
            binding.listStations.visibility = View.VISIBLE
            binding.stationsHeader.visibility = View.VISIBLE
            binding.listStations.adapter = stationsAdapter
        }
    }

    /**
     * Sets the latest station data for the header, including image, title, and duration.
     *
     * @param episode Podcast episode containing details of the station or episode.
     */
    @SuppressLint("SetTextI18n")
    private fun setLatestStationData(episode: Podcast?) {
        try {
            if (episode != null) {
                // With no image URL the previous image stays.
                if (!TextUtils.isEmpty(episode.mainImageUrl)) Picasso.get().load(episode.mainImageUrl)
                    .into(binding.imgStation)
                binding.tvStationTitle.text = episode.title
                // Example: duration "5 min" shows "5 min ago".
                binding.tvDescription.text = episode.duration + " ago"
            }
        } catch (e: Exception) {
            Log.e("Crash======> ", e.toString())
        }
    }

    /**
     * Hides the station header components when no station is selected.
     */
    private fun hideStationHeader() {
        binding.imgStation.visibility = View.GONE
        binding.btStart.visibility = View.GONE
        binding.loutNowPlaying.visibility = View.GONE
        binding.tvDescription.visibility = View.GONE
        binding.tvStationTitle.visibility = View.GONE

    }

    /**
     * Shows the station header components for the selected station.
     *
     * @param playerStation Data for the selected player station.
     */
    @SuppressLint("SetTextI18n")
    private fun showStationHeader(
        playerStation: Players
    ) {
        binding.imgStation.visibility = View.VISIBLE
        binding.btStart.visibility = View.VISIBLE
        binding.loutNowPlaying.visibility = View.VISIBLE
        binding.tvDescription.visibility = View.VISIBLE
        binding.tvStationTitle.visibility = View.VISIBLE
        binding.tvStationTitle.text = playerStation.name
        if (!TextUtils.isEmpty(playerStation.logo)) {
            Picasso.get().load(playerStation.logo)
                .into(binding.imgStation)
        } else {
            // Without a station logo, the image is cleared, padded 12 on the left, and the main
            // logo from settings is loaded instead.
            binding.imgStation.setImageResource(0)
            binding.imgStation.setPadding(
                ptToPx(12)
            , 0, 0, 0)
            Picasso.get().load(SettingsDataManager.getMainData()?.logo)
                .into(binding.imgStation)
        }
    }

    /**
     * Sorts the station data, marks the station that is currently playing
     * and updates the adapter.
     */
    private fun stationSelected() {
        try {
            val stationList = SettingsDataManager.getMainData()?.players
            // Sorted by name like divideItemsWithSections, so the index found here is the row
            // index in the adapter.
            val sortedPlayers = stationList?.toList()?.sortedBy { it.name }
            sortedPlayers?.forEachIndexed { index, station ->
                if (station == PlayerService.playerServiceInstance.playStation) {
                    // The playing station is only marked while playback is buffering or playing a
                    // "Radio Details" item; otherwise stationSelected keeps its earlier value.
                    if (tabBarActivity?.mediaServiceConnection?.playbackState?.value?.let {
                            it.state == PlaybackStateCompat.STATE_BUFFERING || it.state == PlaybackStateCompat.STATE_PLAYING
                        } == true
                        && currentItem.description.mediaId == "Radio Details") {

                        stationSelected = index
                        PlayerApp.appInstance.stationSelected = index
                    }
                }
            }

            // A null player list becomes an empty list, so search then matches nothing.
            searchableStations = stationList as MutableList<Players>? ?: ArrayList()

            stationSections = divideItemsWithSections(
                searchableStations
            )

            // With no stations the RecyclerView is left untouched. Otherwise a new adapter
            // replaces the one made in onCreateView.
            if (sortedPlayers?.isNotEmpty() == true) {
                binding.listStations.setHasFixedSize(true)
                binding.listStations.layoutManager = LinearLayoutManager(
                    tabBarActivity
                )
                tabBarActivity?.let { stationsAdapter = StationsAdapter(it, this@StationsFragment) }
                stationsAdapter?.setPlaylistsAdapter(stationSections, stationSelected)
                binding.listStations.adapter = stationsAdapter
            }
        } catch (e: Exception) {
            Log.d("CRASH", e.toString())
        }
    }

    /**
     * Toggles the play/pause button state based on the playing status.
     *
     * @param isPlaying Boolean indicating if the media is currently playing.
     */
    private fun togglePlayerButtons(isPlaying: Boolean) {
        if (!isPlaying) {
            binding.btStart.icon =
                ContextCompat.getDrawable(
                    requireContext(),
                    com.renlelix.common.R.drawable.exo_icon_play
                )
        } else {
            binding.btStart.icon =
                ContextCompat.getDrawable(
                    requireContext(),
                    com.renlelix.common.R.drawable.exo_icon_pause
                )
        }
    }

    /**
     * Categorizes station items into sections based on their group.
     *
     * @param items List of Players to be divided into sections.
     * @return List of SectionedModel with station data separated by groups.
     */
    private fun divideItemsWithSections(items: List<Players>): MutableList<SectionedModel> {
        // Groups sorted stations into rows. The first station of each non-empty group is flagged
        // as a section start. An ungrouped station right after a grouped one is also flagged, with
        // an empty title. Because sorting is by name only, a group can appear split, and only its
        // first row is flagged. Example: A(""), B("Rock"), C(""), D("Rock") gives A no header, B
        // "Rock" header, C "" header, D no header.
        val sectionGroup = mutableMapOf<String, Boolean>()
        // The same list object is cleared and returned on every call, so a list returned earlier
        // (such as stationSections) is overwritten by the next call.
        sectionedPlayListModel.clear()
        var previousStation: Players? = null

        // Every station yields exactly one SectionedModel, so a row index equals the station's
        // index in the name-sorted list.
        items.toList().sortedBy { it.name }.forEach { station ->
            // Check if the station group is empty and the previous group is not empty
            if (station.group.isEmpty() && previousStation != null && !previousStation!!.group.isNullOrEmpty()) {
                sectionGroup[station.group] = true
                sectionedPlayListModel.add(SectionedModel(station.group, true, station))
            } else {
                // Check if the station group is not empty
                if (station.group.isNotEmpty()) {
                    // Check if the group is new or already exists
                    if (sectionGroup.isNotEmpty() && sectionGroup.containsKey(station.group)) {
                        sectionedPlayListModel.add(SectionedModel(station.group, false, station))
                    } else {
                        sectionGroup[station.group] = true
                        sectionedPlayListModel.add(SectionedModel(station.group, true, station))
                    }
                } else {
                    sectionedPlayListModel.add(SectionedModel("", false, station))
                }
            }
            previousStation = station
        }
        return sectionedPlayListModel
    }

    /**
     * Override to hide the back button in the TabBarActivity.
     */
    override fun onDestroy() {
        super.onDestroy()
        tabBarActivity?.hideBackButton()
    }

    /**
     * Toggles the player's play state when the play button is clicked.
     */
    private fun togglePlayer() {
        binding.btStart.setOnClickListener {
            // The play path runs only when a player exists, is not playing, and the current item
            // is not "Episode Details". A missing player falls into the pause branch.
            if (mediaService?.playerHolder?.player?.isPlaying == false && currentItem.description.mediaId != "Episode Details") {
                bundle.putString("item_id", "button")
                Util.logFirebaseEvent("stream_play", requireContext(), bundle)
                // A fresh bundle keeps this event's parameters out of later events.
                bundle = Bundle()
                // Once the preroll is done, the station comes from "saved_stream", not from the
                // players field.
                if (PlayerApp.appInstance.isPrerollDone) {
                    val stationDetails = PrefsHelper.readString("saved_stream")
                    bundle = Bundle()
                    if (!stationDetails.isNullOrEmpty()) {
                        val playerDetails = Gson().fromJson(stationDetails, Players::class.java)
                        if (playerDetails != null) {
                            tabBarActivity?.playByMediaId(
                                "Radio Details",
                                playerDetails,
                                stationSelected
                            )
                        }
                    }

                } else {
                    // A missing ad configuration counts as not blank, so playback then goes
                    // through the preroll path.
                    val isPrerollBlank = SettingsDataManager.getAppData()?.adSettingsAdUnits?.radioPreroll?.isBlank() == true
                    if (isPrerollBlank && !PlayerApp.appInstance.isPrerollDone) {
                        players?.let {
                            tabBarActivity?.playByMediaId(
                                "Radio Details",
                                it,
                                stationSelected
                            )
                        }
                    } else {
                        // Preroll playback runs on the IO dispatcher, outside the fragment's
                        // lifecycle.
                        players?.let {
                            CoroutineScope(Dispatchers.IO).launch {
                                tabBarActivity?.playStationAfterPreroll(this@StationsFragment, it)
                            }
                        }
                    }
                }

                // The icon is switched before playback starts; the playback observers correct it
                // later.
                binding.btStart.icon =
                    ContextCompat.getDrawable(
                        requireContext(),
                        com.renlelix.common.R.drawable.exo_icon_pause
                    )
            } else {
                bundle.putString("item_id", "button")
                Util.logFirebaseEvent("stream_pause", requireContext(), bundle)
                mediaService?.playerHolder?.pausePlaying()
                binding.btStart.icon =
                    ContextCompat.getDrawable(
                        requireContext(),
                        com.renlelix.common.R.drawable.exo_icon_play
                    )
            }
        }
    }

    /**
     * Calls the API to retrieve songs data for the first player ID from settings.
     * Failures are shown as a toast.
     */
    private fun callAPI() {
        // The auth user comes from a string resource; the songs are requested for the first
        // configured player ("null" with none).
        val authUser = getString(com.embtv.WGLRStream.R.string.ActualID)
        val call =
            ServiceBuilder.buildService(
                APIInterface::class.java,
                1
            ).getSongs(
                authUser,
                SettingsDataManager.getMainData()?.players?.firstOrNull()?.id.toString()
            )
        call.enqueue(object : Callback<List<Any>?> {
            override fun onResponse(call: Call<List<Any>?>, response: Response<List<Any>?>) {
                response.body()?.isEmpty()
            }

            override fun onFailure(call: Call<List<Any>?>, t: Throwable) {
                Toast.makeText(tabBarActivity, t.message.toString(), Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Callback for when a station is selected in the adapter.
     *
     * @param station Selected Players object for the station.
     * @param position Position of the selected station in the list.
     */
    override fun selected(station: Players, position: Int) {
        binding.tvStationTitle.text = station.name
        binding.tvDescription.text = station.genre
        // Loaded at 150x150 pixels.
        Glide.with(requireContext())
            .load(station.logo)
            .override(150, 150)
            .into(binding.imgStation)
        // Runs on the IO dispatcher, not tied to the fragment's lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            tabBarActivity?.onStationSelectedBackground(station, this@StationsFragment)
        }

        // Stored in the user DataStore separately from the "saved_stream" preference.
        lifecycleScope.launch {
            // Use the user preferences data store to save the station
            val userSettingsManager = UserPreferencesDataStoreManager(requireContext())
            userSettingsManager.saveLastStationSelected(Gson().toJson(station))
        }

        // Reselecting the current station skips saving and the songs refresh. currentPlayerId is
        // posted asynchronously, so a second tap before delivery repeats this block.
        if (currentPlayerId.value != station.id.toString()) {
            val json = Gson().toJson(station)
            PrefsHelper.write("saved_stream", json)
            SettingsDataManager.setPlayerData(station)
            players = station
            currentPlayerId.postValue(station.id.toString())
            val filterStationBasedOnPlayerId = station.id.toString()
            tabBarActivity?.tabBarViewModel?.refreshSongsList(filterStationBasedOnPlayerId)
            tabBarActivity?.tabBarViewModel?.updateMusicList()
        }
    }

    /**
     * Observes playback state and updates UI or station based on the state.
     */
    override fun onResume() {
        tabBarActivity?.let { activity ->
            activity.mediaServiceConnection?.let { mediaServiceConnection ->
                mediaServiceConnection.playbackState?.let { state ->
                    state.observe(viewLifecycleOwner) {
                        when (it.state) {
                            // Stopping or pausing clears the selection unless an episode is
                            // current.
                            PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> {
                                if (currentItem.description.mediaId != "Episode Details") {
                                    // Reset station selection if not in Episode Details
                                    togglePlayerButtons(false)
                                    PlayerApp.appInstance.stationSelected = -1
                                    stationSelected = -1
                                    stationSelected()
                                }
                            }


                            PlaybackStateCompat.STATE_PLAYING -> {
                                if (currentItem.description.mediaId != "Episode Details") {
                                    // Load the saved stream details from preferences
                                    val stationDetails = PrefsHelper.readString("saved_stream")
                                    // Gson returns null for a null or empty string, which leads to
                                    // the reset branch below.
                                    val playerDetails: Players? = Gson().fromJson(stationDetails, Players::class.java)

                                    Log.e(
                                        "currentStation",
                                        "${currentItem.getString("player_id") ?: currentPlayerId.value} -- ${playerDetails?.id}"
                                    )

                                    // Check if the playing station matches the current player selection
                                    if (playerDetails != null && (currentItem.getString("player_id")
                                            ?: currentPlayerId.value) == playerDetails.id.toString()
                                    ) {
                                        togglePlayerButtons(true)
                                        // The header shows the service's playing station rather
                                        // than the saved one.
                                        PlayerService.playerServiceInstance.playStation?.let { station ->
                                            showStationHeader(
                                                station
                                            )
                                        }
                                        stationSelected()
                                    } else {
                                        // In other cases, reset station selection
                                        PlayerApp.appInstance.stationSelected = -1
                                    }
                                } else {
                                    // In other cases, reset station selection
                                    PlayerApp.appInstance.stationSelected = -1
                                }
                            }
                        }
                    }
                }
            }
        }
        super.onResume()
    }

    override fun onDestroyView() {
        playStatusCallback?.let { tabBarActivity?.playStatus?.removeOnPropertyChangedCallback(it) }
        exoplayerOnCallback?.let { PlayerService.playerServiceInstance.isExoplayerOn.removeOnPropertyChangedCallback(it) }
        // Detaches the binding from its views before they are destroyed.
        binding.unbind()
        super.onDestroyView()
    }

    // Points are used as pixels unchanged.
    private fun ptToPx(value: Int): Int {
        // Example: ptToPx(12) returns 12 pixels.
        return value * 1
    }
}
