/*
 * Shows a podcast screen with a header card for one episode above a two-tab pager of feeds and
 * downloads, and drives playback and downloads of that header episode. The activity's view model
 * supplies the data: its feed list flow fills the header and the tab titles, its playback state
 * LiveData switches the play button and progress display, and its update flow refreshes the
 * download icon. itemModel is the shared header episode, read by the play, download and details
 * actions. The download icon's tag stores its state as a drawable id. onAttach must run before the
 * view is built, and the arguments must hold "podcastTitle".
 */
package com.renlelix.socastappv2.fragments

import com.zalnevan.ui.podcasts.downloads.DownloadsFragment
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.meldeto.MenuPagerAdapter
import com.meldeto.PodsAdapter
import com.zalnevan.ui.podcastDetails.PodcastDetailsFragment
import com.zalnevan.ui.podcasts.FeedsFragment
import com.google.gson.Gson
import com.eldetec.AppSettingsDataStoreManager
import com.services.PlayerService
import com.renlelix.common.R
import com.renlelix.common.currentItem
import com.renlelix.common.daos.PodcastDao
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.databinding.FragmentPodcastsBinding
import com.renlelix.common.enums.MoreMenuTypeEnum
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.mediaService
import com.renlelix.common.models.ChannelModel
import com.renlelix.common.models.FileModel
import com.renlelix.common.models.ItemModel
import com.renlelix.common.models.Players
import com.renlelix.common.models.Podcast
import com.renlelix.common.models.Streams
import com.squareup.picasso.Picasso
import com.utils.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlin.jvm.internal.Ref
import unnamed.AppSettings

/**
 * The item-click callback is empty; scroll events are forwarded to the embedded feeds tab.
 */
class PodcastFeedsListFragment : Fragment(), PodsAdapter.ItemClickListener,
    NestedScrollView.OnScrollChangeListener {
    /**
     * Holds the header episode. setLatestEpisodeData and the buffering branch replace it. The play
     * button, download icon and details navigation act on it, and the download check keys on its
     * title.
     */
    internal var itemModel: ItemModel = ItemModel()
    /**
     * Supplies the image fallback, author and category used when the header episode is started;
     * cleared in onDestroy.
     */
    var channelModel: ChannelModel? = null
    private var latestEpisode: Podcast? = null
    /**
     * Local copy of the feed list. setLatestEpisodeData uses its first feed's channel image as a
     * fallback, and getMenuAdapterTitles uses its size for the pager.
     */
    internal var podcastList = MutableLiveData(emptyList<FileModel>())

    /**
     * Reused as the analytics parameter bundle for every play and pause event; it is created in
     * onViewCreated before any listener can read it.
     */
    private lateinit var bundle: Bundle
    var podcastDao: PodcastDao? = null

    /**
     * Assigned in onCreateView and unbound in onDestroyView, so view code must run between those
     * two points.
     */
    lateinit var fragmentPodcastsBinding: FragmentPodcastsBinding

    /**
     * Cast from the host in onAttach, so the host must be a TabBarActivity; it is nulled again in
     * onDestroy, and every use goes through ?.
     */
    internal var activity: TabBarActivity? = null

    var hasSeveralFeeds: Boolean = false
    /**
     * These three colour and font strings are set only by applyAppSettings; the settings collector
     * reads them only after calling it, so they are initialised before first use.
     */
    lateinit var textColor: String
    lateinit var mainAccentColor: String
    lateinit var mainHeadingFont: String
    /**
     * A single instance shared by the pager, the scroll forwarding and the progress callback.
     */
    val feedsFragment = FeedsFragment()

    var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null

    /**
     * Passes the header episode as a Serializable under "episode", and switches the activity to
     * its menu with DOWNLOAD extra items before replacing the content with the details screen.
     */
    private fun loadDetails() {
        val bundle = Bundle()
        bundle.putSerializable("episode", itemModel)
        val podcastDetailsFragment = PodcastDetailsFragment()
        podcastDetailsFragment.arguments = bundle
        activity?.showMenuOptions()
        activity?.tabBarViewModel?.showMoreMenuItems?.postValue(MoreMenuTypeEnum.DOWNLOAD)
        activity?.replaceFragment(podcastDetailsFragment)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = getActivity() as TabBarActivity?
    }

    /**
     * Builds the binding and starts theming, which depends on the settings flow.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        val fragmentBinding: FragmentPodcastsBinding =
            DataBindingUtil.inflate(
                inflater,
                com.embtv.WGLRStream.R.layout.fragment_podcasts,
                container,
                false,
            )

        fragmentPodcastsBinding = fragmentBinding

        // Each settings emission applies the app's colours and heading font (applyAppSettings),
        // then tints the views with them; nothing is tinted before the first emission.
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest { t ->
                applyAppSettings(fragmentBinding, t)

                // The clock and download icons get a plain filter first, and the SRC_ATOP calls
                // below then replace it with the same colour.
                fragmentPodcastsBinding.imgPodcast.setColorFilter(Color.parseColor(textColor))

                // Set color of imgClock and imgDownload to the same as text color
                fragmentPodcastsBinding.imgClock.setColorFilter(Color.parseColor(textColor))
                fragmentPodcastsBinding.imgDownload.setColorFilter(Color.parseColor(textColor))

                // Change background color of btStart to main accent color
                fragmentPodcastsBinding.btStart.setBackgroundColor(Color.parseColor(mainAccentColor))

                // Set tint for clock and download icon to pick PorterDuff.Mode.SRC_ATOP for correct color filter
                fragmentPodcastsBinding.imgClock.setColorFilter(
                    Color.parseColor(textColor),
                    PorterDuff.Mode.SRC_ATOP,
                )
                fragmentPodcastsBinding.imgDownload.setColorFilter(
                    Color.parseColor(textColor),
                    PorterDuff.Mode.SRC_ATOP,
                )


                // Change color of selected and normal tabs
                fragmentPodcastsBinding.tabLayout.setSelectedTabIndicatorColor(Color.parseColor(mainAccentColor))
                fragmentPodcastsBinding.tabLayout.setTabTextColors(
                    R.color.black,
                    Color.parseColor(mainAccentColor),
                )

                // Resolves the heading font by name, and the title is drawn in bold over it.
                val typeface = TextFontEnum.create(mainHeadingFont, requireContext())
                fragmentPodcastsBinding.tvTitle1.setTypeface(typeface, Typeface.BOLD)


                // Seek bar progress and background tints
                fragmentPodcastsBinding.seekBar.secondaryProgressTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.lineColor)


                fragmentPodcastsBinding.seekBar.backgroundTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.lightGrey)


                // Make the icons slightly transparent
                fragmentPodcastsBinding.imgPodcast.alpha = 0.75f
                fragmentPodcastsBinding.imgClock.alpha = 0.75f
            }
        }

        return fragmentPodcastsBinding.root
    }

    /**
     * bundle is created first because togglePlayerButtons, called from the playback observer
     * below, writes into it. The pager is built right away with the feeds title, and it is rebuilt
     * when the feed list arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bundle = Bundle()
        getMenuAdapterTitles(getString(R.string.feeds_title))
        // The two flags are read only when "showDownloads" is present. showDownloads=true moves to
        // page 1 and hides the header card. showLastPodcast=false also hides the header; when it
        // is absent, getBoolean returns false, so the header is hidden in that case too.
        if (arguments != null && requireArguments().containsKey("showDownloads")) {
            if (arguments?.getBoolean("showDownloads") == true) {
                fragmentPodcastsBinding.pager.setCurrentItem(1, false)
                fragmentPodcastsBinding.mainRelative.visibility = View.GONE
            }
            if (arguments?.getBoolean("showLastPodcast") == false) {
                fragmentPodcastsBinding.mainRelative.visibility = View.GONE
            }
        }


        // requireArguments throws if no arguments were given, and the cast throws if
        // "podcastTitle" is missing, so callers must always pass it.
        val podcastTitleText = requireArguments().get("podcastTitle") as CharSequence
        fragmentPodcastsBinding.tvTitle1.text = podcastTitleText
        togglePlayer()

        // Dispatches on the tag, which holds the drawable id shown. If the icon has none of the
        // three tags, a tap does nothing.
        fragmentPodcastsBinding.imgDownload.setOnClickListener { clickedView ->
            val currentTag = fragmentPodcastsBinding.imgDownload.tag
            when (currentTag) {
                R.drawable.ic_download -> {
                    activity?.tabBarViewModel?.downloadEpisodeLocally(itemModel)
                }

                R.drawable.ic_progress_download -> {
                    // While a download is running, a popup offers to cancel this episode or all
                    // downloads, and passes the chosen id back through the callback.
                    showCancelPopupMenu(clickedView!!, itemModel) { selectedItemId ->
                        when (selectedItemId) {
                            R.id.action_cancel -> activity?.tabBarViewModel?.cancelDownload(itemModel)
                            R.id.action_cancel_all -> activity?.tabBarViewModel?.cancelAllDownloads()
                        }
                    }
                }

                // showPopupMenu is a suspend function, so it is launched in lifecycleScope even
                // though it only builds and shows the menu.
                R.drawable.ic_check_underline_2x -> {
                    lifecycleScope.launch {
                        showPopupMenu(clickedView, itemModel)
                    }
                }
            }
        }
        Util.logFirebaseEvent("view_podcast_feeds_list", requireContext())

        // show search bar
        activity?.tabBarViewModel?.showSearchBar?.postValue(true)
        activity?.tabBarViewModel?.showSearchBarText?.postValue(getString(R.string.search_podcasts))

        // Reacts only while the current media item has the id "Episode Details", the id
        // togglePlayer uses when it starts the header episode. Other media leaves the card
        // unchanged.
        activity?.mediaServiceConnection?.playbackState?.observe(viewLifecycleOwner) { state ->
            when (state.state) {
                PlaybackStateCompat.STATE_PLAYING -> {
                    // The current episode arrives as JSON from the activity, and an empty string
                    // leaves the card as it is. setLatestEpisodeData also stores the parsed
                    // episode in itemModel.
                    if (currentItem.description.mediaId == "Episode Details") {
                        val currentEpisode =
                            activity?.currentEpisodeBlocking ?: ""
                        if (currentEpisode.isNotEmpty()) {
                            val episode = Gson().fromJson(
                                currentEpisode,
                                ItemModel::class.java,
                            )
                            togglePlayerButtons(true)
                            // Each playing, paused or buffering event launches another progress
                            // collector in lifecycleScope.
                            audioProgressJob()
                            fragmentPodcastsBinding.episodeStatusText.setText(R.string.playing_now)
                            fragmentPodcastsBinding.seekBar.visibility = View.VISIBLE
                            fragmentPodcastsBinding.seekBar.progress = 0
                            setLatestEpisodeData(episode)
                        }
                    }
                }

                // Paused and stopped both show the play icon and the "last played" label. The seek
                // bar is not hidden here.
                PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.STATE_STOPPED -> {
                    if (currentItem.description.mediaId == "Episode Details") {
                        togglePlayerButtons(false)
                        audioProgressJob()
                        fragmentPodcastsBinding.episodeStatusText.setText(R.string.last_played_text)
                    }
                }

                // The saved episode is read and parsed on an IO thread. Only the view updates are
                // moved to Main.
                PlaybackStateCompat.STATE_BUFFERING -> {
                    if (currentItem.description.mediaId == "Episode Details") {
                        CoroutineScope(Dispatchers.IO).launch {
                            val currentEpisode =
                                activity?.currentEpisodeBlocking ?: ""
                            if (currentEpisode.isNotEmpty()) {
                                itemModel = currentEpisode.let {
                                    Gson().fromJson(
                                        it,
                                        ItemModel::class.java,
                                    )
                                }

                                withContext(Dispatchers.Main) {
                                    togglePlayerButtons(true)
                                    audioProgressJob()
                                    fragmentPodcastsBinding.episodeStatusText.setText(R.string.playing_now)
                                    fragmentPodcastsBinding.seekBar.visibility = View.VISIBLE
                                    fragmentPodcastsBinding.seekBar.progress = 0
                                    setLatestEpisodeData(itemModel)
                                }
                            }
                        }
                    }
                }
            }
        }

        // The DAO is obtained only when an activity is attached; getMenuAdapterTitles falls back
        // to a count of 1 while it is still null.
        activity?.run {
            podcastDao = RenlelixDatabase.getDatabase(
                this,
                this@PodcastFeedsListFragment.lifecycleScope,
            ).podcastDao()
        }
        // Each feed list fills the header card and the menu titles; the collector ends with the view.
        // It starts after podcastDao is set: the header's download icon is read through it.
        viewLifecycleOwner.lifecycleScope.launch {
            activity?.tabBarViewModel?.podcastList?.collectLatest(
                PodcastFeedsListFragmentPodcastListUpdater(this@PodcastFeedsListFragment)
            )
        }


        // Tapping the episode artwork or title opens the details screen for itemModel.
        fragmentPodcastsBinding.imgSong.setOnClickListener {
            loadDetails()
        }
        fragmentPodcastsBinding.tvSongTitle.setOnClickListener {
            loadDetails()
        }
        fragmentPodcastsBinding.nestedScrollView.setOnScrollChangeListener(this)
        // Sets the initial download icon and then keeps it updated. The data-store check runs
        // once, against the title of itemModel at that moment.
        lifecycleScope.launch {
            // Check whether a download of this episode is still in progress
            val isDownloadInProgress =
                appSettingsDataStoreManager?.containsEpisodeDataStore(itemModel.title)
                    ?: false // safeguard against null

            if (isDownloadInProgress) {
                fragmentPodcastsBinding.imgDownload.setImageResource(R.drawable.ic_progress_download)
                fragmentPodcastsBinding.imgDownload.tag = R.drawable.ic_progress_download
            }

            // Refresh the download icon from its current tag
            suspend fun updateEpisodeStatus() {
                val iconResId = when (fragmentPodcastsBinding.imgDownload.tag) {
                    R.drawable.ic_check_underline_2x -> R.drawable.ic_check_underline_2x
                    R.drawable.ic_progress_download -> R.drawable.ic_progress_download
                    else -> R.drawable.ic_download
                }

                // Update UI on the main thread
                withContext(Dispatchers.Main) {
                    fragmentPodcastsBinding.imgDownload.setImageResource(iconResId)
                    fragmentPodcastsBinding.imgDownload.tag = iconResId
                }
            }

            // On Main, where the tag is set: a downloaded icon set meanwhile by the feed list is kept.
            withContext(Dispatchers.Main) {
                updateEpisodeStatus()
            }
            // Every emission of updateFlow sets the header episode's state, then redraws the icon
            // from its tag, read on Main so that a later status is not overwritten by an earlier one.
            // collectLatest keeps this coroutine suspended for as long as lifecycleScope lives.
            activity?.tabBarViewModel?.updateFlow?.collectLatest {
                handleDownloadStatus(it)
                lifecycleScope.launch {
                    updateEpisodeStatus()
                }
            }
        }
    }


    /**
     * Mirrors the view model's feed list into the local LiveData on Main, so setLatestEpisodeData
     * can read its first channel. hideEpisodeViewLiveData shows or hides the header card.
     */
    override fun onResume() {
        CoroutineScope(Dispatchers.Main).launch {
            activity?.tabBarViewModel?.podcastList?.collectLatest { t ->
                podcastList.postValue(t)
            }
        }
        activity?.tabBarViewModel?.hideEpisodeViewLiveData?.observe(viewLifecycleOwner) { hide ->
            if (hide) {
                fragmentPodcastsBinding.mainRelative.visibility = View.GONE
            } else {
                fragmentPodcastsBinding.mainRelative.visibility = View.VISIBLE
            }
        }
        super.onResume()
    }

    /**
     * Converts the player's millisecond position to whole seconds and redraws only when the second
     * changes. Example: duration 180000 ms at second 45 gives a remaining time of 180 − 45 = 135
     * s, a seek bar max of 180 and progress 45. Second 0 matches the initial currentSec and is
     * skipped. If there is no player, nothing is collected.
     */
    internal fun audioProgressJob() = lifecycleScope.launch {
        var currentSec = 0
        mediaService?.playerHolder?.player?.let {
            // The service gives the position in ms.
            mediaService?.audioProgress(it)?.map { ms -> ms / 1000 }?.collectLatest { seconds ->
                // current audio progress in seconds
                if (seconds != currentSec) {
                    val duration =
                        ((it.duration / 1000) - seconds).toInt()
                    val durationFormat: String = Util.getDurationsBySeconds(duration)
                    fragmentPodcastsBinding.tvTime.text = durationFormat
                    fragmentPodcastsBinding.tvTime.visibility = View.VISIBLE
                    fragmentPodcastsBinding.imgClock.visibility = View.GONE
                    fragmentPodcastsBinding.seekBar.max = (it.duration / 1000).toInt()
                    fragmentPodcastsBinding.seekBar.progress = seconds
                    currentSec = seconds
                }
            }
        }
    }

    /**
     * A null episode is ignored. Any exception is logged, and the card may then be half updated.
     * itemModel is replaced only after every field has been set.
     */
    internal fun setLatestEpisodeData(episode: ItemModel?) {
        if (episode != null) {
            try {
                var imageHref: String? = null
                // Builds the last-resort image: first the local first feed's channel image href,
                // then its url, then the view model's first feed's channel href. Example: an empty
                // href with a non-empty url gives the url.
                if (TextUtils.isEmpty(podcastList.value?.firstOrNull()?.channel?.image?.href)) {
                    if (TextUtils.isEmpty(podcastList.value?.firstOrNull()?.channel?.image?.url)) {
                        imageHref =
                            activity?.tabBarViewModel?.podcastList?.value?.firstOrNull()?.channel?.image?.href
                    } else {
                        imageHref = podcastList.value?.firstOrNull()?.channel?.image?.url
                    }
                } else {
                    imageHref = podcastList.value?.firstOrNull()?.channel?.image?.href
                }

                // Load image based on priority: episode -> channel -> imageHref
                when {
                    !TextUtils.isEmpty(episode.image.href) -> {
                        Picasso.get().load(episode.image.href)
                            .into(fragmentPodcastsBinding.imgSong)
                    }

                    !TextUtils.isEmpty(episode.image.url) -> {
                        Picasso.get().load(episode.image.url)
                            .into(fragmentPodcastsBinding.imgSong)
                    }

                    !TextUtils.isEmpty(channelModel?.image?.url) -> {
                        Picasso.get()
                            .load(channelModel?.image?.url)
                            .into(fragmentPodcastsBinding.imgSong)
                    }

                    else -> {
                        Picasso.get().load(imageHref).into(fragmentPodcastsBinding.imgSong)
                    }
                }

                fragmentPodcastsBinding.tvSongTitle.text = episode.title
                // With no publish date, tvTime and the clock icon keep their previous state.
                episode.pubDate?.time?.let {
                    Util.calculateExactTimeAgo(it).let { pastTime ->
                        // Show the time icon when the episode has a publish date
                        fragmentPodcastsBinding.imgClock.visibility = View.VISIBLE
                        fragmentPodcastsBinding.tvTime.text = pastTime
                    }
                }

                // Duration without a colon is read as seconds. Example: "1835" is formatted by
                // getDurationsBySeconds(1835), and a non-numeric value sets a null text. A value
                // with a colon, such as "00:30:35", goes to Util.getDuration.
                if (!episode.duration.contains(":")) {
                    fragmentPodcastsBinding.tvDuration.text =
                        episode.duration.toIntOrNull()?.let {
                            Util.getDurationsBySeconds(
                                it,
                            )
                        }
                } else {
                    fragmentPodcastsBinding.tvDuration.text = Util.getDuration(episode.duration)
                }


                itemModel = episode
            } catch (e: Exception) {
                Log.e("Crash======> ", e.toString())
            }
        }
    }

    /**
     * Hides the back button while activity is still set, then drops the references. podcastList is
     * replaced with a new empty LiveData.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.hideBackButton()
        activity = null
        latestEpisode = null
        channelModel = null
        podcastDao = null
        podcastList = MutableLiveData(emptyList())
    }

    /**
     * Switches the icon and writes the "playing" or "paused" tag that togglePlayer's listener
     * reads. Each call also logs an analytics event.
     */
    internal fun togglePlayerButtons(isPlaying: Boolean) {
        // not playing: show the play icon and tag it as paused
        if (!isPlaying) {
            bundle.putString("item_id", "button")
            Util.logFirebaseEvent("podcast_pause", requireContext(), bundle)
            fragmentPodcastsBinding.btStart.icon =
                ContextCompat.getDrawable(requireContext(), R.drawable.exo_icon_play)
            fragmentPodcastsBinding.btStart.tag = "paused"
        } else {
            // playing: show the pause icon and tag it as playing
            bundle.putString("item_id", "button")
            Util.logFirebaseEvent("podcast_play", requireContext(), bundle)
            fragmentPodcastsBinding.btStart.icon =
                ContextCompat.getDrawable(requireContext(), R.drawable.exo_icon_pause)
            fragmentPodcastsBinding.btStart.tag = "playing"
        }
    }

    /**
     * Installs the play button handler. The "playing" tag pauses through the player holder.
     * Otherwise it resumes, or starts the header episode as a new item.
     */
    fun togglePlayer() {
        fragmentPodcastsBinding.btStart.setOnClickListener {
            if (fragmentPodcastsBinding.btStart.tag == "playing") {
                bundle.putString("item_id", "button")
                Util.logFirebaseEvent("stream_pause", requireContext(), bundle)
                mediaService?.playerHolder?.pausePlaying()
            } else {
                val playBackState = activity?.mediaServiceConnection?.playbackState?.value?.state

                // Check if audio is paused and the mediaId is "Episode Details"
                when {
                    // Resume applies only when the paused item is the episode item. Any other
                    // state, such as stopped, or no state at all, starts itemModel again as a new
                    // item.
                    playBackState == PlaybackStateCompat.STATE_PAUSED && currentItem.description.mediaId == "Episode Details" -> {
                        if (currentItem.description.mediaId != null) {
                            activity?.mediaServiceConnection?.transportControls?.play()
                        }
                    }

                    else -> {
                        // Else, play a new MediaID named "Episode Details"
                        val image = if (!TextUtils.isEmpty(itemModel.image.href)) {
                            itemModel.image.href
                        } else {
                            itemModel.image.url
                        }
                        val author = if (!TextUtils.isEmpty(channelModel?.author)) {
                            channelModel?.author
                        } else {
                            itemModel.author
                        }

                        bundle.putString("item_id", "button")
                        Util.logFirebaseEvent("podcast_play", requireContext(), bundle)

                        // Uses the enclosure URL for both stream slots, or empty strings when the
                        // episode has no enclosure.
                        val streams =
                            Streams(
                                itemModel.enclosure?.url ?: "",
                                itemModel.enclosure?.url ?: "",
                                "",
                                "",
                                "",
                                "",
                            )
                        // The "Episode Details" id given here is the one the playback observer and
                        // the resume check match on.
                        val players = Players(
                            0,
                            itemModel.title,
                            "",
                            image,
                            image,
                            channelModel?.categoryType ?: "",
                            "Episode Details",
                            streams,
                            null,
                            true,
                            artist = author,
                        )
                        activity?.playByMediaId(
                            "Episode Details",
                            players,
                        )
                        // Writes the chosen author and image back into itemModel, so the JSON
                        // saved below carries the same values that were played.
                        itemModel.author = author ?: ""
                        itemModel.image.href = image ?: ""
                        // update player
                        PlayerService.playerServiceInstance.playingPodcast.value = true
                        val ep = Gson().toJson(itemModel)
                        lifecycleScope.launch {
                            activity?.saveCurrentEpisode(ep)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the pager adapter on IO because it queries the DAO, then fills it on Main. The count
     * is the larger of the local episode count (1 without a DAO) and the feed count. Example: 3
     * local episodes and 5 feeds give 5.
     */
    fun getMenuAdapterTitles(
        menuItemOne: String,
    ) {
        lifecycleScope.launch(Dispatchers.IO) {
            val adapter = MenuPagerAdapter(
                requireActivity(),
                fragmentPodcastsBinding.tabLayout,
                fragmentPodcastsBinding.pager,
                Integer.max(
                    podcastDao?.getLocalEpisodes()?.size ?: 1,
                    podcastList.value?.size ?: 0,
                ),
            )
            withContext(Dispatchers.Main) {
                populatePagerAdapter(adapter, menuItemOne)
            }
        }
    }

    override fun onItemClick(position: Int) {
    }

    /**
     * Clears the settings manager and unbinds before the view is released.
     */
    override fun onDestroyView() {
        appSettingsDataStoreManager = null
        fragmentPodcastsBinding.unbind()
        super.onDestroyView()
    }

    /**
     * Passes the outer scroll position to the feeds tab, which sits inside this scroll view.
     */
    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int,
    ) {
        feedsFragment.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY)
    }

    /**
     * Handles Delete and Delete all by launching the matching coroutine and returning true; any
     * other item returns false.
     */
    suspend fun showPopupMenu(view: View, episode: ItemModel) {
        val popupMenu = PopupMenu(view.context, view)
        popupMenu.setOnMenuItemClickListener { menuItem: MenuItem? ->
            when (menuItem?.itemId) {
                R.id.delete -> {
                    // Handle delete episode action
                    lifecycleScope.launch {
                        deleteEpisodeAndUpdateIcon(episode)
                    }
                    true
                }

                R.id.delete_all -> {
                    // Handle delete all downloaded episodes action
                    lifecycleScope.launch {
                        deleteAllEpisodesAndUpdateIcon(episode)
                    }
                    true
                }

                else -> false
            }
        }
        // Inflate the menu resource
        popupMenu.inflate(R.menu.delete_episode_menu)
        // Show the popup menu
        popupMenu.show()
    }

    /**
     * Maps the two cancel items to the callback; any other item returns false without calling it.
     */
    private fun showCancelPopupMenu(
        view: View,
        episode: ItemModel,
        onMenuItemSelected: (Int) -> Unit,
    ) {
        val popupMenu = PopupMenu(view.context, view)
        popupMenu.setOnMenuItemClickListener { item ->
            when (item?.itemId) {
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

    /**
     * progress holds the last shown second, so the views and the feeds tab are updated only when
     * the position changes. The secondary bar shows the buffered amount reported by the player
     * holder.
     */
    private suspend fun updateAudioProgress(progress: Ref.IntRef, currentPosition: Int) {
        if (progress.element != currentPosition) {
            withContext(Dispatchers.Main) {
                fragmentPodcastsBinding.seekBar.progress = currentPosition
                mediaService?.playerHolder?.getBufferedProgress {
                    fragmentPodcastsBinding.seekBar.setSecondaryProgress(it)
                }
                progress.element = currentPosition
                feedsFragment.onProgressChanged(itemModel)
            }
        }
    }

    /**
     * The feeds tab is added only when the device is connected. Offline, downloads becomes page 0,
     * and page 1 is a downloads tab only when feeds is present.
     */
    private fun populatePagerAdapter(adapter: MenuPagerAdapter, menuItemOne: String) {
        if (Util.isConnected(requireContext())) {
            adapter.addFragment(feedsFragment, menuItemOne)
        }
        adapter.addFragment(DownloadsFragment(), getString(R.string.download_manager_title))
        adapter.attach()
        fragmentPodcastsBinding.pager.adapter = adapter
    }

    /**
     * Sets the binding's background and text colours and stores the accent, font and text colour
     * strings for the settings collector. Color.parseColor throws IllegalArgumentException on a
     * string it cannot parse.
     */
    private fun applyAppSettings(fragmentPodcastsBinding: FragmentPodcastsBinding, appSettings: AppSettings) {
        fragmentPodcastsBinding.apply {
            fragmentPodcastsBinding.mainBackgroundColor = Color.parseColor(appSettings.generalContentBackgroundColor)
            fragmentPodcastsBinding.mainTextColor = Color.parseColor(appSettings.generalDefaultTextColor)
            mainAccentColor = appSettings.generalAccentColor
            mainHeadingFont = appSettings.generalHeadingFont
            textColor = appSettings.generalDefaultTextColor
        }
    }

    /**
     * An empty list changes nothing. One feed titles the first tab with the episodes title, and
     * more than one uses the feeds title; either way the pager is rebuilt.
     */
    private fun showPodcastList(list: MutableList<FileModel>) {
        if (list.isNotEmpty()) {
            podcastList.postValue(list)
            if (list.size == 1) {
                getMenuAdapterTitles(getString(R.string.episodes_title))
            } else if (list.size > 1) {
                getMenuAdapterTitles(getString(R.string.feeds_title))
            }
        }
    }

    /**
     * Both actions reset the icon and its tag at once. A single cancel hides the activity's
     * downloading indicator only when cancelDownload returns 1. Cancel all also clears the episode
     * data store that the in-progress check reads.
     */
    private fun handleDownloadAction(menuItemId: Int) {
        when (menuItemId) {
            R.id.action_cancel -> {
                fragmentPodcastsBinding.imgDownload.setImageResource(R.drawable.ic_download)
                fragmentPodcastsBinding.imgDownload.tag = R.drawable.ic_download
                if (activity?.tabBarViewModel?.cancelDownload(itemModel) == 1) {
                    activity?.hideEpisodeDownloading()
                }
            }
            R.id.action_cancel_all -> {
                activity?.tabBarViewModel?.cancelAllDownloads()
                fragmentPodcastsBinding.imgDownload.setImageResource(R.drawable.ic_download)
                fragmentPodcastsBinding.imgDownload.tag = R.drawable.ic_download
                activity?.hideEpisodeDownloading()
                lifecycleScope.launch {
                    appSettingsDataStoreManager?.clearEpisodesDataStore()
                }
            }
        }
    }
}
