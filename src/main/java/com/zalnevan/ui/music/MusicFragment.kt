/*
 * Shows what a station's stream is playing: the current song or program with artwork, like and
 * dislike controls and a like count, a list of further songs, and a play/pause button for this
 * fragment's player. onCreateView inflates the binding and styles it from stored app settings.
 * onViewCreated resolves the player, derives ratingLike and ratingDislike from feature settings,
 * and wires the clicks and the playback-state observer. The tab bar's program, voted-song and
 * playlist LiveData are observed through musicViewModel's observers, registered once per view
 * under the currentSongObserverStatus flag; the fragment passes itself to MusicViewModel and
 * implements the listener callbacks. Vote state is kept in the buttons themselves (enabled,
 * clickable, alpha and tint), which the vote methods read and set.
 */
package com.zalnevan.ui.music

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.welnonex.ui.tabbar.TabBarActivity
import com.meldeto.SongsAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.altenia.convertToMusic
import com.embtv.WGLRStream.R
import com.zalnevan.ArtistDetailsFragment
import com.zalnevan.ui.player.CurrentSongObserverStatus
import com.eldetec.AppSettingsDataStoreManager
import com.services.PlayerService
import com.renlelix.common.PlayerHolder
import com.renlelix.common.currentItem
import com.renlelix.common.currentPlayerId
import com.renlelix.common.databinding.FragmentMusicBinding
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.interfaces.LikeUnlikeTrack
import com.renlelix.common.mediaService
import com.renlelix.common.models.Players
import com.renlelix.common.models.ProgramData
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music
import com.squareup.picasso.Picasso
import com.utils.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MusicFragment : Fragment(), LikeUnlikeTrack, CurrentPlaylistChangedListener {

    /**
     * Host activity, assigned in onAttach. Its tab bar view model, media connection and
     * back-button calls are all reached through this reference, so each use is null-safe.
     */
    internal var activity: TabBarActivity? = null

    /**
     * The player whose stream the start button loads. Its id, as a string, is compared with
     * currentPlayerId to decide whether this fragment's stream is the one playing. onViewCreated
     * replaces it when the fragment is opened from a station.
     */
    private var player: Players? = SettingsDataManager.playerData

    /**
     * Created in onCreateView and stays null before that, so its uses go through safe calls.
     */
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    /**
     * Set only in onViewCreated. Reading either rating before that throws, and updatePlaylist, the
     * button updaters and updateVotedStatus all read them.
     */
    internal lateinit var ratingLike: RatingEnum
    internal lateinit var ratingDislike: RatingEnum
    /**
     * Read by the settings collector in onCreateView when it sets the heading typeface.
     */
    internal lateinit var mainHeadingFont: String
    internal lateinit var fragmentMusicBinding: FragmentMusicBinding
    /**
     * Set to true once a like or dislike is sent from the header buttons. Nothing in this class
     * sets it back to false except the setter.
     */
    private var foundLikedSong: Boolean = false
    /** updateFirstSong's settings collector for the play button's style. */
    private var startButtonStyleJob: Job? = null
    /**
     * Color.parseColor throws on the empty default, so these must hold a colour string before the
     * collector in onCreateView parses them.
     */
    internal var mainAccentColorString = ""
    internal var defaultColorString = ""

    /**
     * Built along with the fragment, so it outlives view recreation. It carries the current track,
     * the app settings, the three observers and the observer-status flag.
     */
    val musicViewModel = MusicViewModel(this)

    fun getFoundLikedSong(): Boolean {
        return foundLikedSong
    }

    fun setFoundLikedSong(foundLikedSong: Boolean) {
        this.foundLikedSong = foundLikedSong
    }

    /**
     * The cast throws if the host is not a TabBarActivity; it gives null only when no activity is
     * attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = getActivity() as TabBarActivity?
    }

    /**
     * The binding is inflated unattached (false), and the fragment container adds it to the view
     * hierarchy.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())

        val binding =
            DataBindingUtil.inflate<FragmentMusicBinding>(inflater, R.layout.fragment_music, container, false)
        // The collector runs on the fragment's lifecycleScope, not the view's, and it captures
        // this call's local binding rather than the field.
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()
                // Until the settings are stored every value reads "", which parses as no colour.
                ?.filter { it.generalContentBackgroundColor.isNotEmpty() }
                ?.collectLatest {
                applyMusicScreenSettings(binding, this@MusicFragment, it)
                binding.apply {
                    // Color.parseColor throws IllegalArgumentException on a malformed string, so
                    // this block depends on the colour strings being valid hex or named colours.
                    btStart.setBackgroundColor(Color.parseColor(mainAccentColorString))
                    tvTitle1.setTextColor(Color.parseColor(defaultColorString))
                    tvTitle1.setTypeface(
                        TextFontEnum.create(mainHeadingFont, requireContext()),
                        Typeface.BOLD
                    )
                    imgPodcast.setColorFilter(Color.parseColor(defaultColorString))
                }
            }
        }
        // The field is assigned after the collector starts, but the collector uses the local
        // binding, so it does not depend on this order.
        fragmentMusicBinding = binding
        return fragmentMusicBinding.root
    }

    /**
     * Analytics parameters reused by the start button's pause event. It is created in
     * onViewCreated, before any click can happen.
     */
    private lateinit var bundle: Bundle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bundle = Bundle()
        if (arguments != null) {
            // A page title replaces the station info header with a plain heading.
            if (requireArguments().containsKey("pageTitle")) {
                fragmentMusicBinding.tvTitle1.visibility = View.VISIBLE
                fragmentMusicBinding.tvTitle1.text = arguments?.get("pageTitle").toString()
                fragmentMusicBinding.stationInfoView.visibility = View.GONE
            }
        }
        fragmentMusicBinding.progressBar.visibility = View.VISIBLE

        if (arguments != null) {
            // Opened from a station: the heading is hidden, and the station info header shows the
            // name from the PlayerService singleton.
            if (requireArguments().containsKey("isFromStation") && arguments?.getBoolean("isFromStation") == true) {

                fragmentMusicBinding.progressBar.visibility = View.VISIBLE

                fragmentMusicBinding.tvTitle1.visibility = View.GONE
                fragmentMusicBinding.stationInfoView.visibility = View.VISIBLE
                val stationName = PlayerService.getPlayerServiceInstance().getStationInfo()?.name
                fragmentMusicBinding.tvStationNameTitle.text = stationName
                // Looks up the player whose id equals the tab bar's playlistId parsed as an Int. A
                // non-numeric playlistId or no match gives null.
                val currentPlayer =
                    SettingsDataManager.mainData?.players?.firstOrNull { it.id == activity?.tabBarViewModel?.playlistId?.get()?.toIntOrNull() }
                currentPlayer?.let {
                    // lifecycleScope starts on the immediate main dispatcher, so on the main
                    // thread this body runs at once, before the assignment below changes player.
                    // When the ids differ, playlistId is written again and the list is rebuilt
                    // from the tab bar's current songs; a null list becomes empty and shows the
                    // unavailable text.
                    lifecycleScope.async {
                        if (activity?.tabBarViewModel?.playlistId?.get() != player?.id.toString()) {
                            activity?.tabBarViewModel?.playlistId?.set(currentPlayer.id.toString())
                            updatePlaylist(activity?.tabBarViewModel?.songListView?.value ?: listOf())
                        }
                    }
                }
                // Assigned even when no player matched, in which case the start button loads
                // nothing.
                player = currentPlayer
            }
        }

        // Likes count as enabled only when featuresSongLikes equals the ENABLED value and the
        // player in currentPlayerId, not this fragment's player field, has a non-empty npUrl.
        // Elvis binds tighter than >, so a missing player or npUrl gives 0 > 0, which is false.
        ratingLike =
            if (SettingsDataManager.appData?.featuresSongLikes !== null && SettingsDataManager.appData?.featuresSongLikes == FeatureStatus.ENABLED.value
                && SettingsDataManager.mainData?.players?.find { it.id == currentPlayerId.value?.toIntOrNull() ?: -1 }?.npUrl?.length ?: 0 > 0
            ) {
                // The icon style depends on dislikes and a string resource. With dislikes
                // DISABLED, "false" gives a heart and "true" a bookmark. Any other combination,
                // such as dislikes ENABLED, gives a thumbs up.
                if (SettingsDataManager.appData?.featuresSongLikes !== null && SettingsDataManager.appData?.featuresSongLikes == FeatureStatus.ENABLED.value && SettingsDataManager.appData?.featuresSongDislikes?.equals(
                        FeatureStatus.DISABLED.value
                    ) == true && context?.getString(R.string.enabledBookmark) == "false"
                ) {
                    RatingEnum.LIKEISHEARTH
                } else if (SettingsDataManager.appData?.featuresSongLikes !== null && SettingsDataManager.appData?.featuresSongLikes == FeatureStatus.ENABLED.value && SettingsDataManager.appData?.featuresSongDislikes?.equals(
                        FeatureStatus.DISABLED.value
                    ) == true && context?.getString(R.string.enabledBookmark) == "true"
                ) {
                    RatingEnum.LIKEISBOOKMARK
                } else {
                    RatingEnum.LIKEISTHUMBSUP
                }
            } else {
                RatingEnum.LIKEISDISABLED
            }

        // Dislikes use the same npUrl check on the currently playing player, together with
        // featuresSongDislikes being ENABLED.
        ratingDislike =
            if (SettingsDataManager.appData?.featuresSongDislikes !== null && SettingsDataManager.appData?.featuresSongDislikes == FeatureStatus.ENABLED.value
                && SettingsDataManager.mainData?.players?.find { it.id == currentPlayerId.value?.toIntOrNull() ?: -1 }?.npUrl?.length ?: 0 > 0
            ) {
                RatingEnum.DISLIKEISTHUMBSDOWN
            } else {
                RatingEnum.DISLIKEISDISABLED
            }

        // A disabled mode hides the button but still sets its default image.
        if (ratingLike == RatingEnum.LIKEISTHUMBSUP) {
            fragmentMusicBinding.imgLike.visibility = View.VISIBLE
            fragmentMusicBinding.imgLike.setImageResource(R.drawable.ic_thumb_up)
        } else if (ratingLike == RatingEnum.LIKEISHEARTH) {
            fragmentMusicBinding.imgLike.visibility = View.VISIBLE
            fragmentMusicBinding.imgLike.setImageResource(R.drawable.ic_cart_heart)
        } else if (ratingLike == RatingEnum.LIKEISBOOKMARK) {
            fragmentMusicBinding.imgLike.visibility = View.VISIBLE
            fragmentMusicBinding.imgLike.setImageResource(R.drawable.ic_bookmark)
        } else if (ratingLike == RatingEnum.LIKEISDISABLED) {
            fragmentMusicBinding.imgLike.visibility = View.GONE
            fragmentMusicBinding.imgLike.setImageResource(R.drawable.ic_thumb_up)
        }

        if (ratingDislike == RatingEnum.DISLIKEISTHUMBSDOWN) {
            fragmentMusicBinding.imgDisLike.visibility = View.VISIBLE
            fragmentMusicBinding.imgDisLike.setImageResource(R.drawable.ic_thumb_down)
        } else if (ratingDislike == RatingEnum.DISLIKEISDISABLED) {
            fragmentMusicBinding.imgDisLike.visibility = View.GONE
            fragmentMusicBinding.imgDisLike.setImageResource(R.drawable.ic_thumb_down)
        }

        // updatePlaylist installs a fresh layout manager of its own each time it builds the list.
        fragmentMusicBinding.listRecent.layoutManager = LinearLayoutManager(context)

        fragmentMusicBinding.imgSong.setOnClickListener {
            loadDetails()
        }

        fragmentMusicBinding.tvSongTitle.setOnClickListener {
            loadDetails()
        }

        fragmentMusicBinding.imgLike.setOnClickListener {
            likeSong()
        }

        fragmentMusicBinding.imgDisLike.setOnClickListener {
            disLikeSong()
        }

        // Posting rather than setting means this also works when it is called off the main thread.
        activity?.tabBarViewModel?.showSearchBar?.postValue(false)

        // Follows the session's playback state for the view's lifetime. Stopped or paused shows
        // the play icon. Playing or buffering shows pause only when this fragment's player is the
        // current one. Nothing changes when the current item's media id is "Episode Details", or
        // for any other state.
        activity?.mediaServiceConnection?.playbackState?.observe(viewLifecycleOwner, Observer { state ->

            Log.e("playbackState", state.toString())
            when (state.state) {
                PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PAUSED -> {
                    if (currentItem.description.mediaId != "Episode Details") {
                        togglePlayerButtons(false)
                    }
                }
                PlaybackStateCompat.STATE_PLAYING -> {
                    if (currentItem.description.mediaId != "Episode Details" &&
                        currentPlayerId.value == player?.id.toString()
                    ) {
                        togglePlayerButtons(true)
                    }
                }
                PlaybackStateCompat.STATE_BUFFERING -> {
                    if (currentItem.description.mediaId != "Episode Details" &&
                        currentPlayerId.value == player?.id.toString()
                    ) {
                        if (state.state == PlaybackStateCompat.STATE_BUFFERING || state.state == PlaybackStateCompat.STATE_PLAYING)
                            togglePlayerButtons(true)
                    }
                }
            }

        })

        // Sets the first icon straight from the player's isPlaying flag. Pause is shown only when
        // it is playing, the item is not "Episode Details", and currentPlayerId matches this
        // fragment's player.
        mediaService?.playerHolder?.player?.let {
            if (it.isPlaying) {
                if (currentItem.description.mediaId != "Episode Details") {
                    togglePlayerButtons(currentPlayerId.value == player?.id.toString())
                } else {
                    togglePlayerButtons(false)
                }
            } else {
                togglePlayerButtons(false)
            }
        }


        togglePlayer()
    }

    /**
     * This runs before onResume. Whichever of the two finds NOT_OBSERVING registers the three
     * observers with the view's lifecycle and sets OBSERVING, so the other one skips. This keeps
     * the same observers from being added twice.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        if (musicViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {
            activity?.tabBarViewModel?.currentProgram?.observe(
                viewLifecycleOwner,
                musicViewModel.currentProgramObserver
            )
            activity?.tabBarViewModel?.votedSong?.observe(
                viewLifecycleOwner,
                musicViewModel.currentSongVotedObserver
            )
            activity?.tabBarViewModel?.songListView?.observe(
                viewLifecycleOwner,
                musicViewModel.currentPlaylistObserver
            )
            musicViewModel.currentSongObserverStatus.value = CurrentSongObserverStatus.OBSERVING
        }
        super.onViewStateRestored(savedInstanceState)
    }


    /**
     * Changes only the start button's icon; the click handler reads the player state itself.
     */
    private fun togglePlayerButtons(playing: Boolean) {
        if (!playing) {
            fragmentMusicBinding.btStart.icon = ContextCompat.getDrawable(
                requireContext(),
                com.renlelix.common.R.drawable.exo_icon_play
            )
        } else {
            fragmentMusicBinding.btStart.icon = ContextCompat.getDrawable(
                requireContext(),
                com.renlelix.common.R.drawable.exo_icon_pause
            )
        }

    }

    /**
     * Does nothing when there is no current track. Otherwise it sends the dislike, locks both
     * buttons, tints the dislike button with the accent colour and dims the like button to 0.25.
     * The vote reload and liked-songs refresh then run on IO.
     */
    private fun disLikeSong() {
        lifecycleScope.launch {
            if (musicViewModel.currentTrack.value != null) {
                musicViewModel.requestAddDislikeSong(musicViewModel.currentTrack.value!!)
                fragmentMusicBinding.imgLike.isClickable = false
                fragmentMusicBinding.imgDisLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalAccentColor))
                fragmentMusicBinding.imgLike.alpha = 0.25f
                fragmentMusicBinding.imgDisLike.isClickable = false
                foundLikedSong = true
                withContext(Dispatchers.IO) {
                    reloadVoteAfterDislike(this@MusicFragment)
                    musicViewModel.requestUpdateLikedSongs()
                }
            }
        }
    }

    /**
     * Updates the count optimistically from the track's upvotes plus one, passing "" or "s" as the
     * plural format argument. For example, 0 upvotes shows 1 with "", and 4 shows 5 with "s". A
     * negative count that stays at or below zero hides the label.
     */
    private fun likeSong() {
        lifecycleScope.launch {
            if (musicViewModel.currentTrack.value != null) {
                musicViewModel.requestAddLikeSong(musicViewModel.currentTrack.value!!)
                val upvotes = (musicViewModel.currentTrack.value?.upvotes ?: 0) + 1
                if (upvotes == 1) {
                    fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE
                    fragmentMusicBinding.tvLikesCount.text =
                        getString(com.renlelix.common.R.string.number_likes, upvotes, "")
                } else if (upvotes > 1) {
                    fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE
                    fragmentMusicBinding.tvLikesCount.text =
                        getString(com.renlelix.common.R.string.number_likes, upvotes, "s")
                } else {
                    fragmentMusicBinding.tvLikesCount.visibility = View.GONE
                }

                // Shows the like state: the dislike button is dimmed, the like button is
                // accent-tinted, and both are disabled and made unclickable.
                fragmentMusicBinding.imgDisLike.alpha = 0.25f
                fragmentMusicBinding.imgLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalAccentColor))
                fragmentMusicBinding.imgDisLike.isClickable = false
                fragmentMusicBinding.imgLike.isClickable = false
                fragmentMusicBinding.imgDisLike.isEnabled = false
                fragmentMusicBinding.imgLike.isEnabled = false
                foundLikedSong = true
                // This scope is not tied to the fragment's lifecycle, so the vote reload and
                // notification refresh go on after the view is gone.
                CoroutineScope(Dispatchers.IO).launch {
                    reloadVoteAfterLike(this@MusicFragment)
                    refreshNotification()
                }
            }
            // This sits outside the null check, so the liked songs are refreshed even when there
            // was no current track.
            withContext(Dispatchers.IO) {
                musicViewModel.requestUpdateLikedSongs()
            }
        }
    }

    /**
     * Opens artist details only for a track whose songId is non-null and non-empty. Images, song
     * titles and artist titles all route here.
     */
    private fun loadDetails() {
        var currentTrack = musicViewModel.currentTrack.value
        if (currentTrack != null && currentTrack.songId != null && currentTrack.songId!!.isNotEmpty()) {
            val fragment = ArtistDetailsFragment.newInstance(currentTrack)
            (activity)?.addFragment(fragment)
            (activity)?.showBackButton()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the observers only if they are still registered (onDestroyView has reset the
        // flag once the view-scoped observers went with the view), then resets the flag.
        if (musicViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.OBSERVING) {
            activity?.tabBarViewModel?.currentProgram?.removeObserver(musicViewModel.currentProgramObserver)
            activity?.tabBarViewModel?.votedSong?.removeObserver(musicViewModel.currentSongVotedObserver)
            activity?.tabBarViewModel?.songListView?.removeObserver(musicViewModel.currentPlaylistObserver)
            musicViewModel.currentSongObserverStatus.value = CurrentSongObserverStatus.NOT_OBSERVING
        }
        // Removes the back button that loadDetails and getTrackInfo show.
        activity?.hideBackButton()
    }

    private fun togglePlayer() {


        fragmentMusicBinding.btStart.setOnClickListener {

            // Pause only applies when this fragment's stream is the one playing. In every other
            // case the button loads this player's stream; with no player resolved nothing loads.
            if (mediaService?.playerHolder?.player?.isPlaying == true && currentItem.description.mediaId != "Episode Details" &&
                currentPlayerId.value == player?.id.toString()
            ) {
                // Logs a stream_pause analytics event with item_id "button", reusing the same
                // bundle on every tap.
                bundle.putString("item_id", "button")
                Util.logFirebaseEvent("stream_pause",requireContext(),bundle)
                mediaService?.playerHolder?.pausePlaying()
            } else {
                // This new main scope is not bound to the fragment. Playback starts only when the
                // media browser is connected and a player is resolved, and it passes that player's
                // stream URL, type and metadata to the session.
                CoroutineScope(Dispatchers.Main).launch {
                    activity?.mediaServiceConnection?.mediaBrowser?.let { mediaBrowser ->
                        player?.let {
                            PlayerHolder.getPlayerHolderInstance().playStationThroughSession(
                                mediaBrowser,
                                it.streamUrl,
                                it.type,
                                it.metaData
                            )
                        }
                    }
                    // Runs only once main data is loaded. The observer acts only on true: it
                    // records this player as current, pauses, and writes false back. The
                    // write-back notifies observers again with false, which return at once, so
                    // each true is handled once.
                    SettingsDataManager.mainData?.let {
                        activity?.mediaStreamHolder?._mediaUpdate?.observe(
                            viewLifecycleOwner
                        ) {
                            if (it != true) return@observe
                            currentPlayerId.value = player?.id.toString()
                            mediaService?.playerHolder?.pausePlaying()
                            activity?.mediaStreamHolder?._mediaUpdate?.value = false
                        }
                    }


                }
            }
        }
    }

    /**
     * A new song starts unvoted, so both vote buttons go back to full opacity and become enabled
     * and clickable.
     */
    fun updateFirstSong(currentSong: Music) {

        fragmentMusicBinding.tvSongTitle.text = currentSong.songName
        fragmentMusicBinding.tvArtistTitle.text = currentSong.artistName
        fragmentMusicBinding.imgLike.alpha = 1f
        fragmentMusicBinding.imgDisLike.alpha = 1f
        fragmentMusicBinding.imgLike.isEnabled = true
        fragmentMusicBinding.imgLike.isClickable = true
        fragmentMusicBinding.imgDisLike.isEnabled = true
        fragmentMusicBinding.imgDisLike.isClickable = true

        // The settings flow is collected on the IO dispatcher, and the button is changed only
        // after switching to Main. collectLatest cancels an unfinished block when a newer settings
        // value arrives. The collector lives with the view, and the next song's replaces it.
        startButtonStyleJob?.cancel()
        startButtonStyleJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            appSettingsDataStoreManager?.let {
                it.getAppSettingsFromDataStore()?.collectLatest {
                    // && binds tighter than ||. The check passes when the accent is #ffffff, or
                    // the accent is #fff and the text is #ffffff, or the text is #fff. Case is
                    // ignored, so an accent of "#FFFFFF" alone is enough. Nothing here restores
                    // the text colour or borders once they are changed.
                    if(it.generalAccentColor?.lowercase()=="#ffffff" || it.generalAccentColor?.lowercase()=="#fff"
                        && it.generalDefaultTextColor?.lowercase()=="#ffffff"|| it.generalDefaultTextColor?.lowercase()=="#fff")
                    {
                        withContext(Dispatchers.Main){
                            fragmentMusicBinding.btStart.setTextColor(Color.WHITE)
                            fragmentMusicBinding.btStart.topBorder=false
                            fragmentMusicBinding.btStart.leftBorder=false
                        }
                    }
                }
            }
        }

        // The artwork URL's 100x100 size is swapped for the screen width squared; for example, a
        // width of 1080 gives 1080x1080. A URL without that token is loaded unchanged, and a song
        // without an image shows the station logo.
        if (!TextUtils.isEmpty(currentSong.image)) {
            val displayMetrics = Resources.getSystem().displayMetrics
            val imageSize = "${displayMetrics.widthPixels}x${displayMetrics.widthPixels}"
            val imageUrl = currentSong.image?.replace("100x100", imageSize)

            Picasso.get().load(imageUrl).into(fragmentMusicBinding.imgSong)
        } else {
            Picasso.get().load(SettingsDataManager.mainData?.logo).into(fragmentMusicBinding.imgSong)
        }

        // Same plural rule as likeSong: 1 uses "" and more than 1 uses "s". Zero or fewer clears
        // and hides the label.
        if (currentSong.upvotes > 0) {
            if (currentSong.upvotes == 1) {
                fragmentMusicBinding.tvLikesCount.text =
                    requireContext().getString(com.renlelix.common.R.string.number_likes, currentSong.upvotes, "")
            } else {
                fragmentMusicBinding.tvLikesCount.text =
                    requireContext().getString(com.renlelix.common.R.string.number_likes, currentSong.upvotes, "s")
            }
            fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE
        } else {
            fragmentMusicBinding.tvLikesCount.text = ""
            fragmentMusicBinding.tvLikesCount.visibility = View.GONE
        }

        // Only an empty songId hides the vote buttons; a null songId fails the == true test and
        // leaves them shown.
        if (currentSong.songId?.isEmpty() == true) {
            fragmentMusicBinding.imgLike.visibility = View.GONE
            fragmentMusicBinding.imgDisLike.visibility = View.GONE
        } else {
            fragmentMusicBinding.imgLike.visibility = View.VISIBLE
            fragmentMusicBinding.imgDisLike.visibility = View.VISIBLE
        }

    }

    /**
     * Builds a new SongsAdapter on a posted main coroutine, which is not lifecycle-bound. The
     * adapter gets this fragment as the vote and details listener, along with the current rating
     * modes.
     */
    fun updatePlaylist(music: List<Music>) {

        CoroutineScope(Dispatchers.Main).async {
            val adapter: SongsAdapter = SongsAdapter(
                this@MusicFragment,
                ratingLike,
                ratingDislike

            )
            // An empty list shows the unavailable text and returns before the progress bar is
            // hidden, so the spinner stays visible.
            if (music.isEmpty()) {
                fragmentMusicBinding.musicUnavailableText.visibility = View.VISIBLE
                fragmentMusicBinding.listRecent.visibility = View.GONE
                return@async
            }
            fragmentMusicBinding.musicUnavailableText.visibility = View.GONE
            fragmentMusicBinding.listRecent.visibility = View.VISIBLE
            // The first song is shown separately as the current track
            adapter.submitList(music.subList(1, music.size))
            fragmentMusicBinding.listRecent.adapter = adapter
            fragmentMusicBinding.listRecent.layoutManager = LinearLayoutManager(context)
            fragmentMusicBinding.listRecent.isNestedScrollingEnabled = false
            fragmentMusicBinding.progressBar.visibility = View.GONE
            val params = fragmentMusicBinding.listRecent.layoutParams
            // The list gets a fixed height of one row's layout height (recent_list_item) times the
            // full list size. For example, a height of 72 with 6 songs gives 432. Together with
            // disabled nested scrolling, this lets an outer scroll container scroll the rows.
            params.height = layoutInflater.inflate(com.renlelix.common.R.layout.recent_list_item, fragmentMusicBinding.listRecent, false).layoutParams.height * music.size
            fragmentMusicBinding.listRecent.layoutParams = params
            adapter.notifyDataSetChanged()
        }

    }

    /**
     * Callback from SongsAdapter rows. The row's LikedSongs is turned into a Music with
     * convertToMusic, sent as a like, and the liked songs are refreshed, all on IO.
     */
    override suspend fun likedTrack(likedSong: LikedSongs) {
        withContext(Dispatchers.IO) {
            musicViewModel.requestAddLikeSong(likedSong.convertToMusic())
            musicViewModel.requestUpdateLikedSongs()
        }
    }

    /**
     * The dislike counterpart of likedTrack, following the same conversion and refresh order.
     */
    override suspend fun unlikedTrack(dislikedSong: LikedSongs) {
        withContext(Dispatchers.IO) {
            musicViewModel.requestAddDislikeSong(dislikedSong.convertToMusic())
            musicViewModel.requestUpdateLikedSongs()
        }
    }

    /**
     * Opens artist details for a list row, with the same non-empty songId rule as loadDetails.
     */
    override fun getTrackInfo(music: Music) {
        if (music.songId?.isNotEmpty() == true) {
            val fragment = ArtistDetailsFragment.newInstance(music)
            (activity)?.addFragment(fragment)
            (activity)?.showBackButton()
        }
    }

    override fun onDestroyView() {
        // The song rows are recycled, which ends their settings collectors with the view.
        fragmentMusicBinding.listRecent.adapter = null
        fragmentMusicBinding.unbind()
        // The view-scoped observers go with the view: the next view registers them again and is
        // handed the playlist anew.
        musicViewModel.currentSongObserverStatus.value = CurrentSongObserverStatus.NOT_OBSERVING
        musicViewModel.currentPlaylist = null
        super.onDestroyView()
    }

    /**
     * The artist title's click listener is set here, so it is installed again on every resume. The
     * observers are registered here only if onViewStateRestored did not do it.
     */
    override fun onResume() {
        fragmentMusicBinding.tvArtistTitle.setOnClickListener {
            loadDetails()
        }

        if (musicViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {
            activity?.tabBarViewModel?.currentProgram?.observe(
                viewLifecycleOwner,
                musicViewModel.currentProgramObserver
            )
            activity?.tabBarViewModel?.votedSong?.observe(
                viewLifecycleOwner,
                musicViewModel.currentSongVotedObserver
            )
            activity?.tabBarViewModel?.songListView?.observe(
                viewLifecycleOwner,
                musicViewModel.currentPlaylistObserver
            )
            musicViewModel.currentSongObserverStatus.value = CurrentSongObserverStatus.OBSERVING
        }
        super.onResume()
    }

    /**
     * Shows the like state. With both modes enabled, dislike is dimmed and like gets the accent
     * tint. With only likes enabled, only the tint is applied, on a main coroutine. With likes
     * disabled nothing changes.
     */
    fun updateLikeButton() {
        if (ratingLike == RatingEnum.LIKEISDISABLED || ratingDislike == RatingEnum.DISLIKEISDISABLED) {
            if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike == RatingEnum.DISLIKEISDISABLED) {
                CoroutineScope(Dispatchers.Main).launch {
                    fragmentMusicBinding.imgLike.setColorFilter(
                        Color.parseColor(
                            musicViewModel.appSettings?.generalAccentColor
                        )
                    )
                }
            }
        } else {
            fragmentMusicBinding.imgDisLike.alpha = 0.25f
            fragmentMusicBinding.imgLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalAccentColor))
        }
    }

    /**
     * Mirrors updateLikeButton for a dislike. With only dislikes enabled, the tint is applied
     * directly, without a coroutine.
     */
    fun updateDislikeButton() {
        if (ratingLike == RatingEnum.LIKEISDISABLED || ratingDislike == RatingEnum.DISLIKEISDISABLED) {
            if (ratingLike == RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
                fragmentMusicBinding.imgDisLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalAccentColor))
            }
        } else {
            fragmentMusicBinding.imgLike.alpha = 0.25f
            fragmentMusicBinding.imgDisLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalAccentColor))
        }
    }

    /**
     * Resets both tints to the default text colour; alpha and enabled state are left to the
     * caller.
     */
    fun updateBothButtons() {
        fragmentMusicBinding.imgDisLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalDefaultTextColor))
        fragmentMusicBinding.imgLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalDefaultTextColor))
    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Runs on a posted main coroutine. A vote for the current track updates the buttons and the
     * stored vote. Any other song only resets the tints. A null current track matches only a song
     * whose songId is null.
     */
    override fun currentSongVoted(song: LikedSongs) {
        CoroutineScope(Dispatchers.Main).async {
            val currentSong = musicViewModel.currentTrack.value
            if (currentSong?.songId == song.songId) {
                updateVotedCurrentSong(song)
                updateVotedStatus(song)
            } else {
                updateBothButtons()
            }
        }
    }

    /**
     * A program replaces the song header: the program name goes in the title, the artist is
     * cleared, and the program's button image is loaded at 150x150 with no caching. When there is
     * no image, the station logo is used.
     */
    override fun currentProgramChanged(program: ProgramData?) {
        fragmentMusicBinding.statusProgram.text = requireContext().getString(com.renlelix.common.R.string.on_air_now)
        fragmentMusicBinding.tvSongTitle.text = program?.data?.programName
        fragmentMusicBinding.tvArtistTitle.text = ""
        if (!TextUtils.isEmpty(program?.data?.programButton)) {
            Glide.with(fragmentMusicBinding.imgSong.context)
                .load(program?.data?.programButton)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).override(150, 150)
                .into(fragmentMusicBinding.imgSong)
        } else {
            Glide.with(fragmentMusicBinding.imgSong.context)
                .load(SettingsDataManager.mainData?.logo)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).override(150, 150)
                .into(fragmentMusicBinding.imgSong)
        }
    }

    /**
     * An empty playlist is ignored, so the header and list keep their previous content. Otherwise
     * the first song fills the header, the whole list goes to updatePlaylist (which drops that
     * first song), and the notification is refreshed.
     */
    override fun currentPlaylistChanged(playlist: List<Music>) {
        if (playlist.isNotEmpty()) {
            val firstSong = playlist.firstOrNull()
            if (firstSong != null) {
                updateFirstSong(firstSong)
            }
            updatePlaylist(playlist)
            lifecycleScope.launch {
                refreshNotificationWhilePlaying()
            }
        }
    }

    /**
     * A votedbyme of 1 locks both buttons and draws them with updateDislikeButton; 2 does the same
     * with updateLikeButton. Each runs only if the checked button is still enabled, so a repeated
     * vote is not drawn twice. Any other value, or no record, unlocks a locked pair and resets
     * opacity and tints.
     */
    fun updateVotedCurrentSong(likedSong: LikedSongs?) {
        if (likedSong != null) {
            when (likedSong.votedbyme) {
                1 -> {
                    if (fragmentMusicBinding.imgDisLike.isEnabled) {
                        fragmentMusicBinding.imgLike.isEnabled = false
                        fragmentMusicBinding.imgDisLike.isEnabled = false
                        fragmentMusicBinding.imgLike.isClickable = false
                        fragmentMusicBinding.imgDisLike.isClickable = false
                        updateDislikeButton()
                    }
                }
                2 -> {
                    if (fragmentMusicBinding.imgLike.isEnabled) {
                        fragmentMusicBinding.imgLike.isEnabled = false
                        fragmentMusicBinding.imgDisLike.isEnabled = false
                        fragmentMusicBinding.imgLike.isClickable = false
                        fragmentMusicBinding.imgDisLike.isClickable = false
                        updateLikeButton()
                    }
                }
                else -> {
                    if (!fragmentMusicBinding.imgLike.isEnabled) {
                        fragmentMusicBinding.imgLike.isEnabled = true
                        fragmentMusicBinding.imgDisLike.isEnabled = true
                        fragmentMusicBinding.imgLike.isClickable = true
                        fragmentMusicBinding.imgDisLike.isClickable = true
                        fragmentMusicBinding.imgLike.alpha = 1f
                        fragmentMusicBinding.imgDisLike.alpha = 1f
                        updateBothButtons()
                    }
                }
            }
        } else {
            if (!fragmentMusicBinding.imgLike.isEnabled) {
                fragmentMusicBinding.imgLike.isEnabled = true
                fragmentMusicBinding.imgDisLike.isEnabled = true
                fragmentMusicBinding.imgLike.isClickable = true
                fragmentMusicBinding.imgDisLike.isClickable = true
                fragmentMusicBinding.imgLike.alpha = 1f
                fragmentMusicBinding.imgDisLike.alpha = 1f
                updateBothButtons()
            }
        }
    }


    /**
     * Skipped when both rating modes are disabled. Otherwise it syncs the stored vote for this
     * song on a new main coroutine and ends with a liked-songs refresh in every branch.
     */
    fun updateVotedStatus(likedSong: LikedSongs) {
        if (ratingLike == RatingEnum.LIKEISDISABLED && ratingDislike == RatingEnum.DISLIKEISDISABLED) {
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            val like = likedSong.votedbyme
            when (like) {
                // Unlocks the buttons if either is locked, then clears any stored non-zero vote
                // for this song id.
                0 -> {
                    if (!fragmentMusicBinding.imgLike.isEnabled || !fragmentMusicBinding.imgDisLike.isEnabled) {
                        fragmentMusicBinding.imgLike.isEnabled = true
                        fragmentMusicBinding.imgDisLike.isEnabled = true
                        fragmentMusicBinding.imgLike.isClickable = true
                        fragmentMusicBinding.imgDisLike.isClickable = true
                        fragmentMusicBinding.imgLike.alpha = 1f
                        fragmentMusicBinding.imgDisLike.alpha = 1f
                        updateBothButtons()
                    }
                    activity?.viewModelLikedSong?.getLikedSong(likedSong.id)?.let {
                        if ((it.votedbyme ?: 0) != 0) {
                            it.votedbyme = 0
                            activity?.viewModelLikedSong?.update(it)
                        }
                    }
                }
                // For 1 or 2, a stored record holding neither value takes this vote. A stored 1
                // or 2 is kept as is.
                1, 2 -> {
                    activity?.viewModelLikedSong?.getLikedSong(likedSong.id)?.let {
                        if ((it.votedbyme ?: 0) != 1 && (it.votedbyme ?: 0) != 2) {
                            it.votedbyme = like
                            activity?.viewModelLikedSong?.update(it)
                        }
                    }
                }
                else -> {
                    // For a value outside 0, 1 and 2, the current track is requested again instead
                    // of the stored vote being changed.
                    musicViewModel.requestCurrentSong(musicViewModel.currentTrack.value)
                }
            }
            musicViewModel.requestUpdateLikedSongs()

        }
    }

}
