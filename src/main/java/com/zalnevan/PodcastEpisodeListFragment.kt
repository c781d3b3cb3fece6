package com.zalnevan

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.welnonex.ui.tabbar.TabBarActivity
import com.meldeto.EpisodesAdapter
import com.bumptech.glide.Glide
import com.factories.PodcastsViewModelFactory
import com.zalnevan.ui.podcastDetails.PodcastDetailsFragment
import com.zalnevan.ui.podcasts.PodcastsViewModel
import com.google.gson.Gson
import com.eldetec.AppSettingsDataStoreManager
import com.services.PlayerService
import com.renlelix.common.R
import com.renlelix.common.currentItem
import com.renlelix.common.daos.PodcastDao
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.databinding.FragmentEpisodesBinding
import com.renlelix.common.enums.MoreMenuTypeEnum
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.mediaService
import com.renlelix.common.models.FileModel
import com.renlelix.common.models.ImageModel
import com.renlelix.common.models.ItemModel
import com.renlelix.common.models.Players
import com.renlelix.common.models.Streams
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.socastappv2.SearchViewModel
import com.utils.Util

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Episode list for one podcast. The top card shows the first episode of the channel. The list
 * below pages in 10 episodes at a time as the nested scroll view reaches its bottom. The fragment
 * also receives the adapter's play, download, delete and cancel callbacks.
 */
class PodcastEpisodeListFragment : Fragment(), EpisodesAdapter.ItemClickListener,
    NestedScrollView.OnScrollChangeListener {

    /**
     * Scoped to this fragment and created on first use; the first access needs the fragment
     * attached because of requireActivity().
     */
    val podcastViewModel: PodcastsViewModel by lazy {
        ViewModelProvider(
            this,
            PodcastsViewModelFactory(requireActivity().application)
        ).get(
            PodcastsViewModel::class.java
        )
    }

    var tabBarActivity: TabBarActivity? = null
    private lateinit var searchViewModel: SearchViewModel

    var fragmentEpisodesBinding: FragmentEpisodesBinding? = null

    var imageURL: String? = null
    internal lateinit var mainHeadingFont: String
    internal lateinit var mainAccentColorString: String
    private lateinit var bundle: Bundle
    var itemModel: ItemModel? = null
    var podcastDao: PodcastDao? = null
    internal var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    /**
     * Holds the loaded page of ItemModel rows plus, while a page is loading, one plain Any
     * placeholder at the end. That placeholder is why entries are cast back to ItemModel.
     */
    var itemModelList: ArrayList<Any> = ArrayList()
    /**
     * Every episode of the selected podcast; itemModelList is filled from it in steps of 10.
     */
    var fullEpisodesList: ArrayList<ItemModel> = ArrayList()
    var fileModel: FileModel? = null
    internal var fileModelList: MutableList<FileModel> = ArrayList()
    var episodesAdapter: EpisodesAdapter? = null
    var textColor = ""
    var episodeIndex = 0
    /**
     * -1 means no row is known to be playing; every notifyItemChanged on it is guarded by that
     * check.
     */
    internal var episodeListPosition = -1;
    private var isLoading = false

    override fun onAttach(context: Context) {
        super.onAttach(context)

        tabBarActivity = activity as TabBarActivity?
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())

        val binding =
            DataBindingUtil.inflate<FragmentEpisodesBinding>(
                inflater,
                com.embtv.WGLRStream.R.layout.fragment_episodes,
                container,
                false
            )

        fragmentEpisodesBinding = binding

        // Each settings emission applies the app's colours and heading font (applyAppSettings),
        // then tints the views with them, while the view lives; nothing is tinted before the
        // settings are stored (until then every value reads "", which parses as no colour).
        viewLifecycleOwner.lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.filter { it.generalContentBackgroundColor.isNotEmpty() }?.collectLatest {
                applyAppSettings(binding, this@PodcastEpisodeListFragment, it)

                fragmentEpisodesBinding?.btStart?.apply {
                    setBackgroundColor(Color.parseColor(mainAccentColorString))

                }

                fragmentEpisodesBinding?.imgPodcast?.setColorFilter(
                    Color.parseColor(textColor),
                    PorterDuff.Mode.SRC_ATOP
                )
                fragmentEpisodesBinding?.imgClock?.setColorFilter(
                    Color.parseColor(textColor),
                    PorterDuff.Mode.SRC_ATOP
                )
                fragmentEpisodesBinding?.imgDownload?.setColorFilter(
                    Color.parseColor(textColor),
                    PorterDuff.Mode.SRC_ATOP
                )
                fragmentEpisodesBinding?.tvTitle1?.setTypeface(
                    TextFontEnum.create(mainHeadingFont, requireContext()),
                    Typeface.BOLD
                )

                val color = ColorStateList.valueOf(Color.parseColor(mainAccentColorString))
                fragmentEpisodesBinding?.seekBar?.progressTintList = color
                fragmentEpisodesBinding?.seekBar?.secondaryProgressTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.lineColor)
                fragmentEpisodesBinding?.seekBar?.backgroundTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.lightGrey)
            }
        }

        // "position" indexes the podcast list, not an episode (-1: the first podcast).
        episodeIndex = arguments?.getInt("position") ?: 0
        imageURL = arguments?.getString("imageURL") ?: ""
        // The icon's tag always mirrors its drawable, because the click handler in onViewCreated
        // picks its action from the tag. Status 1 means in progress, 2 means downloaded, anything
        // else means not downloaded.
        if (itemModel != null) {
            when (podcastViewModel.fetchEpisodeStatus(itemModel!!)) {
                1 -> {
                    fragmentEpisodesBinding?.imgDownload?.setImageResource(R.drawable.ic_progress_download)
                    fragmentEpisodesBinding?.imgDownload?.tag = R.drawable.ic_progress_download
                }
                0 -> {
                    fragmentEpisodesBinding?.imgDownload?.setImageResource(R.drawable.ic_check_underline_2x)
                    fragmentEpisodesBinding?.imgDownload?.tag = R.drawable.ic_check_underline_2x
                }
                else -> {
                    fragmentEpisodesBinding?.imgDownload?.setImageResource(R.drawable.ic_download)
                    fragmentEpisodesBinding?.imgDownload?.tag = R.drawable.ic_download
                }
            }

        } else {
            fragmentEpisodesBinding?.imgDownload?.setImageResource(R.drawable.ic_download)
            fragmentEpisodesBinding?.imgDownload?.tag = R.drawable.ic_download

        }


        return fragmentEpisodesBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bundle = Bundle()

        // Starts out over the empty fileModelList. episodesClicked swaps in an adapter over
        // itemModelList once episodes arrive.
        episodesAdapter = tabBarActivity?.let {
            EpisodesAdapter(
                this,
                it
                , lifecycleScope,
                fileModelList,
                imageURL ?: ""
            )
        }

        fragmentEpisodesBinding?.imgDownload?.setOnClickListener {
            lifecycleScope.launch {
                val episode = itemModel ?: return@launch
                val downloadView = fragmentEpisodesBinding?.imgDownload ?: return@launch
                // Downloaded opens the delete menu, in progress opens the cancel menu, otherwise a
                // download starts. For a new download the icon flips before the request is made.
                // indexOf gives -1 when the header episode is not among the loaded rows.
                when (downloadView.tag) {
                    R.drawable.ic_check_underline_2x -> showPopupMenu(downloadView, episode)
                    R.drawable.ic_progress_download -> showCancelPopupMenu(downloadView, episode) { menuItemId ->
                        if (menuItemId == R.id.action_cancel) cancelDownload(episode) else cancelAllDownloads()
                    }
                    else -> {
                        downloadView.setImageResource(R.drawable.ic_progress_download)
                        downloadView.tag = R.drawable.ic_progress_download
                        onDownloadEpisodeRequest(episode, itemModelList.indexOf(episode))
                    }
                }
            }
        }

        fragmentEpisodesBinding?.imgSong?.setOnClickListener {
            loadDetails()
        }

        fragmentEpisodesBinding?.tvSongTitle?.setOnClickListener {
            loadDetails()
        }

        Util.logFirebaseEvent("view_podcast_episode_list", requireContext())

        fragmentEpisodesBinding?.tvTitle1?.text = arguments?.getString("title")

        // Observe the podcast list, while the view lives
        viewLifecycleOwner.lifecycleScope.launch {
            // Every emission rebuilds the whole list (ObserveFileListAction, LoadEpisodeListAction).
            // The podcast at episodeIndex becomes the source, the last episode played from it (else
            // its first one) the header, and the first 10 episodes are loaded.
            tabBarActivity?.tabBarViewModel?.podcastList?.collectLatest { podcasts ->
                // Cleared before refilling so that repeated emissions do not append duplicates.
                itemModelList.clear()
                ObserveFileListAction(this@PodcastEpisodeListFragment)(podcasts)
            }
        }

        togglePlayer()

        tabBarActivity?.let {
            podcastDao =
                RenlelixDatabase.getDatabase(it, lifecycleScope).podcastDao()
        }


        // Activity-scoped, so the query is shared with the activity's search view. It is reset
        // here so a query typed on another screen does not filter this list.
        searchViewModel = ViewModelProvider(requireActivity()).get(SearchViewModel::class.java)
        // Reset the query value when the fragment is created
        searchViewModel.setQuery("")
        tabBarActivity?.searchView?.setQuery("", false)
        tabBarActivity?.searchView?.clearFocus()
        tabBarActivity?.searchView?.onActionViewCollapsed()

        searchViewModel.query.observe(viewLifecycleOwner) {
            // Only a visible fragment reacts to query changes.
            if (isVisible) {
                filterSectionModelData(it!!)
            }
        }

        tabBarActivity?.tabBarViewModel?.showSearchBar?.postValue(true)
        tabBarActivity?.tabBarViewModel?.showSearchBarText?.postValue(getString(R.string.search_podcasts))

        fragmentEpisodesBinding?.nestedScrollView?.setOnScrollChangeListener(this)

        viewLifecycleOwner.lifecycleScope.launch {
            // A row is refreshed only when the title of the current media item matches a loaded
            // episode (the loading placeholder is none). The refresh goes to episodeListPosition,
            // not to the matched index.
            tabBarActivity?.tabBarViewModel?.updateFlow?.collectLatest {
                itemModelList.forEach {
                    if (it is ItemModel && it.title == currentItem.description.title.toString()) {
                        if (episodeListPosition != -1)
                            episodesAdapter?.notifyItemChanged(episodeListPosition)
                    }
                }
            }
        }
    }

    internal fun setLatestEpisodeData(episode: ItemModel) {
        // Nothing is loaded unless href is non-empty, even for a local file. A url starting with
        // "/data/" is read as a file path; otherwise href is fetched.
        if (!TextUtils.isEmpty(episode.image?.href)) {
            val imageUrl = episode.image?.url
            if (imageUrl?.startsWith("/data/") == true) {
                Glide.with(requireContext()).load(File(imageUrl)).override(150, 150)
                    .into(fragmentEpisodesBinding?.imgSong!!)
            } else {
                if (!TextUtils.isEmpty(episode.image?.href)) {
                    Glide.with(requireContext()).load(episode.image?.href).override(150, 150)
                        .into(fragmentEpisodesBinding?.imgSong!!)
                }
            }

        }

        fragmentEpisodesBinding?.tvSongTitle?.text = episode.title
        episode.pubDate?.time?.let {
            fragmentEpisodesBinding?.tvTime?.text = Util.calculateExactTimeAgo(it)
        }

        val durationString = episode.duration
        // Without a colon the value is read as whole seconds, for example "3725". A non-numeric
        // value gives null and leaves the duration blank.
        if (!durationString.contains(":")) {
            // Convert the duration string to an integer in seconds
            val durationInSeconds = durationString.toIntOrNull()
            // Format the duration as hours and minutes
            val formattedDuration = durationInSeconds?.let { Util.getDurationsBySeconds(it) }
            fragmentEpisodesBinding?.tvDuration?.text = formattedDuration
        } else {
            // If the duration already has a colon, just format it using the getDuration function
            fragmentEpisodesBinding?.tvDuration?.text =
                Util.getDuration(episode.duration)
        }
        // Titles in episodesDataStore are queued downloads, so a match shows the in-progress icon.
        // Each call starts another collector that runs until the lifecycle scope ends.
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getEpisodesDataStore()?.collect {
                if (it.contains(episode.title)) {
                    fragmentEpisodesBinding?.imgDownload?.setImageResource(R.drawable.ic_progress_download)
                    fragmentEpisodesBinding?.imgDownload?.tag =
                        R.drawable.ic_progress_download
                }
            }
        }
        // Marks a row as playing only if the player is playing, the current item came from
        // "Episode Details" and the titles match. With duplicate titles the last match wins.
        itemModelList.forEachIndexed { index, itemModel ->
            itemModel as ItemModel
            if (mediaService?.playerHolder?.player?.isPlaying == true) {
                if (currentItem.description.mediaId.equals("Episode Details")) {
                    if (currentItem.description.title?.equals(itemModel.title) == true) {
                        episodeListPosition = index
                        togglePlayerButtons(true)
                        fragmentEpisodesBinding?.episodeStatusText?.setText(getString(R.string.playing_now))
                    }
                }
            }
        }
    }

    /**
     * The new adapter shares the itemModelList instance, so rows appended later by loadMore appear
     * after a notify. With no rows nothing changes and the unavailable text stays visible.
     * Exceptions are only logged.
     */
    internal fun episodesClicked() {
        try {
            if (itemModelList.isNotEmpty()) {
                fragmentEpisodesBinding?.listRecent?.setHasFixedSize(false)
                fragmentEpisodesBinding?.listRecent?.layoutManager =
                    LinearLayoutManager(tabBarActivity)

                tabBarActivity?.let {
                    episodesAdapter = EpisodesAdapter(
                        this, it,
                        lifecycleScope, itemModelList,
                        imageURL ?: ""
                    )
                }

                fragmentEpisodesBinding?.listRecent?.adapter = episodesAdapter

                fragmentEpisodesBinding?.episodesUnavailableTv?.visibility = View.GONE
                fragmentEpisodesBinding?.listRecent?.visibility = View.VISIBLE

            }
        } catch (e: Exception) {
            Log.d("CRASH", e.toString())
        }

    }


    /**
     * Opens details for the header episode. The episode's image is replaced by the channel image
     * and its author by the channel author. itemModel is the same object held in the episode
     * lists, so they see these changes too.
     */
    private fun loadDetails() {
        val episodeDetails = Bundle()

        val imageModel = ImageModel()
        imageModel.href = fileModel?.channel?.image?.href ?: ""
        itemModel?.image = imageModel
        itemModel?.author = fileModel?.channel?.author ?: ""
        episodeDetails.putSerializable(
            "episode", itemModel
        )
        val fragment = PodcastDetailsFragment()
        fragment.arguments = episodeDetails
        tabBarActivity?.showMenuOptions()
        tabBarActivity?.tabBarViewModel?.showMoreMenuItems?.postValue(MoreMenuTypeEnum.DOWNLOAD)
        tabBarActivity?.replaceFragment(fragment)

    }

    /**
     * The "playing" / "paused" tag is written by togglePlayerButtons. Playing means pause. Paused
     * on an "Episode Details" item means resume whatever is loaded. Anything else starts the
     * header episode.
     */
    private fun togglePlayer() {
        fragmentEpisodesBinding?.btStart?.setOnClickListener {
            if (fragmentEpisodesBinding?.btStart?.tag == "playing") {
                bundle.putString("item_id", "button")
                Util.logFirebaseEvent("podcast_pause", requireContext(), bundle)

                mediaService?.playerHolder?.pausePlaying()
                if (episodeListPosition != -1)
                    episodesAdapter?.notifyItemChanged(episodeListPosition)

            } else if (tabBarActivity?.mediaServiceConnection?.playbackState?.value?.state == PlaybackStateCompat.STATE_PAUSED && currentItem.description.mediaId.equals(
                    "Episode Details"
                )
            ) {
                // Resume the paused episode
                currentItem.description.mediaId?.let {
                    tabBarActivity?.mediaServiceConnection?.transportControls?.play()
                }
            } else {
                bundle.putString("item_id", "button")
                Util.logFirebaseEvent("podcast_play", requireContext(), bundle)
                // Without an enclosure URL no Players is built and nothing plays. The last-played
                // save and the playingPodcast flag below still run.
                val streams: Streams? = itemModel?.enclosure?.url?.run {
                    Streams(this, this, "", "", "", "")
                }
                val players = streams?.let {
                    Players(
                        0,
                        itemModel?.title ?: "",
                        "",
                        itemModel?.image?.href ?: "",
                        itemModel?.image?.href ?: "",
                        "",
                        "Episode Details",
                        it,
                        null,
                        true,
                        null,
                        itemModel?.author ?: ""
                    )
                }
                players?.let {
                    tabBarActivity?.playByMediaId(
                        "Episode Details",
                        it
                    )
                }
                // playedEpisode is the same object as itemModel. The new ImageModel keeps only
                // href, and that href-only image is what gets saved as JSON.
                val playedEpisode = itemModel
                val imageModel = ImageModel()
                imageModel.href = itemModel?.image?.href ?: ""
                playedEpisode?.author = itemModel?.author ?: ""
                playedEpisode?.image = imageModel
                val episodeModel = Gson().toJson(playedEpisode)
                lifecycleScope.launch {
                    UserPreferencesDataStoreManager(requireContext()).saveLastEpisodePlayed(episodeModel)
                }
                PlayerService.playerServiceInstance.playingPodcast.value = true
            }
        }
    }

    /**
     * Expects "h:m[:s]". For example "01:25:00" gives "01h 25m" and "00:25:00" gives "25m". A
     * string with no colon makes get(1) throw.
     */
    private fun getDuration(duration: String?): String {
        val durationArray =
            duration?.split(":")
        val durationInHrs = durationArray?.get(0)
        var durationFormatted = ""

        durationFormatted += when (durationInHrs) {
            "00", "0" -> ""
            else -> "$durationInHrs" + "h "
        }
        val durationInMins = durationArray?.get(1)

        durationFormatted += "$durationInMins" + "m"

        return durationFormatted

    }

    /**
     * Passes the podcast index and the row position rather than the episode object.
     */
    override fun onItemClick(position: Int) {
        val episodeDetails = Bundle()
        episodeDetails.putInt("episodeIndex", episodeIndex)
        episodeDetails.putInt("position", position)
        episodeDetails.putSerializable("episode", itemModelList[position] as ItemModel)
        val fragment = PodcastDetailsFragment()
        fragment.arguments = episodeDetails
        tabBarActivity?.replaceFragment(fragment)
        tabBarActivity?.showMenuOptions()
        tabBarActivity?.tabBarViewModel?.showMoreMenuItems?.postValue(MoreMenuTypeEnum.DOWNLOAD)

    }

    /**
     * The row position is kept so later playback updates can refresh that row.
     */
    override fun playButtonPressed(episode: ItemModel, position: Int) {
        episodeListPosition = position
        val streams: Streams? = episode.enclosure?.url?.run {
            Streams(this, this, "", "", "", "")
        }
        val players = streams?.let {
            Players(
                0,
                episode.title,
                "",
                episode.image?.href ?: "",
                episode.image?.href ?: "",
                "",
                "Episode Details",
                it,
                null,
                true,
                null,
                episode.author
            )
        }

        // Players above was already built from the episode's own href and author. The fallbacks
        // below, the channel image and the on-screen author, only change the episode object and
        // the saved JSON.
        val imageLink = if (episode.image?.href.isNullOrEmpty()) {
            fileModel?.channel?.image?.href
        } else {
            episode.image?.href
        }
        if (episode.author.isNullOrEmpty()) {
            episode.author = fragmentEpisodesBinding?.episodeAuthor?.text.toString()
        }
        episode.image?.href = imageLink ?: ""
        val episodeItemJson = Gson().toJson(episode)
        lifecycleScope.launch {
            UserPreferencesDataStoreManager(requireContext()).saveLastEpisodePlayed(episodeItemJson)
        }
        players?.let {
            tabBarActivity?.playByMediaId(
                "Episode Details",
                it
            )
        }
        PlayerService.playerServiceInstance.playingPodcast.value = true

    }

    override fun onDownloadEpisodeRequest(episode: ItemModel, position: Int) {
        lifecycleScope.launch {
            // The title is stored before the download starts so the collector in
            // setLatestEpisodeData shows the in-progress icon. Any result other than Success
            // leaves the row as it is.
            appSettingsDataStoreManager?.saveEpisodesDataStore(episode.title)
            tabBarActivity?.tabBarViewModel?.let {
                podcastViewModel.downloadEpisodeLocally(episode, it).await()
                    .let { resultStatus ->
                        when (resultStatus) {
                            ResultStatus.Success -> {
                                episodesAdapter?.notifyItemChanged(position)
                            }
                            else -> {}
                        }
                    }
            }
        }
    }

    override fun deleteEpisode(episode: ItemModel, position: Int) {
        lifecycleScope.launch {
            podcastViewModel.deleteEpisodeLocally(episode).await().let { resultStatus ->
                when (resultStatus) {
                    ResultStatus.Success -> {
                        episodesAdapter?.notifyItemChanged(position)
                        delay(500)
                        // After deletion the header icon returns to "not downloaded" only when the
                        // deleted episode is the header episode.
                        if (episode.title == itemModel?.title) {
                            fragmentEpisodesBinding?.imgDownload?.setImageResource(R.drawable.ic_download)
                            fragmentEpisodesBinding?.imgDownload?.tag =
                                R.drawable.ic_download
                        }
                    }
                    else -> {

                    }
                }
            }
        }
    }

    override fun deleteAllEpisodes() {
        lifecycleScope.launch {
            podcastViewModel.deleteAllEpisodesLocally().await().let { resultStatus ->
                when (resultStatus) {
                    ResultStatus.Success -> {
                        // The adapter is rebuilt over the same rows, so each row shows its download
                        // state anew; only the files are gone. tabBarActivity is kept until detach.
                        episodesAdapter = EpisodesAdapter(
                            this@PodcastEpisodeListFragment,
                            tabBarActivity!!,
                            lifecycleScope,
                            itemModelList,
                            this@PodcastEpisodeListFragment.fileModel?.channel?.image?.href ?: ""
                        )
                        fragmentEpisodesBinding?.listRecent?.adapter = episodesAdapter

                        delay(500)
                        fragmentEpisodesBinding?.imgDownload?.setImageResource(R.drawable.ic_download)
                        fragmentEpisodesBinding?.imgDownload?.tag =
                            R.drawable.ic_download
                    }
                    else -> {

                    }
                }
            }
        }
    }

    override fun cancelDownload(episode: ItemModel) {
        tabBarActivity?.tabBarViewModel?.showSnackbar?.postValue(false)

        lifecycleScope.launch {
            appSettingsDataStoreManager?.deleteEpisodeDataStore(episode.title)
        }
        if (episode.title == itemModel?.title) {
            fragmentEpisodesBinding?.imgDownload?.setImageResource(R.drawable.ic_download)
            fragmentEpisodesBinding?.imgDownload?.tag =
                R.drawable.ic_download
        }
        // The downloading indicator is hidden only when the view model reports 1.
        if (podcastViewModel.cancelDownload(episode) == 1){
            tabBarActivity?.hideEpisodeDownloading()
        }
    }

    override fun cancelAllDownloads() {
        tabBarActivity?.tabBarViewModel?.showSnackbar?.postValue(false)

        lifecycleScope.launch {
            appSettingsDataStoreManager?.clearEpisodesDataStore()
        }

        // Only an in-progress icon is reset, so a downloaded header episode keeps its check mark.
        if (fragmentEpisodesBinding?.imgDownload?.tag == R.drawable.ic_progress_download) {
            fragmentEpisodesBinding?.imgDownload?.setImageResource(R.drawable.ic_download)
            fragmentEpisodesBinding?.imgDownload?.tag =
                R.drawable.ic_download
        }
        tabBarActivity?.tabBarViewModel?.cancelAllDownloads()
    }

    /**
     * Writes the tag that btStart's click handler reads. Every call also logs a play or pause
     * event, including calls driven by playback-state changes.
     */
    internal fun togglePlayerButtons(isPlaying: Boolean) {
        if (!isPlaying) {
            bundle.putString("item_id", "button")
            Util.logFirebaseEvent("podcast_pause", requireContext(), bundle)
            fragmentEpisodesBinding?.btStart?.icon =
                ContextCompat.getDrawable(requireContext(), R.drawable.exo_icon_play)
            fragmentEpisodesBinding?.btStart?.tag = "paused"
        } else {
            bundle.putString("item_id", "button")
            Util.logFirebaseEvent("podcast_play", requireContext(), bundle)
            fragmentEpisodesBinding?.btStart?.icon =
                ContextCompat.getDrawable(requireContext(), R.drawable.exo_icon_pause)
            fragmentEpisodesBinding?.btStart?.tag = "playing"

        }

    }

    /**
     * Case-insensitive substring match on titles, over the loaded rows only, not fullEpisodesList.
     * An empty query restores every loaded row.
     */
    private fun filterSectionModelData(filteredText: String) {

        var dp: List<Any>
        val event: (List<Any>) -> Unit = { data ->
            val imageLink = fileModel?.channel?.image?.href

            if (!TextUtils.isEmpty(imageLink)) {
                tabBarActivity?.let {
                    episodesAdapter = EpisodesAdapter(
                        this,
                        it, lifecycleScope, data,
                        imageLink ?: ""
                    )
                }
                fragmentEpisodesBinding?.listRecent?.adapter = episodesAdapter
            } else {
                // Reached only when the channel href is empty, so the adapter gets "" as its
                // image. With neither href nor url the list is left unfiltered.
                if (!TextUtils.isEmpty(fileModel?.channel?.image?.url)) {
                    tabBarActivity?.let {
                        episodesAdapter = EpisodesAdapter(
                            this,
                            it,
                            lifecycleScope,
                            data,
                            imageLink ?: "",
                        )
                    }
                    fragmentEpisodesBinding?.listRecent?.adapter = episodesAdapter
                }

            }
        }
        if (!TextUtils.isEmpty(filteredText)) {
            // The loading placeholder is no episode and never matches.
            val mut = itemModelList.filter {
                it is ItemModel && it.title.lowercase().contains(filteredText.lowercase())
            }
            dp = mut
            if(dp.isEmpty()){
                Toast.makeText(requireContext(),"Not found",Toast.LENGTH_SHORT).show()
            }
            event.invoke(dp)
        } else {
            dp = itemModelList
            event.invoke(dp)
        }

    }

    internal fun audioProgressJob() = lifecycleScope.launch {
        var counter = 0
        mediaService?.playerHolder?.player?.let { exoPlayer ->
            mediaService?.audioProgress(exoPlayer)?.collectLatest {
                // Negative progress values are skipped.
                if (it < 0) return@collectLatest
                it.let { progress ->
                    counter += 1000
                    // The position is in ms: the bar spans the episode's length in ms.
                    fragmentEpisodesBinding?.seekBar?.max = exoPlayer.duration.toInt()
                    fragmentEpisodesBinding?.seekBar?.progress = progress.toInt()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        tabBarActivity?.let {
            // Observes with viewLifecycleOwner, so each resume adds another observer for as long
            // as the view lives.
            tabBarActivity?.mediaServiceConnection?.playbackState?.observe(
                viewLifecycleOwner
            ) { playbackStateCompat ->
                Log.e("TAG", "onResume: "+playbackStateCompat.state, )
                when (playbackStateCompat.state) {
                    PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.STATE_STOPPED -> {
                        togglePlayerButtons(false)
                        fragmentEpisodesBinding?.episodeStatusText?.setText(getString(R.string.last_played_text))

                        // Rebuilding the adapter re-renders every row, so no row keeps a playing
                        // state after pause or stop.
                        episodesAdapter = EpisodesAdapter(
                            this,
                            tabBarActivity!!, lifecycleScope, itemModelList,
                            fileModel?.channel?.image?.href ?: ""
                        )
                        fragmentEpisodesBinding?.listRecent?.adapter = episodesAdapter
                    }

                    PlaybackStateCompat.STATE_PLAYING -> {
                        if (currentItem.description.mediaId.equals("Episode Details")) {
                            lifecycleScope.launch(Dispatchers.IO) {
                                withContext(Dispatchers.Main) {
                                    fragmentEpisodesBinding?.episodeStatusText?.setText(getString(R.string.playing_now))
                                    togglePlayerButtons(true)
                                }
                            }

                        }

                    }
                    PlaybackStateCompat.STATE_BUFFERING -> {
                        if (currentItem.description.mediaId.equals("Episode Details")) {
                            lifecycleScope.launch(Dispatchers.IO) {
                                withContext(Dispatchers.Main) {
                                    // The state is checked again here, inside the launched block,
                                    // before the button is switched to playing.
                                    if (playbackStateCompat.state == PlaybackStateCompat.STATE_BUFFERING) {
                                        togglePlayerButtons(true)
                                    }
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Drops references tied to the view. itemModelList gets a fresh instance, while
     * fullEpisodesList is refilled on the next emission. The activity is kept while the fragment
     * stays attached (a view made again from the back stack needs it; onAttach does not run again).
     */
    override fun onDestroyView() {
        imageURL = null
        itemModel = null
        fileModel = null
        itemModelList = ArrayList()
        podcastDao = null
        // The episode rows are recycled, which ends their settings collectors with the view.
        fragmentEpisodesBinding?.listRecent?.adapter = null
        fragmentEpisodesBinding = null
        appSettingsDataStoreManager = null
        episodesAdapter = null
        super.onDestroyView()

    }

    override fun onDetach() {
        tabBarActivity = null
        super.onDetach()
    }

    /**
     * Both menu choices are forwarded to the callback as their menu ids.
     */
    internal fun showCancelPopupMenu(
        view: View,
        episode: ItemModel,
        onMenuItemSelected: (Int) -> Unit
    ): Unit {
        val popupMenu = PopupMenu(view.context, view)
        popupMenu.setOnMenuItemClickListener { item ->
            when (item?.itemId) {
                R.id.action_cancel -> {
                    onMenuItemSelected.invoke(R.id.action_cancel)
                    true
                }
                R.id.action_cancel_all -> {
                    onMenuItemSelected.invoke(R.id.action_cancel_all)
                    true
                }
                else -> false
            }
        }

        popupMenu.inflate(R.menu.cancel_menu)
        popupMenu.show()
    }

    internal suspend fun showPopupMenu(view: View, episode: ItemModel) {
        val popupMenu = PopupMenu(view.context, view)
        popupMenu.setOnMenuItemClickListener { item ->
            when (item?.itemId) {
                R.id.delete -> {
                    lifecycleScope.launch {
                        // indexOf gives -1 when the episode is not among the loaded rows.
                        deleteEpisode(episode, itemModelList.indexOf(episode))
                    }
                    true
                }

                R.id.delete_all -> {

                    lifecycleScope.launch {
                        deleteAllEpisodes()
                    }
                    true
                }
                else -> false
            }
        }

        popupMenu.inflate(R.menu.delete_episode_menu)
        popupMenu.show()
    }

    /**
     * Appends a placeholder and, 2 s later, replaces it with up to 10 more episodes. For example,
     * with 23 episodes the list grows 10 → 20 → 23, and later calls add nothing.
     */
    private fun loadMore() {

        // Placeholder item shown while the next page is loading
        itemModelList.add(Any());
        episodesAdapter?.notifyItemInserted(itemModelList.size - 1);

        val handler = Handler();
        handler.postDelayed(object : Runnable {
            override fun run() {
                // If onDestroyView swapped in an empty list meanwhile, the placeholder is not in
                // that list, so nothing is removed.
                if (itemModelList.isEmpty()) return
                // Removes the last element, which is assumed to be the placeholder added above.
                itemModelList.removeAt(itemModelList.size - 1)
                var scrollPosition: Int = itemModelList.size
                val currentSize = scrollPosition
                val nextLimit = currentSize + 10
                while (scrollPosition < nextLimit) {
                    if (scrollPosition < fullEpisodesList.size) {
                        itemModelList.add(fullEpisodesList[scrollPosition])
                    }
                    scrollPosition+=1
                }


                episodesAdapter?.notifyDataSetChanged()

                fragmentEpisodesBinding?.listRecent?.adapter = episodesAdapter

                isLoading = false;
            }
        }, 2000);

    }

    /**
     * Appends indices 0..9 that exist and does not clear the list first; the caller clears it.
     */
    fun populateData(fullList: List<ItemModel>) {
        for (i in 0..9) {
            if (i < fullList.size) {
                itemModelList.add(fullList[i])
            }
        }
    }

    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int,
    ) {
        // Fires only at the exact bottom. For example, a child 3000 px tall in a 1800 px viewport
        // fires at scrollY 1200.
        if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
            val lManager = fragmentEpisodesBinding?.listRecent?.layoutManager as LinearLayoutManager?
            if (!isLoading && lManager != null)
                // Loads the next page only when the last loaded row is fully visible and no page
                // is already loading.
                if (lManager.findLastCompletelyVisibleItemPosition() == itemModelList.size - 1) {
                    // bottom of list!
                    loadMore();
                    isLoading = true;
                }
        }
    }
}
