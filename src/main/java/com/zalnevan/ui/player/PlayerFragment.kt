/*
 * Drives the expanded player panel: it turns app settings, the media session's playback state and
 * current song and program data into visible buttons, titles, artwork and menu entries, and sends
 * taps to the media service. onCreateView inflates the binding and wires every button to
 * itemClicked. onViewCreated picks the stream in players. onResume registers, once per view, the
 * observers that redraw the screen on each playback-state, song, vote or metadata change. The flag
 * playerViewModel.currentSongObserverStatus is shared by onCreate, onResume, onViewStateRestored
 * and onDestroyView so that currentSongObserver is registered at most once. fragmentPlayerBinding
 * and the rating enums must be set in onCreateView before any observer or click reads them.
 */
package com.zalnevan.ui.player

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.PlayerApp
import com.welnonex.ui.tabbar.TabBarActivity
import com.bumptech.glide.Glide
import com.embtv.WGLRStream.R
import com.zalnevan.ArtistDetailsFragment
import com.zalnevan.ProgramDetailsFragment
import com.zalnevan.ui.music.MusicFragment
import com.zalnevan.ui.podcastDetails.PodcastDetailsFragment
import com.google.gson.Gson
import com.eldetec.AppSettingsDataStoreManager
import com.services.PlayerService
import com.renlelix.common.R as CommonR
import com.renlelix.common.currentItem
import com.renlelix.common.currentItemLiveData
import com.renlelix.common.currentPlayerId
import com.renlelix.common.databinding.FragmentPlayerBinding
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.getBitmapFromURL
import com.renlelix.common.mediaService
import com.renlelix.common.models.ItemModel
import com.renlelix.common.models.Players
import com.renlelix.common.models.ProgramData
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.Music
import com.renlelix.common.screenWidth
import com.renlelix.common.streamCustomization.PrefsHelper
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.squareup.picasso.Picasso
import com.utils.Util
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment is also the CurrentSongChangedListener whose currentSongChanged and
 * currentProgramChanged redraw the title, artist and artwork views, and it hands itself to
 * PlayerViewModel when the field is initialised.
 */
class PlayerFragment : Fragment(), CurrentSongChangedListener {
    /**
     * The stream the play buttons start. onViewCreated fills it from the saved_stream JSON or the
     * first main-data player. The PLAYING state and currentProgramChanged can replace it. While it
     * is null, both play buttons only show an "Error" toast.
     */
    var players: Players? = null
    /**
     * Read once in onCreate. togglePlayer takes the preroll path only while this is non-blank and
     * the app-wide isPrerollDone is false.
     */
    var preRollUrl: String? = null
    /**
     * Mirrors menuOptions visibility. toggleMenu and hideMenu change both together, so a tap on
     * imgPlay can close an open menu before toggling playback.
     */
    private var isMenuShowing = false
    /**
     * Assigned by updateExpandedPlayerButtons. onCreateView calls it before any like or dislike
     * click can reach likeSong.
     */
    lateinit var ratingLike: RatingEnum
    /**
     * Assigned together with ratingLike in updateExpandedPlayerButtons. likeSong reads it to
     * decide whether to dim the dislike button or the like button.
     */
    private lateinit var ratingDislike: RatingEnum
    /**
     * Holds currentSongObserver, currentProgramObserver, currentTrack and currentProgram. Every
     * site that registers currentSongObserver first checks currentSongObserverStatus, then sets it
     * to OBSERVING.
     */
    var playerViewModel = PlayerViewModel(this)
    /**
     * Created in onViewCreated; togglePlayer writes item_id into it before logging. Both
     * play-button listeners are set after that assignment, so togglePlayer never sees it
     * uninitialised.
     */
    private lateinit var bundle: Bundle
    /**
     * Assigned in onCreateView and unbound in onDestroyView. Every view update in this class goes
     * through it, so those methods need a created view.
     */
    lateinit var fragmentPlayerBinding: FragmentPlayerBinding
    /**
     * Built per view in onCreateView. Both settings collectors read from it.
     */
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    /** The seek bar's progress collector, replaced by each audioProgressJob call. */
    private var progressJob: Job? = null
    /** Set once onResume has registered this view's observers; onDestroyView clears it. */
    private var viewObserversAdded = false

    /**
     * Shadows the Fragment activity accessor with a typed reference. onAttach sets it, so onCreate
     * and every later callback can reach tabBarViewModel, mediaServiceConnection and the slider
     * panel through it.
     */
    @JvmField
    var activity: TabBarActivity? = null

    override fun onAttach(context: Context) {
        // The cast throws ClassCastException if the host is any other activity type. It runs
        // before super so the field is set before onCreate registers observers on the activity.
        activity = getActivity() as TabBarActivity?
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        appSettingsDataStoreManager =
            AppSettingsDataStoreManager(requireContext())
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        val binding =
            DataBindingUtil.inflate<FragmentPlayerBinding>(
                inflater,
                R.layout.fragment_player,
                container,
                false
            )

        // Each DataStore emission shows the spinner, hides the mini play button and sets like and
        // dislike visibility from the two feature strings, compared ignoring case. A pair that
        // matches none of the four cases, such as null settings, leaves both buttons as they were.
        // Example: likes "Enabled", dislikes "disabled" shows like and hides dislike.
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest { appSettings ->
                binding.progressBar.visibility = View.VISIBLE
                binding.ivBottomPlay.visibility = View.GONE

                if (appSettings?.featuresSongLikes.equals(FeatureStatus.ENABLED.value, ignoreCase = true) &&
                    appSettings?.featuresSongDislikes.equals(FeatureStatus.ENABLED.value, ignoreCase = true)){
                    binding.imgLike.visibility = View.VISIBLE
                    binding.imgDisLike.visibility = View.VISIBLE
                }else if (appSettings?.featuresSongLikes.equals(FeatureStatus.DISABLED.value, ignoreCase = true) &&
                    appSettings?.featuresSongDislikes.equals(FeatureStatus.DISABLED.value, ignoreCase = true)){
                    binding.imgLike.visibility = View.GONE
                    binding.imgDisLike.visibility = View.GONE
                }else if (appSettings?.featuresSongLikes.equals(FeatureStatus.ENABLED.value, ignoreCase = true) &&
                    appSettings?.featuresSongDislikes.equals(FeatureStatus.DISABLED.value, ignoreCase = true)){
                    binding.imgLike.visibility = View.VISIBLE
                    binding.imgDisLike.visibility = View.GONE
                }else if (appSettings?.featuresSongLikes.equals(FeatureStatus.DISABLED.value, ignoreCase = true) &&
                    appSettings?.featuresSongDislikes.equals(FeatureStatus.ENABLED.value, ignoreCase = true)){
                    binding.imgLike.visibility = View.GONE
                  binding.imgDisLike.visibility = View.VISIBLE
                }

                // Autoplay is compared with ==, so unlike the checks above it is case-sensitive.
                // When it matches, the big play button shows pause and the artwork gets a touch
                // handler.
                if (appSettings != null) {
                    if (appSettings.featuresAutoplay == FeatureStatus.ENABLED.value){
                        binding.imgPlay.setImageResource(CommonR.drawable.ic_pause)
                        // The handler consumes every touch by returning true. A touch while the
                        // seek bar is visible hides it and posts a runnable that shows it again
                        // 5000 ms later. Touches while it is hidden post nothing more.
                        binding.imageSong.setOnTouchListener { _, _ ->
                            if (binding.seekBar.visibility == View.VISIBLE) {
                                binding.seekBar.visibility = View.GONE
                                // The runnable holds the binding and makes the seek bar visible
                                // after 5 s whatever the playback state is then.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    binding.seekBar.visibility = View.VISIBLE
                                }, 5000)
                            }
                            true
                        }
                    }
                }
            }
        }
        // Assigned before the second collector is launched, so the updateExpandedPlayerButtons
        // call in that collector always finds the property set.
        fragmentPlayerBinding = binding

        // This collector ignores the emitted settings value: on each emission it re-runs
        // updateExpandedPlayerButtons, which reads SettingsDataManager instead.
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest {
                updateExpandedPlayerButtons()
            }
        }

        // Each clickable view maps to one itemClicked code. itemClicked closes the options menu
        // before it acts on any code.
        fragmentPlayerBinding.menuArtist.setOnClickListener {
            itemClicked(1)
        }
        fragmentPlayerBinding.menuSong.setOnClickListener {
            itemClicked(2)
        }
        fragmentPlayerBinding.menuProgramInfo.setOnClickListener {
            itemClicked(3)
        }

        // Codes 4 and 5 send a thumb rating through likeSong and dislikeSong. Codes 6 to 9 go
        // straight to media-service transport calls.
        fragmentPlayerBinding.imgLike.setOnClickListener {
            itemClicked(4)
        }

        fragmentPlayerBinding.imgDisLike.setOnClickListener {
            itemClicked(5)
        }

        fragmentPlayerBinding.imgPrevious.setOnClickListener {
            itemClicked(6)
        }
        fragmentPlayerBinding.imgNext.setOnClickListener {
            itemClicked(7)
        }

        fragmentPlayerBinding.imgBack10.setOnClickListener {
            itemClicked(8)
        }
        fragmentPlayerBinding.imgForward10.setOnClickListener {
            itemClicked(9)
        }

        fragmentPlayerBinding.menuEpisodeInfo.setOnClickListener {
            itemClicked(10)
        }

        fragmentPlayerBinding.menuAdUrl.setOnClickListener {
            itemClicked(11)
        }

        // Code 12 acts only while the song title shows an advertisement; any other tap on the
        // title does nothing but close the menu.
        fragmentPlayerBinding.tvSongTitle.setOnClickListener {
            itemClicked(12)
        }

        // The seek bar starts hidden. updateCurrentSongWhenPlays shows it only for "Episode
        // Details" items.
        fragmentPlayerBinding.seekBar.visibility = View.GONE

        fragmentPlayerBinding.tvPlayerTitle.text = SettingsDataManager.playerData?.name
        // INVISIBLE rather than GONE keeps the menu icon's layout space when the player has no
        // now-playing URL.
        if (SettingsDataManager.playerData?.npUrl.isNullOrEmpty()) {
            fragmentPlayerBinding.imgMenu.visibility = View.INVISIBLE
        } else {
            fragmentPlayerBinding.imgMenu.visibility = View.VISIBLE
        }
        fragmentPlayerBinding.imgMenu.setOnClickListener {
            toggleMenu()
        }
        fragmentPlayerBinding.tvArtist.setOnClickListener {
            // Opens artist details only when the current track has a non-empty songId, then
            // collapses the sliding panel so the new fragment can be seen.
            if (playerViewModel.currentTrack?.songId.isNullOrEmpty().not()) {
                playerViewModel.currentTrack?.let { music ->
                    val artistDetailsFragment = ArtistDetailsFragment.newInstance(music)
                    activity?.replaceFragment(artistDetailsFragment)
                    activity?.tabbarContainerBinding?.slider?.panelState =
                        SlidingUpPanelLayout.PanelState.COLLAPSED
                }
            }
        }
        // Initial title and logo come from the station's main data. Later song, program and
        // metadata callbacks overwrite them.
        fragmentPlayerBinding.tvSongTitle.text = SettingsDataManager.mainData?.name
        Glide.with(requireContext())
            .load(SettingsDataManager.mainData?.logo)
            .override(150, 150)
            .into(fragmentPlayerBinding.imgPlayer)

        // Also run once here so the transport buttons match currentItem's mediaId as soon as the
        // view exists, before any settings emission arrives.
        updateExpandedPlayerButtons()

        return fragmentPlayerBinding.root


    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bundle = Bundle()
        // Offline, players keeps its previous value. On a first view it therefore stays null and
        // both play buttons only show the error toast.
        if (Util.isConnected(requireContext())) {
            // A non-empty saved stream has priority. Only without one does the first player of the
            // main data become the selected stream.
            val savedStream = PrefsHelper.readString("saved_stream")
            if (savedStream != null && savedStream.isNotEmpty()) {
                val gson = Gson()
                val playerData: Players? = if (savedStream.isNotEmpty()) {
                    // Gson throws on malformed JSON, and nothing here catches it. A JSON null
                    // literal yields null, which leaves players unchanged.
                    gson.fromJson(savedStream, Players::class.java)
                } else {
                    null
                }
                if (playerData != null) {
                    players = playerData
                }
            } else
                if (
                    SettingsDataManager.mainData?.players?.isNotEmpty() == true
                )
            {
                // Reached only when there is no saved stream and the main data lists at least one
                // player.
                players = SettingsDataManager.mainData?.players?.first()
            }
        }


        fragmentPlayerBinding.ivBottomPlay.setOnClickListener {
            if (players != null) {
                togglePlayer()
            } else {
                Toast.makeText(
                    context,
                    "Error",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Closes the options menu first, so a tap on the big play button never leaves the menu
        // open over the player.
        fragmentPlayerBinding.imgPlay.let {
            it.setOnClickListener {

                if (isMenuShowing) {
                    hideMenu()
                }

                if (players != null) {
                    togglePlayer()
                } else {
                    Toast.makeText(
                        context,
                        "Error",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }


        // Collapsing the slider panel hides the expanded player without touching playback.
        fragmentPlayerBinding.imgDown.setOnClickListener {
            activity?.tabbarContainerBinding?.slider?.panelState =
                SlidingUpPanelLayout.PanelState.COLLAPSED
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Captured once per fragment instance, so a later change to the preroll ad unit is seen
        // only by togglePlayer's second read inside the preroll branch.
        preRollUrl = SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll
        // These observers use the activity as lifecycle owner, so they outlive this fragment's
        // view. The status flag keeps onResume and onViewStateRestored from adding
        // currentSongObserver a second time.
        if (playerViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {
            activity?.tabBarViewModel?.currentSongPlaying?.observe(
                activity as LifecycleOwner,
                playerViewModel.currentSongObserver
            )
            // currentProgramObserver is registered only on this path and has no flag of its own.
            activity?.tabBarViewModel?.currentProgram?.observe(
                activity as LifecycleOwner,
                playerViewModel.currentProgramObserver
            )
            playerViewModel.currentSongObserverStatus.value =
                CurrentSongObserverStatus.OBSERVING
        }
    }

    /**
     * The tag records the state as a word: "pause" while the play icon shows, "play" while the
     * pause icon shows. Both the mini and the big button change together.
     */
    private fun togglePlayerButtons(isPlaying: Boolean) {
        if (!isPlaying) {
            fragmentPlayerBinding.ivBottomPlay.setImageResource(CommonR.mipmap.play)
            fragmentPlayerBinding.ivBottomPlay.tag = "pause"
            fragmentPlayerBinding.imgPlay.setImageResource(R.drawable.ic_play)
        } else {
            fragmentPlayerBinding.ivBottomPlay.setImageResource(CommonR.mipmap.pause)
            fragmentPlayerBinding.ivBottomPlay.tag = "play"
            fragmentPlayerBinding.imgPlay.setImageResource(CommonR.drawable.ic_pause)
        }
    }


    /**
     * Picks one of three actions from the session state. PLAYING or BUFFERING pauses. PAUSED
     * resumes. Anything else (null, NONE, STOPPED, ERROR) starts the stream. Example: a tap while
     * buffering counts as playing, so it pauses.
     */
    private fun togglePlayer() {
        val playbackState = activity?.mediaServiceConnection?.playbackState?.value
        val isPlaying =
            playbackState != null && (playbackState.state == PlaybackStateCompat.STATE_PLAYING || playbackState.state == PlaybackStateCompat.STATE_BUFFERING)
        val isPaused =
            playbackState != null && playbackState.state == PlaybackStateCompat.STATE_PAUSED
        if (isPlaying) {
            bundle.putString("item_id", "button")
            Util.logFirebaseEvent(
                "stream_pause",
                requireContext(),
                bundle
            )
            // The icons flip at once, before pausePlaying, instead of waiting for the PAUSED state
            // to reach the observer.
            fragmentPlayerBinding.ivBottomPlay.setImageResource(CommonR.mipmap.play)
            fragmentPlayerBinding.ivBottomPlay.tag = "pause"
            fragmentPlayerBinding.imgPlay.setImageResource(R.drawable.ic_play)
            mediaService?.playerHolder?.pausePlaying()
        } else if (isPaused) {
            // Resuming needs a mediaId on the current item. Without one the tap does nothing and
            // the icons stay as they are.
            if (currentItem.description.mediaId != null) {
                activity?.mediaServiceConnection?.transportControls?.play()
            }
        } else {
            bundle.putString("item_id", "button")
            Util.logFirebaseEvent(
                "stream_play",
                requireContext(),
                bundle
            )
            when {
                // The preroll path runs while a preroll unit is configured and the app has not yet
                // recorded a finished preroll. It leaves the icons unchanged and hands the stream
                // to playerPrerollPlay.
                !preRollUrl.isNullOrBlank() && !PlayerApp.appInstance.isPrerollDone -> {
                    // Copied to a local so the mutable property can be smart-cast to non-null for
                    // the coroutine.
                    val player = players
                    if (player != null) {
                        // Read again from settings. If it has become null since onCreate,
                        // togglePlayer returns without starting anything.
                        val prerollUrl =
                            SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll
                                ?: return
                        // Launched on IO in a new scope that the fragment lifecycle does not
                        // cancel.
                        CoroutineScope(Dispatchers.IO).launch {
                            playerPrerollPlay(prerollUrl, this@PlayerFragment, player)
                        }
                    }
                }
                else -> {
                    // Shows the pause icons before playerStreamStart runs. The raw saved_stream
                    // string, possibly null, is passed on unparsed.
                    fragmentPlayerBinding.ivBottomPlay.setImageResource(CommonR.mipmap.pause)
                    fragmentPlayerBinding.ivBottomPlay.tag = "play"
                    fragmentPlayerBinding.imgPlay.setImageResource(CommonR.drawable.ic_pause)
                    val savedStream = PrefsHelper.readString("saved_stream")
                    // A fresh bundle, so the item_id from this event is not carried into later
                    // events.
                    bundle = Bundle()
                    lifecycleScope.launch {
                        playerStreamStart(savedStream, this@PlayerFragment)
                    }
                }
            }


        }

    }

    private fun toggleMenu() {
        if (isMenuShowing) {
            hideMenu()
        } else {
            isMenuShowing = true
            fragmentPlayerBinding.menuOptions.visibility = View.VISIBLE
        }
    }

    fun hideMenu() {
        isMenuShowing = false
        fragmentPlayerBinding.menuOptions.visibility = View.GONE
    }


    /**
     * Dispatches the code set by each click listener: 1 artist, 2 music list, 3 program, 4 like, 5
     * dislike, 6 previous, 7 next, 8 rewind, 9 forward, 10 episode, 11 ad link, 12 title tap.
     */
    private fun itemClicked(code: Int) {
        hideMenu()
        when (code) {
            1 -> {
                playerViewModel.currentTrack?.let { music ->
                    if (music.songId?.isNotEmpty() == true){
                        val artistDetailsFragment = ArtistDetailsFragment.newInstance(music)
                        activity?.replaceFragment(artistDetailsFragment)
                        val tabbar = activity?.tabbarContainerBinding
                        tabbar?.slider?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                    }

                }
            }
            2 -> {
                val musicFragment = MusicFragment()
                val playerData = SettingsDataManager.playerData
                // Without playerData the MusicFragment opens with no arguments and the service
                // station is left unchanged.
                if (playerData != null) {
                    val data = Bundle()
                    // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 1.
                    // Example: three players pass the station id; one player or no main data pass
                    // an empty bundle.
                    if ((SettingsDataManager.mainData?.players?.size ?: 0 > 1)) {
                        data.putBoolean("isFromStation", true)
                        data.putString("stationId", playerData.id.toString())
                    }
                    musicFragment.arguments = data
                    // The station is set on the PlayerService singleton before the music screen is
                    // shown.
                    PlayerService.playerServiceInstance.setStationInfo(playerData)
                }
                activity?.replaceFragment(musicFragment)
                val tabbar = activity?.tabbarContainerBinding
                tabbar?.slider?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                // The panel collapses and the back button is hidden after the music fragment
                // replaces the current content.
                activity?.hideBackButton()
            }
            3 -> {
                val programDetailsFragment = ProgramDetailsFragment()
                activity?.replaceFragment(programDetailsFragment)
                activity?.tabbarContainerBinding?.slider?.panelState =
                    SlidingUpPanelLayout.PanelState.COLLAPSED
            }
            4 -> {
                likeSong()
            }
            5 -> {
                dislikeSong()
            }
            6 -> {
                skipToPrevious()
            }
            7 -> {
                skipToNext()
            }
            8 -> {
                rewind()
            }
            9 -> {
                fastForward()
            }
            10 -> {
                showEpisodeInfo()
            }
            11 -> {
                // The ad link comes from the current item's "ad_url" metadata. A missing URL
                // returns without opening anything. startActivity throws ActivityNotFoundException
                // when no app can view the URI.
                val urlString = currentItem.getString("ad_url")
                val uri = urlString?.toUri()?: return
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
            12 -> {
                // Compares the shown text with the literal "Advertisement", so the link opens only
                // while the title holds exactly that text.
                if (fragmentPlayerBinding.tvSongTitle.text == "Advertisement"){
                    val urlString = currentItem.getString("ad_url")
                    val uri = urlString?.toUri()?: return
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
            }
        }
    }


    /**
     * Each call cancels the previous collector, starts a new one and returns its Job. With no
     * player it finishes at once. playerProgress is shared across all emissions of this one job.
     */
    private fun audioProgressJob(): Job = lifecycleScope.launch {
        // An IntRef passed by reference lets updateAudioProgress keep a value across calls within
        // this one collector.
        val playerProgress: Ref.IntRef = Ref.IntRef()
        mediaService?.playerHolder?.player?.let {
            // collectLatest cancels an unfinished updateAudioProgress call when a newer position
            // arrives.
            mediaService?.audioProgress(it)?.collectLatest { position ->
                updateAudioProgress(position, playerProgress)
            }
        }
    }.also { progressJob?.cancel(); progressJob = it }

    override fun onResume() {
        // A later resume of the same view keeps the observers its first resume registered.
        if (viewObserversAdded) {
            updateRatingStatus()
            super.onResume()
            return
        }
        viewObserversAdded = true
        // Bound to viewLifecycleOwner, so it is removed when the view is destroyed. After each
        // state branch, updateMenuItems runs as well.
        activity?.mediaServiceConnection?.playbackState?.observe(viewLifecycleOwner) {
            when (it.state) {

                // NONE means nothing is loaded yet. The play button returns, and the song observer
                // is registered again with this fragment as owner if onDestroyView or an episode
                // had removed it.
                PlaybackStateCompat.STATE_NONE -> {
                    fragmentPlayerBinding.progressBar.visibility = View.GONE
                    fragmentPlayerBinding.progressBar.isIndeterminate = false
                    fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                    updateRatingStatus()
                    updateExpandedPlayerButtons()
                    if (playerViewModel.currentSongObserverStatus.value ==
                        CurrentSongObserverStatus.NOT_OBSERVING
                    ) {
                        activity?.tabBarViewModel?.currentSongPlaying?.observe(
                            this@PlayerFragment,
                            playerViewModel.currentSongObserver
                        )
                        // Set with value, not postValue, so the flag changes at once and no other
                        // owner registers the same observer in between.
                        playerViewModel.currentSongObserverStatus.value =
                            CurrentSongObserverStatus.OBSERVING
                    }
                }
                // The spinner shows only for an episode whose player is not yet playing. Radio
                // buffering and an episode that is already playing both keep the play button.
                // Example: an episode starting from stopped shows the spinner.
                PlaybackStateCompat.STATE_BUFFERING -> {
                    if (currentItem.description.mediaId == "Episode Details") {
                        if (mediaService?.playerHolder?.player?.isPlaying == false) {
                            fragmentPlayerBinding.progressBar.visibility = View.VISIBLE
                            fragmentPlayerBinding.progressBar.isIndeterminate = true
                            fragmentPlayerBinding.ivBottomPlay.visibility = View.GONE
                        } else {
                            fragmentPlayerBinding.progressBar.visibility = View.GONE
                            fragmentPlayerBinding.progressBar.isIndeterminate = false
                            fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                        }
                    } else {
                        fragmentPlayerBinding.progressBar.visibility = View.GONE
                        fragmentPlayerBinding.progressBar.isIndeterminate = false
                        fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                    }
                    // The menu is refreshed again through updateMenuItemsAfterDelay, in addition
                    // to the immediate updateMenuItems after this when.
                    lifecycleScope.launch {
                        updateMenuItemsAfterDelay()
                    }
                }
                PlaybackStateCompat.STATE_PLAYING -> {
                    fragmentPlayerBinding.progressBar.visibility = View.GONE
                    fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                    lifecycleScope.launch {
                        refreshSongOnResume()
                    }
                    // Once playing, the station in SettingsDataManager becomes the toggle target,
                    // replacing a stream read from saved_stream.
                    SettingsDataManager.playerData?.let { playerData ->
                        players = playerData
                    }
                    // For episodes the song observer is removed and the flag reset, so song
                    // updates from the radio side do not overwrite episode titles.
                    if (currentItem.description.mediaId == "Episode Details") {
                        activity?.tabBarViewModel?.currentSongPlaying?.removeObserver(playerViewModel.currentSongObserver)
                        playerViewModel.currentSongObserverStatus.value =
                            CurrentSongObserverStatus.NOT_OBSERVING
                        fragmentPlayerBinding.tvNowPlaying.text = context?.getString(CommonR.string.playing_now)
                    }else {
                        // Radio items re-register the song observer only if it was off. The on-air
                        // or playing-now label is set only in that case; otherwise it keeps its
                        // current text.
                        if (playerViewModel.currentSongObserverStatus.value ==
                            CurrentSongObserverStatus.NOT_OBSERVING){
                            activity?.tabBarViewModel?.currentSongPlaying?.observe(
                                this@PlayerFragment,
                                playerViewModel.currentSongObserver
                            )
                            playerViewModel.currentSongObserverStatus.value =
                                CurrentSongObserverStatus.OBSERVING
                            fragmentPlayerBinding.tvNowPlaying.text = if (playerViewModel.currentProgram?.data?.programName.isNullOrEmpty()
                                    .not()) {
                                context?.getString(CommonR.string.on_air_now)
                            }else {
                                context?.getString(CommonR.string.playing_now)
                            }
                        }
                    }
                }
                PlaybackStateCompat.STATE_PAUSED -> {
                    fragmentPlayerBinding.progressBar.visibility = View.GONE
                    fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                    togglePlayerButtons(false)
                    // Restarts the progress collector, so the seek position stays current while
                    // paused.
                    audioProgressJob()
                    fragmentPlayerBinding.imgMenu.visibility = View.VISIBLE

                    // These checks are case-sensitive. No branch hides the buttons, so with both
                    // features disabled they keep whatever visibility they had.
                    if (SettingsDataManager.appData?.featuresSongLikes.equals(FeatureStatus.ENABLED.value) &&
                        SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.ENABLED.value)){
                        fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                        fragmentPlayerBinding.imgDisLike.visibility = View.VISIBLE
                    }else if (SettingsDataManager.appData?.featuresSongLikes.equals(FeatureStatus.ENABLED.value) &&
                        SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.DISABLED.value)){
                        fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                    }

                    // Episodes skip the button, rating and observer refresh that radio items get
                    // here.
                    if (currentItem.description.mediaId != "Episode Details") {
                        updateExpandedPlayerButtons()
                        updateRatingStatus()
                        if (playerViewModel.currentSongObserverStatus.value ==
                            CurrentSongObserverStatus.NOT_OBSERVING
                        ) {
                            activity?.tabBarViewModel?.currentSongPlaying?.observe(
                                this@PlayerFragment,
                                playerViewModel.currentSongObserver
                            )
                            playerViewModel.currentSongObserverStatus.value =
                                CurrentSongObserverStatus.OBSERVING
                        }
                    }


                }
                // STOPPED resets everything to the idle radio look: play icons, ratings, transport
                // buttons, song observer, regenerated radio metadata and a hidden seek bar at 0.
                PlaybackStateCompat.STATE_STOPPED -> {
                    fragmentPlayerBinding.progressBar.visibility = View.GONE
                    fragmentPlayerBinding.progressBar.isIndeterminate = false
                    fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                    togglePlayerButtons(false)
                    updateRatingStatus()
                    updateExpandedPlayerButtons()
                    if (playerViewModel.currentSongObserverStatus.value ==
                        CurrentSongObserverStatus.NOT_OBSERVING
                    ) {
                        activity?.tabBarViewModel?.currentSongPlaying?.observe(
                            this@PlayerFragment,
                            playerViewModel.currentSongObserver
                        )
                        playerViewModel.currentSongObserverStatus.value =
                            CurrentSongObserverStatus.OBSERVING
                    }
                    lifecycleScope.launch {
                        generateRadioMetadata()
                    }
                    fragmentPlayerBinding.seekBar.progress = 0
                    fragmentPlayerBinding.seekBar.visibility = View.GONE
                }
                PlaybackStateCompat.STATE_ERROR -> {
                    fragmentPlayerBinding.progressBar.visibility = View.GONE
                    fragmentPlayerBinding.progressBar.isIndeterminate = false
                    fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                    togglePlayerButtons(false)
                }
                else -> {

                }
            }
            // Runs for every emitted state, unlisted ones included, in a Main scope that is not
            // tied to the view.
            CoroutineScope(Dispatchers.Main).launch {
                updateMenuItems()
            }

        }
        updateRatingStatus()
        // This observer is separate from playerViewModel.currentSongObserver and is bound to the
        // view. Episodes skip the feature checks and only refresh rating status.
        activity?.tabBarViewModel?.currentSongPlaying?.observe(viewLifecycleOwner) {
            if (currentItem.description.mediaId != "Episode Details") {
                // Branch order decides the outcome. Example: likes ENABLED with dislikes DISABLED
                // and enabledBookmark "false" or "true" reaches resetLikeButtons. Only an
                // enabledBookmark of any other value reaches the updateLikesCount branch.
                if (SettingsDataManager.appData?.featuresSongLikes.equals(FeatureStatus.ENABLED.value) &&
                    SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.ENABLED.value)){
                    CoroutineScope(Dispatchers.IO).launch {
                        showLikeButtons(it)
                    }
                    updateRatingStatus()
                    // Returning here skips the trailing updateRatingStatus, so it runs once for
                    // this emission.
                    return@observe
                }else if (SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.DISABLED.value) &&
                    getString(R.string.enabledBookmark) == "false"){
                    CoroutineScope(Dispatchers.IO).launch {
                        resetLikeButtons(it)
                    }
                }else if (SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.DISABLED.value) &&
                    getString(R.string.enabledBookmark) == "true"){
                    CoroutineScope(Dispatchers.IO).launch {
                        resetLikeButtons(it)
                    }
                }else if (SettingsDataManager.appData?.featuresSongLikes.equals(FeatureStatus.DISABLED.value) &&
                    SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.ENABLED.value)){
                    CoroutineScope(Dispatchers.IO).launch {
                        resetLikeButtons(it)
                    }
                    updateRatingStatus()
                    return@observe
                }else if (SettingsDataManager.appData?.featuresSongLikes.equals(FeatureStatus.ENABLED.value) &&
                    SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.DISABLED.value)){
                    CoroutineScope(Dispatchers.IO).launch {
                        updateLikesCount(it)
                    }
                }

            }
            // Reached by episodes, by the reset branches and by the likes-count branch.
            updateRatingStatus()
        }

        // The votedSong observer is registered inside a Main coroutine, so the registration
        // happens one dispatch later than the others. It is still bound to the view.
        CoroutineScope(Dispatchers.Main).launch {
            activity?.tabBarViewModel?.votedSong?.observe(viewLifecycleOwner){
                onLikedSongsChanged(it)
            }
        }


        // A metadata change redraws the song only while the session is playing or buffering.
        // Paused or stopped changes are left to the playback-state branches.
        currentItemLiveData.observe(viewLifecycleOwner) {
            if (activity?.mediaServiceConnection?.playbackState?.value != null &&
                (activity?.mediaServiceConnection?.playbackState?.value!!.state == PlaybackStateCompat.STATE_PLAYING
                        ||
                        activity?.mediaServiceConnection?.playbackState?.value!!.state == PlaybackStateCompat.STATE_BUFFERING)
            ) {
                updateCurrentSongWhenPlays()
            }
        }
        // The base onResume is called last, after every observer above is in place.
        super.onResume()

    }

    /**
     * Works in two phases. First it derives ratingLike and ratingDislike and styles the like and
     * dislike icons. Then it sets the transport buttons from the current item's mediaId, falling
     * back to the session state.
     */
    private fun updateExpandedPlayerButtons() {
        // likes and dislikes only apply when the current player has a now-playing URL
        ratingLike = if (SettingsDataManager.appData?.featuresSongLikes?.equals(FeatureStatus.ENABLED.value) == true &&
                SettingsDataManager.mainData?.players?.firstOrNull { it.id == (currentPlayerId.value?.toIntOrNull() ?: -1) }?.npUrl?.isNotEmpty() == true){
            // With likes on and a now-playing URL, disabled dislikes pick the like style from
            // enabledBookmark: "false" gives a heart, "true" a bookmark. Enabled dislikes, or any
            // other resource value, give a thumbs up.
            if (SettingsDataManager.appData?.featuresSongLikes?.equals(FeatureStatus.ENABLED.value) == true &&
                SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.DISABLED.value) &&
                context?.getString(R.string.enabledBookmark) == "false") {
                RatingEnum.LIKEISHEARTH
            } else if (SettingsDataManager.appData?.featuresSongLikes?.equals(FeatureStatus.ENABLED.value) == true &&
                SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.DISABLED.value) &&
                context?.getString(R.string.enabledBookmark) == "true"){
                RatingEnum.LIKEISBOOKMARK
            } else{
                RatingEnum.LIKEISTHUMBSUP
            }
        }else{
            RatingEnum.LIKEISDISABLED
        }
        // currentPlayerId is parsed with toIntOrNull and falls back to -1. A null or non-numeric
        // id then matches a player only if one has id -1, and otherwise disables dislikes.
        ratingDislike = if (SettingsDataManager.appData?.featuresSongDislikes?.equals(FeatureStatus.ENABLED.value) == true &&
            SettingsDataManager.mainData?.players?.firstOrNull { it.id == (currentPlayerId.value?.toIntOrNull() ?: -1) }?.npUrl?.isNotEmpty() == true){
            RatingEnum.DISLIKEISTHUMBSDOWN
        }else{
            RatingEnum.DISLIKEISDISABLED
        }
        // In every style the drawable is replaced only when its constantState differs from the
        // target resource, and all of them are tinted white with SRC_IN. LIKEISDISABLED hides the
        // button but still resets it to the thumbs-up image.
        when (ratingLike) {
            RatingEnum.LIKEISTHUMBSUP -> {
                // thumbs up
                fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                if (fragmentPlayerBinding.imgLike.drawable.constantState != ContextCompat.getDrawable(requireContext(), R.drawable.ic_thumb_up)?.constantState) {
                    fragmentPlayerBinding.imgLike.setImageResource(R.drawable.ic_thumb_up)
                }
                fragmentPlayerBinding.imgLike.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        CommonR.color.white
                    ), PorterDuff.Mode.SRC_IN
                )
            }
            RatingEnum.LIKEISHEARTH -> {
                // heart
                fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                if (fragmentPlayerBinding.imgLike.drawable.constantState != ContextCompat.getDrawable(requireContext(), R.drawable.ic_cart_heart)?.constantState) {
                    fragmentPlayerBinding.imgLike.setImageResource(R.drawable.ic_cart_heart)
                }
                fragmentPlayerBinding.imgLike.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        CommonR.color.white
                    ), PorterDuff.Mode.SRC_IN
                )
            }
            RatingEnum.LIKEISBOOKMARK -> {
                // bookmark
                fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                if (fragmentPlayerBinding.imgLike.drawable.constantState != ContextCompat.getDrawable(requireContext(), R.drawable.ic_bookmark)?.constantState) {
                    fragmentPlayerBinding.imgLike.setImageResource(R.drawable.ic_bookmark)
                }
                fragmentPlayerBinding.imgLike.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        CommonR.color.white
                    ), PorterDuff.Mode.SRC_IN
                )
            }
            RatingEnum.LIKEISDISABLED -> {
                // thumbs up
                fragmentPlayerBinding.imgLike.visibility = View.GONE
                if (fragmentPlayerBinding.imgLike.drawable.constantState != ContextCompat.getDrawable(requireContext(), R.drawable.ic_thumb_up)?.constantState) {
                    fragmentPlayerBinding.imgLike.setImageResource(R.drawable.ic_thumb_up)
                }
                fragmentPlayerBinding.imgLike.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        CommonR.color.white
                    ), PorterDuff.Mode.SRC_IN
                )
            }
            else -> {
            }
        }

        when (ratingDislike) {
            RatingEnum.DISLIKEISTHUMBSDOWN -> {
                // thumbs down
                fragmentPlayerBinding.imgDisLike.visibility = View.VISIBLE
                if (fragmentPlayerBinding.imgDisLike.drawable.constantState != ContextCompat.getDrawable(requireContext(), R.drawable.ic_thumb_down)?.constantState) {
                    fragmentPlayerBinding.imgDisLike.setImageResource(R.drawable.ic_thumb_down)
                }
                fragmentPlayerBinding.imgDisLike.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        CommonR.color.white
                    ), PorterDuff.Mode.SRC_IN
                )
            }
            // A hidden dislike button is still reset to the thumbs-down image and tint, so it is
            // ready if the feature is enabled later.
            RatingEnum.DISLIKEISDISABLED -> {
                fragmentPlayerBinding.imgDisLike.visibility = View.GONE
                if (fragmentPlayerBinding.imgDisLike.drawable.constantState != ContextCompat.getDrawable(requireContext(), R.drawable.ic_thumb_down)?.constantState) {
                    fragmentPlayerBinding.imgDisLike.setImageResource(R.drawable.ic_thumb_down)
                }
                fragmentPlayerBinding.imgDisLike.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        CommonR.color.white
                    ), PorterDuff.Mode.SRC_IN
                )
            }
            else -> {
            }
        }

        // "Radio Details" and "Episode Details" both return early. Only other mediaIds, null
        // included, reach the state-based fallback at the end.
        when (currentItem.description.mediaId) {
            "Radio Details" -> {
                // The "player_id" string is parsed with toInt, which throws NumberFormatException
                // on a non-numeric value.
                if (currentItem.getString("player_id") != null) {
                    val player = SettingsDataManager.mainData?.players?.firstOrNull { it.id == currentItem.getString("player_id")?.toInt() }
                    if (player != null) {
                        // The matched player becomes the PlayerService station, and radio items
                        // get the 30-second skip icons.
                        PlayerService.playerServiceInstance.setPlayStation(player)
                        fragmentPlayerBinding.tvPlayerTitle.text = player.name
                        fragmentPlayerBinding.imgBack10.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_rewind_30
                            )
                        )
                        fragmentPlayerBinding.imgForward10.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_fast_forward_30
                            )
                        )
                        val streams = player.streams
                        // Narrow screens (width up to 320) with both likes and dislikes enabled
                        // show the skip pair instead of previous and next. Example: width 320 with
                        // skipPrevious and skipNext filled shows back and forward and leaves
                        // previous and next as they were.
                        if (screenWidth <= 320 &&
                            SettingsDataManager.appData?.featuresSongLikes.equals(FeatureStatus.ENABLED.value) &&
                            SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.ENABLED.value)
                        ) {
                            if (streams.skipPrevious.isNotEmpty() && streams.skipNext.isNotEmpty()) {
                                fragmentPlayerBinding.imgBack10.visibility = View.VISIBLE
                                fragmentPlayerBinding.imgForward10.visibility = View.VISIBLE
                            } else if(streams.skipForward30.isNotEmpty() && streams.skipBack30.isNotEmpty()){
                                fragmentPlayerBinding.imgBack10.visibility = View.VISIBLE
                                fragmentPlayerBinding.imgForward10.visibility = View.VISIBLE
                            }else{
                                // Neither full pair is available, so each button follows its own
                                // stream list on the narrow screen too.
                                fragmentPlayerBinding.imgPrevious.visibility = if (streams.skipPrevious.isNotEmpty()) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                                fragmentPlayerBinding.imgBack10.visibility = if (streams.skipBack30.isNotEmpty()) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                                fragmentPlayerBinding.imgForward10.visibility = if (streams.skipForward30.isNotEmpty()) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                                fragmentPlayerBinding.imgNext.visibility = if (streams.skipNext.isNotEmpty()) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                            }
                        }else{
                            // Wider screens, or only one rating feature enabled: each transport
                            // button is visible exactly when its stream list is non-empty.
                            fragmentPlayerBinding.imgPrevious.visibility = if (streams.skipPrevious.isNotEmpty()) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                            fragmentPlayerBinding.imgBack10.visibility = if (streams.skipBack30.isNotEmpty()) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                            fragmentPlayerBinding.imgForward10.visibility = if (streams.skipForward30.isNotEmpty()) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                            fragmentPlayerBinding.imgNext.visibility = if (streams.skipNext.isNotEmpty()) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }

                    } else {
                        // No player matches the id, so only a log line is written and every button
                        // keeps its state.
                        Log.e("TAG", "updateExpandedPlayerButtons: player not found ")
                    }
                } else {
                    // Without a player_id in the metadata, the station comes from currentPlayerId.
                    // A null id matches no player, and a non-numeric one throws in toInt.
                    val id = currentPlayerId.value
                    val player =
                        SettingsDataManager.mainData?.players?.firstOrNull { it.id == id?.toInt() }
                    if (player != null) {
                        PlayerService.playerServiceInstance.setPlayStation(player)
                        fragmentPlayerBinding.tvPlayerTitle.text = player.name
                    }
                }

                return
            }
            "Episode Details" -> {
                // Episodes always show all four transport buttons with the 10-second skip icons,
                // and hide likes, dislikes and the likes count.
                fragmentPlayerBinding.imgPrevious.visibility = View.VISIBLE
                fragmentPlayerBinding.imgBack10.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_rewind_10
                    )
                )
                fragmentPlayerBinding.imgBack10.visibility = View.VISIBLE
                fragmentPlayerBinding.imgForward10.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_fast_forward_10
                    )
                )
                fragmentPlayerBinding.imgForward10.visibility = View.VISIBLE
                fragmentPlayerBinding.imgNext.visibility = View.VISIBLE

                fragmentPlayerBinding.imgLike.visibility = View.GONE
                fragmentPlayerBinding.imgDisLike.visibility = View.GONE
                fragmentPlayerBinding.tvLikesCount.visibility = View.GONE

                return
            }
        }
        // Other items (for example an advertisement or an empty item) show the transport buttons
        // only in STATE_NONE, taken from the selected stream. Any other state hides the transport
        // and rating buttons.
        if (activity?.mediaServiceConnection?.playbackState?.value?.state == PlaybackStateCompat.STATE_NONE) {
            if (players?.streams?.skipBack30?.isNotEmpty() == true) {
                fragmentPlayerBinding.imgBack10.visibility = View.VISIBLE
            } else {
                fragmentPlayerBinding.imgBack10.visibility = View.GONE
            }
            if (players?.streams?.skipForward30?.isNotEmpty() == true) {
                fragmentPlayerBinding.imgForward10.visibility = View.VISIBLE
            } else {
                fragmentPlayerBinding.imgForward10.visibility = View.GONE
            }
            if (players?.streams?.skipPrevious?.isNotEmpty() == true) {
                fragmentPlayerBinding.imgPrevious.visibility = View.VISIBLE
            } else {
                fragmentPlayerBinding.imgPrevious.visibility = View.GONE
            }
            if (players?.streams?.skipNext?.isNotEmpty() == true) {
                fragmentPlayerBinding.imgNext.visibility = View.VISIBLE
            } else {
                fragmentPlayerBinding.imgNext.visibility = View.GONE
            }
        } else {
            fragmentPlayerBinding.imgPrevious.visibility = View.GONE
            fragmentPlayerBinding.imgBack10.visibility = View.GONE
            fragmentPlayerBinding.imgForward10.visibility = View.GONE
            fragmentPlayerBinding.imgNext.visibility = View.GONE

            fragmentPlayerBinding.imgLike.visibility = View.GONE
            fragmentPlayerBinding.imgDisLike.visibility = View.GONE
        }
    }

    /**
     * Sends a positive thumb rating to the media-service callback, then dims the buttons and
     * blocks further taps on both. Neither button is made clickable again here.
     */
    private fun likeSong() {
        lifecycleScope.launch {
            mediaService?.callbackCompat?.onSetRating(RatingCompat.newThumbRating(true))
           // When dislikes are available the dislike button dims to a quarter alpha. In heart or
           // bookmark mode the like button itself dims instead.
           if (ratingDislike != RatingEnum.DISLIKEISDISABLED) {
               fragmentPlayerBinding.imgDisLike.alpha = 0.25f
               fragmentPlayerBinding.imgLike.alpha = 1f
           }else{
               fragmentPlayerBinding.imgLike.alpha = 0.25f
           }
            fragmentPlayerBinding.imgLike.isClickable = false
            fragmentPlayerBinding.imgDisLike.isClickable = false
            // onLikeSaved runs on IO in a scope not tied to the fragment.
            // updateExpandedPlayerButtons then reapplies visibility without waiting for it.
            CoroutineScope(Dispatchers.IO).launch {
                onLikeSaved(this@PlayerFragment)
            }
            updateExpandedPlayerButtons()
        }
    }

    /**
     * Mirrors likeSong with a negative thumb rating, but calls neither onLikeSaved nor
     * updateExpandedPlayerButtons.
     */
    private fun dislikeSong() {
        lifecycleScope.launch {
            mediaService?.callbackCompat?.onSetRating(RatingCompat.newThumbRating(false))
            fragmentPlayerBinding.imgLike.alpha = 0.25f
            fragmentPlayerBinding.imgDisLike.alpha = 1f
            fragmentPlayerBinding.imgLike.isClickable = false
            fragmentPlayerBinding.imgDisLike.isClickable = false
        }
    }

    /**
     * These four transport helpers forward to the media-service callback inside lifecycleScope.
     * With no service they do nothing.
     */
    private fun skipToPrevious() {
        lifecycleScope.launch {
            mediaService?.callbackCompat?.onSkipToPrevious()
        }
    }

    private fun skipToNext() {
        lifecycleScope.launch {
            mediaService?.callbackCompat?.onSkipToNext()
        }
    }

    private fun rewind() {
        lifecycleScope.launch {
            mediaService?.callbackCompat?.onRewind()
        }
    }

    private fun fastForward() {
        lifecycleScope.launch {
            mediaService?.callbackCompat?.onFastForward()
        }

    }


    /**
     * Redraws the screen from the current metadata item in a fixed order: buttons, ratings, menu,
     * text, artwork, notification bitmap, play icons, then seek bar. It is called from the
     * metadata observer and from onViewStateRestored.
     */
    fun updateCurrentSongWhenPlays() {
            fragmentPlayerBinding.progressBar.visibility = View.GONE
            updateExpandedPlayerButtons()
            updateRatingStatus()
            updateMenuItems()
            // An empty title is taken to mean an advertisement, and both title views show the
            // advertisement text.
            fragmentPlayerBinding.tvSong.text =
                if (currentItem.description.title.isNullOrEmpty()
                ) getString(R.string.advertisement_text)
                else currentItem.description.title
            fragmentPlayerBinding.tvArtist.text =
                currentItem.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
            fragmentPlayerBinding.tvSongTitle.text =
                if (currentItem.description.title.isNullOrEmpty()
                ) getString(R.string.advertisement_text)
                else currentItem.description.title
            fragmentPlayerBinding.tvArtistTitle.text =
                currentItem.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
            // Album art goes to the small thumbnail as is. The large artwork swaps "100x100" for a
            // square size from the screen width; for example, a 1080-pixel width requests
            // 1080x1080. URLs without that text load unchanged.
            if (!currentItem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
                    .isNullOrEmpty()
            ) {
                Glide.with(requireContext())
                    .load(currentItem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI))
                    .override(150, 150)
                    .into(fragmentPlayerBinding.imgPlayer)
                fragmentPlayerBinding.imageSong.setPadding(ptToPx(4), 0, 0, 0)
                val displayMetrics = Resources.getSystem().displayMetrics
                val width: Int = displayMetrics.widthPixels
                val height: Int = displayMetrics.widthPixels
                val imageSize = "${width}x${height}"
                val imageUrl = currentItem.getString(
                    MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI
                )?.replace(
                    "100x100",
                    imageSize,
                    false
                )
                Glide.with(requireContext())
                    .load(imageUrl)
                    .override(256, 256)
                    .into(fragmentPlayerBinding.imageSong)
            } else {
                // Without album art, both images fall back to the PlayerService station logo.
                Glide.with(requireContext())
                    .load(PlayerService.playerServiceInstance.getPlayStation()?.logo)
                    .override(150, 150)
                    .into(fragmentPlayerBinding.imgPlayer)
                fragmentPlayerBinding.imageSong.setPadding(ptToPx(4), 0, 0, 0)
                Glide.with(requireContext())
                    .load(PlayerService.playerServiceInstance.getPlayStation()?.logo)
                    .override(256, 256)
                    .into(fragmentPlayerBinding.imageSong)
            }
            // The bitmap is built off the main thread. A path starting with "/data/" is decoded
            // from local storage and anything else is downloaded; the result, even null, goes to
            // updateSongBitmap on Main.
            lifecycleScope.launch(Dispatchers.IO) {

                if (currentItem
                        .getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
                        .isNullOrEmpty().not()){

                    val imgUrl = currentItem
                        .getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
                    val songBitmap = when {
                        imgUrl == null -> null
                        imgUrl.startsWith("/data/") -> {
                            val file = File(imgUrl)
                            BitmapFactory.decodeFile(file.absolutePath)
                        }
                        else -> {
                            Util.getBitmapFromURL(imgUrl)
                        }
                    }
                    withContext(Dispatchers.Main) {
                        updateSongBitmap(songBitmap, this@PlayerFragment)
                    }
                } else  if (PlayerService.playerServiceInstance.getPlayStation()?.logo.isNullOrEmpty().not()) {
                    val logoBitmap = getBitmapFromURL(
                        PlayerService.playerServiceInstance.getPlayStation()?.logo
                    )
                    if (logoBitmap != null) {
                        withContext(Dispatchers.Main) {
                            updateSongBitmap(logoBitmap, this@PlayerFragment)
                        }
                    }
                }

            }

        // The icons follow the player's own isPlaying. A missing player compares unequal to true
        // and shows the play icon.
        if (mediaService?.playerHolder?.player?.isPlaying == true) {
            togglePlayerButtons(true)
        } else {
            togglePlayerButtons(false)
        }

        // Both branches reset progress to 0 and restart the progress collector. Only the seek bar
        // and the likes count switch visibility.
        if (currentItem.description.mediaId == "Episode Details"){
            fragmentPlayerBinding.seekBar.visibility = View.VISIBLE
            fragmentPlayerBinding.seekBar.progress = 0
            fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
            audioProgressJob()
        }else{
            fragmentPlayerBinding.seekBar.visibility = View.GONE
            fragmentPlayerBinding.seekBar.progress = 0
            fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
            audioProgressJob()
        }
    }

    /**
     * Reads the current song on IO in a scope not tied to the view, and does each UI step on Main.
     * An empty or missing songId hides the rating buttons; otherwise the stored vote decides
     * between applyLikedSongRating and onRatingNotLiked.
     */
    fun updateRatingStatus() {
        CoroutineScope(Dispatchers.IO).launch {
            if (activity?.tabBarViewModel?.currentSongPlaying?.value?.songId.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    hideRatingButtons()
                }
                return@launch
            }
            val songId = activity?.tabBarViewModel?.currentSongPlaying?.value?.songId
            if (songId == null) {
                withContext(Dispatchers.Main) {
                    updateCurrentSongAfterDelay()
                }
                return@launch
            }
            // getLikedSong looks up this song's stored vote. A null result means no vote is
            // stored.
            val liked = activity?.tabBarViewModel?.getLikedSong(songId)
            if (liked != null) {
                withContext(Dispatchers.Main) {
                    applyLikedSongRating(liked)
                }
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    onRatingNotLiked(this@PlayerFragment)
                }
            }
        }
    }

    /**
     * Unbinds first, then removes the song observer, so its callbacks stop reaching this binding.
     * The flags then let the next view register the song observer and its own observers again.
     */
    override fun onDestroyView() {
        fragmentPlayerBinding.unbind()
        activity?.tabBarViewModel?.currentSongPlaying?.removeObserver(
            playerViewModel.currentSongObserver
        )
        playerViewModel.currentSongObserverStatus.value = CurrentSongObserverStatus.NOT_OBSERVING
        viewObserversAdded = false
        super.onDestroyView()
    }

    /**
     * Parses the episode JSON from the activity into an ItemModel and passes it as the
     * Serializable "episode" argument, then collapses the panel so the details screen shows.
     */
    fun showEpisodeInfo() {
        val podcastDetailsFragment = PodcastDetailsFragment()
        val data = Bundle().apply {
            val json: String =
                activity?.currentEpisodeBlocking ?: ""
            val gson = Gson()
            val episodeData = gson.fromJson(json, ItemModel::class.java)
            putSerializable("episode", episodeData)
        }
        podcastDetailsFragment.arguments = data
        activity?.replaceFragment(podcastDetailsFragment)
        activity?.tabbarContainerBinding?.slider?.panelState =
            SlidingUpPanelLayout.PanelState.COLLAPSED
    }

    /**
     * While playing or buffering, advertisements show only the ad link and episodes only episode
     * info. Otherwise a program name shows program info, and its absence shows artist and song.
     * Example: a paused advertisement skips the ad-only case.
     */
    fun updateMenuItems() {
        if (activity?.mediaServiceConnection?.playbackState?.value != null &&
            (activity?.mediaServiceConnection?.playbackState?.value!!.state == PlaybackStateCompat.STATE_PLAYING
                    || activity?.mediaServiceConnection?.playbackState?.value!!.state == PlaybackStateCompat.STATE_BUFFERING)
        ) {
            when (currentItem.description.mediaId) {
                "Advertisement" -> {
                    fragmentPlayerBinding.menuAdUrl.visibility = View.VISIBLE
                    fragmentPlayerBinding.menuArtist.visibility = View.GONE
                    fragmentPlayerBinding.menuSong.visibility = View.GONE
                    fragmentPlayerBinding.menuEpisodeInfo.visibility = View.GONE
                    fragmentPlayerBinding.menuProgramInfo.visibility = View.GONE

                    return
                }
                "Episode Details" -> {
                    fragmentPlayerBinding.menuEpisodeInfo.visibility = View.VISIBLE
                    fragmentPlayerBinding.menuArtist.visibility = View.GONE
                    fragmentPlayerBinding.menuSong.visibility = View.GONE
                    fragmentPlayerBinding.menuAdUrl.visibility = View.GONE
                    fragmentPlayerBinding.menuProgramInfo.visibility = View.GONE

                    return
                }
            }
            fragmentPlayerBinding.menuAdUrl.visibility = View.GONE
            fragmentPlayerBinding.menuEpisodeInfo.visibility = View.GONE


            // isNullOrBlank treats a whitespace-only program name as no program here, while the
            // now-playing label checks use isNullOrEmpty and count it as a program.
            if (playerViewModel.currentProgram?.data?.programName.isNullOrBlank()
                    .not()
            ) {
                fragmentPlayerBinding.menuProgramInfo.visibility = View.VISIBLE
                fragmentPlayerBinding.menuArtist.visibility = View.GONE
                fragmentPlayerBinding.menuSong.visibility = View.GONE
            } else {
                fragmentPlayerBinding.menuProgramInfo.visibility = View.GONE
                fragmentPlayerBinding.menuArtist.visibility = View.VISIBLE
                fragmentPlayerBinding.menuSong.visibility = View.VISIBLE
            }
        }else {
            if (currentItem.description.mediaId == "Episode Details") {
                fragmentPlayerBinding.menuEpisodeInfo.visibility = View.VISIBLE
                fragmentPlayerBinding.menuArtist.visibility = View.GONE
                fragmentPlayerBinding.menuSong.visibility = View.GONE
                fragmentPlayerBinding.menuAdUrl.visibility = View.GONE
                fragmentPlayerBinding.menuProgramInfo.visibility = View.GONE

            } else {

                fragmentPlayerBinding.menuAdUrl.visibility = View.GONE
                fragmentPlayerBinding.menuEpisodeInfo.visibility = View.GONE
                if (playerViewModel.currentProgram?.data?.programName.isNullOrBlank()
                        .not()
                ) {
                    fragmentPlayerBinding.menuArtist.visibility = View.GONE
                    fragmentPlayerBinding.menuSong.visibility = View.GONE
                    fragmentPlayerBinding.menuProgramInfo.visibility = View.VISIBLE
                } else {
                    fragmentPlayerBinding.menuProgramInfo.visibility = View.GONE
                    fragmentPlayerBinding.menuArtist.visibility = View.VISIBLE
                    fragmentPlayerBinding.menuSong.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Acts only when the player exists and reports not playing. A null player gives null, which is
     * not false, so nothing changes. The log line is written on every call.
     */
    override fun currentSongChanged(song: Music) {
        Log.e("currentSongChanged", "currentSongChanged here: " + song.songName)
        if (mediaService?.playerHolder?.player?.isPlaying == false){
            CoroutineScope(Dispatchers.IO).launch {
                val liked = activity?.tabBarViewModel?.getLikedSong(
                    (playerViewModel.currentTrack?.songId) ?: "0"
                )
                // A stored vote of 2 adds one to the track's upvotes. Example: 10 upvotes with
                // votedbyme 2 shows 11. A missing songId is looked up as "0".
                val like = liked != null && liked.votedbyme == 2
                val count = if (like) {
                    playerViewModel.currentTrack?.upvotes?.plus(1)
                } else {
                    playerViewModel.currentTrack?.upvotes
                }
                withContext(Dispatchers.Main) {
                    updateLikesCount(count)
                }
            }
            fragmentPlayerBinding.tvArtistTitle.text = song.artistName
            fragmentPlayerBinding.tvSongTitle.text = song.songName
            fragmentPlayerBinding.tvSong.text = song.songName
            fragmentPlayerBinding.tvArtist.text = song.artistName
            fragmentPlayerBinding.tvNowPlaying.text = if (playerViewModel.currentProgram?.data?.programName.isNullOrEmpty()
                    .not()) {
                context?.getText(CommonR.string.on_air_now)
            }else {
                context?.getText(CommonR.string.playing_now)
            }
            // Exact, case-sensitive matches show each rating button. Any other value hides it.
            if (SettingsDataManager.appData?.featuresSongLikes.equals(FeatureStatus.ENABLED.value)){
                fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
            }else{
                fragmentPlayerBinding.imgLike.visibility = View.GONE
            }

            if (SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.ENABLED.value)){
                fragmentPlayerBinding.imgDisLike.visibility = View.VISIBLE
            } else{
                fragmentPlayerBinding.imgDisLike.visibility = View.GONE
            }

            if (!song.image.isNullOrEmpty()) {

                val displayMetrics = Resources.getSystem().displayMetrics
                val width: Int = displayMetrics.widthPixels
                val height: Int = displayMetrics.widthPixels
                val imageSize = "${width}x${height}"
                // The same "100x100" rewrite as in updateCurrentSongWhenPlays. Here Picasso loads
                // the resized URL into both image views.
                val imageUrl = song.image?.replace(
                    "100x100",
                    imageSize,
                    false
                )
                Picasso.get().load(imageUrl).into(fragmentPlayerBinding.imgPlayer)
                fragmentPlayerBinding.imgPlayer.setPadding(ptToPx(4), 0, 0, 0)
                Picasso.get().load(imageUrl).into(fragmentPlayerBinding.imageSong)
                lifecycleScope.launch (Dispatchers.IO){
                    onSongImageLoaded(imageUrl,this@PlayerFragment)
                }
            } else {
                // Without a song image, the station logo fills both views and is also downloaded
                // for onMainLogoBitmap.
                Picasso.get().load(SettingsDataManager.mainData?.logo)
                    .into(fragmentPlayerBinding.imgPlayer)
                fragmentPlayerBinding.imgPlayer.setPadding(ptToPx(4), 0, 0, 0)
                Picasso.get().load(SettingsDataManager.mainData?.logo)
                    .into(fragmentPlayerBinding.imageSong)
                lifecycleScope.launch (Dispatchers.IO) {
                    val logoBitmap = getBitmapFromURL(SettingsDataManager.mainData?.logo)
                    if (logoBitmap != null) {
                        withContext(Dispatchers.Main) {
                            onMainLogoBitmap(logoBitmap,this@PlayerFragment)
                        }
                    }
                }
            }
        }
    }

    /**
     * Later steps overwrite earlier ones, and for each image view Picasso keeps only the most
     * recent request. A program button image therefore replaces the station logo, and a saved
     * stream's logo and name replace both.
     */
    override fun currentProgramChanged(program: ProgramData?) {
        // A named program shows the station name and clears the artist lines. Without one, the
        // player's name and genre fill the title and artist views.
        if (program?.data?.programName != null) {
            fragmentPlayerBinding.menuProgramInfo.visibility = View.VISIBLE
            fragmentPlayerBinding.tvSongTitle.text = SettingsDataManager.mainData?.name
            fragmentPlayerBinding.tvSong.text = SettingsDataManager.mainData?.name
            fragmentPlayerBinding.tvArtistTitle.text = ""
            fragmentPlayerBinding.tvArtist.text = ""
            if (!SettingsDataManager.mainData?.logo.isNullOrEmpty()) {
                Picasso.get().load(SettingsDataManager.mainData?.logo)
                    .into(fragmentPlayerBinding.imgPlayer)
                fragmentPlayerBinding.imgPlayer.setPadding(ptToPx(4), 0, 0, 0)
                Picasso.get().load(SettingsDataManager.mainData?.logo)
                    .into(fragmentPlayerBinding.imageSong)
            }
        } else {
            fragmentPlayerBinding.tvArtistTitle.text = SettingsDataManager.playerData?.name
            fragmentPlayerBinding.tvSongTitle.text = SettingsDataManager.playerData?.genre
            fragmentPlayerBinding.tvSong.text = SettingsDataManager.playerData?.name
            fragmentPlayerBinding.tvArtist.text = SettingsDataManager.playerData?.genre
            if (!SettingsDataManager.playerData?.logo.isNullOrEmpty()) {
                Picasso.get().load(SettingsDataManager.playerData?.logo)
                    .into(fragmentPlayerBinding.imgPlayer)
                fragmentPlayerBinding.imgPlayer.setPadding(ptToPx(4), 0, 0, 0)
                Picasso.get().load(SettingsDataManager.playerData?.logo)
                    .into(fragmentPlayerBinding.imageSong)
                lifecycleScope.launch (Dispatchers.IO) {
                    SettingsDataManager.playerData?.logo?.let {
                        val logoBitmap = Util.getBitmapFromURL(it)
                        withContext(Dispatchers.Main) {
                            if (logoBitmap != null) {
                                onProgramBitmap(this@PlayerFragment,logoBitmap)
                            }
                        }
                    }
                }
            }
        }
        // Rating buttons are hidden for every program change, with or without a program name.
        fragmentPlayerBinding.imgLike.visibility = View.GONE
        fragmentPlayerBinding.imgDisLike.visibility = View.GONE
        // The label reads playerViewModel.currentProgram rather than the program argument, so it
        // reflects whatever the view model held when this runs.
        fragmentPlayerBinding.tvNowPlaying.text = if (playerViewModel.currentProgram?.data?.programName.isNullOrEmpty()
                .not()) {
            context?.getText(CommonR.string.on_air_now)
        }else {
            context?.getText(CommonR.string.playing_now)
        }
        if (!program?.data?.programButton.isNullOrEmpty()) {
            Picasso.get().load(program?.data?.programButton).fit()
                .into(fragmentPlayerBinding.imgPlayer)
            fragmentPlayerBinding.imgPlayer.setPadding(ptToPx(4), 0, 0, 0)
            Picasso.get().load(program?.data?.programButton)
                .into(fragmentPlayerBinding.imageSong)
        }

        val savedStream = PrefsHelper.readString("saved_stream")
        bundle = Bundle()
        val gson = Gson()
        if (savedStream != null && savedStream.isNotEmpty()) {
            // The selected stream is re-read from saved_stream on each program change. Malformed
            // JSON throws here as in onViewCreated.
            players = gson.fromJson(savedStream, Players::class.java)

            if (!players?.logo.isNullOrEmpty()){
                Picasso.get().load(players?.logo).into(fragmentPlayerBinding.imgPlayer)
                fragmentPlayerBinding.imgPlayer.setPadding(ptToPx(4), 0, 0, 0)
                Picasso.get().load(players?.logo).into(fragmentPlayerBinding.imageSong)
            }
            fragmentPlayerBinding.tvSong.text = players?.name
            fragmentPlayerBinding.tvSongTitle.text = players?.name
        }else{
            // Without a saved stream, the first player's name is used only when the station has
            // more than one player. With one or none, the titles keep the values set above.
            if (SettingsDataManager.mainData?.players?.size ?: 0 > 1) {
                if (!SettingsDataManager.mainData?.players?.firstOrNull()?.logo.isNullOrEmpty()){
                    Picasso.get().load(SettingsDataManager.mainData?.players?.firstOrNull()?.logo)
                        .into(fragmentPlayerBinding.imgPlayer)
                    fragmentPlayerBinding.imgPlayer.setPadding(ptToPx(4), 0, 0, 0)
                    Picasso.get().load(players?.logo).into(fragmentPlayerBinding.imageSong)
                }
                fragmentPlayerBinding.tvSong.text = SettingsDataManager.mainData?.players?.firstOrNull()?.name
                fragmentPlayerBinding.tvSongTitle.text = SettingsDataManager.mainData?.players?.firstOrNull()?.name
            }
        }



    }

    /**
     * Re-registers the song observer, with the activity as owner, only when the flag shows it is
     * off. That happens on a new view after onDestroyView reset the flag. The screen is then
     * redrawn from the current metadata.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        if (playerViewModel.currentSongObserverStatus.value ==
            CurrentSongObserverStatus.NOT_OBSERVING
        ) {
            activity?.let {
                it.tabBarViewModel?.currentSongPlaying?.observe(
                    it,
                    playerViewModel.currentSongObserver
                )
                playerViewModel.currentSongObserverStatus.value =
                    CurrentSongObserverStatus.OBSERVING
                updateCurrentSongWhenPlays()
            }
        }
        super.onViewStateRestored(savedInstanceState)
    }
    /**
     * The density is fixed at 1, so the value passes through unchanged; ptToPx(4) gives 4 pixels
     * of padding.
     */
    private fun ptToPx(dp: Int): Int {
        val density: Float = 1f
        return (dp * density).toInt()
    }
}
