/*
 * Shows podcast feeds from the tab bar activity's view model. When there are several feeds they
 * appear as a feed list; otherwise the only feed's episodes appear as a paged list, and the search
 * query narrows whichever list is shown. The feed flow is passed to updateFileModelList, and on
 * each query the size of fileModelList picks the filter that runs; the filters build fresh
 * adapters and attach them to the single RecyclerView. Episode rows arrive ten at a time through
 * populateData and loadMore, driven by scroll callbacks and guarded by isLoading. Adapter
 * callbacks start playback, save the last episode, and hand downloads and deletions to the view
 * model, refreshing rows when the result is Success.
 */
package com.zalnevan.ui.podcasts

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.welnonex.ui.tabbar.TabBarActivity
import com.meldeto.EpisodesAdapter
import com.meldeto.PodsAdapter
import com.factories.PodcastsViewModelFactory
import com.zalnevan.PodcastEpisodeListFragment
import com.google.gson.Gson
import com.eldetec.AppSettingsDataStoreManager
import com.services.PlayerService
import com.renlelix.common.currentItem
import com.renlelix.common.databinding.FragmentFeedsBinding
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.FileModel
import com.renlelix.common.models.ItemModel
import com.renlelix.common.models.Players
import com.renlelix.common.models.Streams
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.socastappv2.SearchViewModel
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.embtv.WGLRStream.R

class FeedsFragment: Fragment(), PodsAdapter.ItemClickListener, EpisodesAdapter.ItemClickListener,
    NestedScrollView.OnScrollChangeListener {
    lateinit var fragmentFeedsBinding : FragmentFeedsBinding
    /**
     * Created on first use with this fragment as owner; in this class it is used only by
     * cancelDownload.
     */
    internal val podcastViewModel: PodcastsViewModel by lazy {
        ViewModelProvider(this, PodcastsViewModelFactory(requireActivity().application)) [PodcastsViewModel::class.java]
    }
    /**
     * The feeds the search filters work on. Its size decides between feed mode (more than one) and
     * episode mode (one or none).
     */
    internal var fileModelList : MutableList<FileModel> = mutableListOf()
    /**
     * Holds ItemModel rows, plus a bare Any placeholder at the end while loadMore waits. It is the
     * list handed to the episode adapter when it is unfiltered.
     */
    var episodesList : ArrayList<Any> = arrayListOf()
    /**
     * Source for loadMore pages. Indexes are matched to episodesList sizes, so episodesList must
     * stay a prefix of this list.
     */
    var fullEpisodesList : ArrayList<ItemModel> = arrayListOf()
    /**
     * First feed at view creation; playButtonPressed takes the artwork for the player from it.
     */
    internal var fileModel : FileModel ?= null
    internal lateinit var adapterFeeds: PodsAdapter
    lateinit var episodesAdapter: EpisodesAdapter
    private var activity : TabBarActivity ?= null
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager ?= null
    private lateinit var searchViewModel: SearchViewModel
    /**
     * True from the moment a page load starts until its rows are added, so onScrollChange does not
     * start a second load.
     */
    internal var isLoading = false
    /**
     * Passed unchanged to every EpisodesAdapter built here.
     */
    var image = ""
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host of another activity type throws ClassCastException here; the nullable cast only
        // allows a null activity.
        activity = getActivity() as TabBarActivity?
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new settings manager is made for each view, and the background collector below reads
        // through it.
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        fragmentFeedsBinding =
            DataBindingUtil.inflate<FragmentFeedsBinding>(inflater, R.layout.fragment_feeds, container, false).apply {
                // While the view lives; until the settings are stored every value reads "", which
                // parses as no colour.
                viewLifecycleOwner.lifecycleScope.launch {
                    appSettingsDataStoreManager?.getAppSettingsFromDataStore()
                        ?.filter { it.generalContentBackgroundColor.isNotEmpty() }
                        ?.collectLatest { settingsModel ->
                        // Color.parseColor throws on a malformed hex string.
                        feedsRv.background = ColorDrawable(Color.parseColor(settingsModel.generalContentBackgroundColor))
                    }
                }
            }
        // Same feed whose first page populateData adds below; later playback metadata uses its
        // image.
        fileModel = activity?.tabBarViewModel?.podcastList?.value?.firstOrNull()
        episodesList.clear()
        // episodesList is cleared first because populateData only appends. For example, a feed of
        // 25 items gives the first 10 rows here.
        populateData(activity?.tabBarViewModel?.podcastList?.value?.firstOrNull()?.channel?.items ?: listOf())
        adapterFeeds = PodsAdapter(this, requireContext())
        // Built over episodesList, but it is not attached to feedsRv here; the query observer
        // attaches the first adapter.
        episodesAdapter = EpisodesAdapter(
            this,
            (activity as TabBarActivity),
            lifecycleScope,
            episodesList, image
        )
        // Initialize the ViewModel
        searchViewModel = ViewModelProvider(requireActivity()).get(SearchViewModel::class.java)
        // Resetting the query and collapsing the activity's search view makes each new view start
        // unfiltered. The observer below then receives "" when the view becomes active, which
        // builds the full list.
        searchViewModel.setQuery("")
        activity?.searchView?.setQuery("",false)
        activity?.searchView?.clearFocus()
        activity?.searchView?.onActionViewCollapsed()
        // Observe the query LiveData
        searchViewModel.query.observe(viewLifecycleOwner) { query ->
            if (isVisible) {
                // With several feeds the query filters feed titles; otherwise it filters the
                // episode titles of the first feed. A null query would throw at the !!.
                if (fileModelList.size > 1) {
                    filterSectionModelData(query!!)
                } else {
                    filterEpisodeModelData(query!!)
                }
            }
        }
        return fragmentFeedsBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onScrollChange casts this layout manager to LinearLayoutManager to find the last fully
        // visible row.
        fragmentFeedsBinding.feedsRv.layoutManager = LinearLayoutManager(activity)
        viewLifecycleOwner.lifecycleScope.launch {
            // The feed list is read both as a flow here and by its current value elsewhere in this
            // class.
            val feedsFlow = activity?.tabBarViewModel?.podcastList
            feedsFlow?.collectLatest { feeds ->
                updateFileModelList(feeds.distinctBy { it.channel!!.description })
                if (feeds.size > 1) {
                    // More than one feed clears every notification this app has posted.
                    NotificationManagerCompat.from(requireContext()).cancelAll()
                } else {
                    // With one feed or none, the episode view is flagged as shown.
                    activity?.tabBarViewModel?.hideEpisodeViewLiveData?.value = false

                }
            }
        }
    }
    override fun onDestroyView() {
        // The episode rows are recycled, which ends their settings collectors with the view.
        fragmentFeedsBinding.feedsRv.adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        // Observes the activity's playback state for as long as the view lives, so the episode
        // rows can redraw their play state.
        activity?.mediaServiceConnection?.playbackState?.observe(viewLifecycleOwner)
        { playbackState ->
            when (playbackState.state) {
                PlaybackStateCompat.STATE_PLAYING -> {
                    // The adapter is rebuilt only for episode playback, recognised by the "Episode
                    // Details" media id that playButtonPressed passes, and only over episode rows
                    // (several feeds show the feeds).
                    if (currentItem.description.mediaId == "Episode Details" && fragmentFeedsBinding.feedsRv.adapter is EpisodesAdapter) {
                        // A new adapter is attached once for every episode whose title matches the
                        // current item, so a duplicated title rebuilds it more than once.
                        episodesList.forEachIndexed { _, episode ->
                            if (episode is ItemModel && episode.title == currentItem.description.title) {
                                episodesAdapter = EpisodesAdapter(
                                    this@FeedsFragment,
                                    activity = (activity as TabBarActivity),
                                    lifecycleScope,episodesList,image
                                )
                                fragmentFeedsBinding.feedsRv.adapter = episodesAdapter
                            }
                        }
                    }
                }
                // On pause, the adapter is rebuilt whenever the current item is an episode,
                // whether or not it is on this page.
                PlaybackStateCompat.STATE_PAUSED -> {
                    if (currentItem.description.mediaId == "Episode Details" && fragmentFeedsBinding.feedsRv.adapter is EpisodesAdapter) {
                        episodesAdapter = EpisodesAdapter(
                            this@FeedsFragment,
                            activity = (activity as TabBarActivity),
                            lifecycleScope,episodesList,image
                        )
                        fragmentFeedsBinding.feedsRv.adapter = episodesAdapter
                    }
                }
            }
        }
        super.onResume()
    }
    override fun onItemClick(position: Int) {
        // The row's feed is found in the view model's feeds, which the episode list indexes. The
        // title is the podcastsFeeds setting at the row's position, so the two lists must be in the
        // same order; it falls back to "" when no setting exists at that position.
        val fileModel = adapterFeeds.podsList[position]
        val bundle = Bundle()
        // indexOf returns -1 when the feed is missing from the list. The row position is used only
        // when the activity, view model or list is null.
        bundle.putInt("position", activity?.tabBarViewModel?.podcastList?.value?.indexOf(fileModel) ?: position)
        bundle.putString("title", SettingsDataManager.mainData?.podcastSettings?.podcastsFeeds?.get(position)?.podcastsFeedName ?: "")
        // The channel's image href is preferred over its url. With neither, the bundle carries no
        // imageURL.
        if (!TextUtils.isEmpty(fileModel.channel?.image?.href)) {
            bundle.putString("imageURL", fileModel.channel?.image?.href)
        } else if (!TextUtils.isEmpty(fileModel.channel?.image?.url)) {
            bundle.putString("imageURL", fileModel.channel?.image?.url)
        }
        val fragment = PodcastEpisodeListFragment()
        fragment.arguments = bundle
        // The episode list is pushed through the activity, and the back button is shown so the
        // user can return.
        activity?.addFragment(fragment)
        activity?.showBackButton()
    }
    private fun filterSectionModelData(filteredText: String) {
        // A new PodsAdapter is made on every query, so the list always shows this query's feeds.
        adapterFeeds = PodsAdapter(this, requireContext())
        if (TextUtils.isEmpty(filteredText) || adapterFeeds.equals(null)) {
            // An empty query shows every feed in fileModelList.
            adapterFeeds.setPodsAdapter(fileModelList, -1)
            fragmentFeedsBinding.feedsRv.adapter = adapterFeeds
        } else {
            // Case-insensitive substring match on the channel title using Locale.ROOT, so "tech"
            // matches "Daily Tech News". A feed with no title never matches.
            val podsList =
                fileModelList.filter { fileModel ->
                    (fileModel.channel?.title?.lowercase(Locale.ROOT)
                        ?.contains(filteredText.lowercase(Locale.ROOT)) ?: false)
                }
            if (podsList.isEmpty()) {
                // No match still attaches an adapter over the empty list, so the old rows
                // disappear behind the toast.
                Toast.makeText(requireContext(),"Not found",Toast.LENGTH_SHORT).show()
                adapterFeeds.setPodsAdapter(podsList, -1)
                fragmentFeedsBinding.feedsRv.adapter = adapterFeeds
            } else if (podsList.isNotEmpty()) {
                adapterFeeds.setPodsAdapter(podsList, -1)
                fragmentFeedsBinding.feedsRv.adapter = adapterFeeds
            }
        }
    }
    fun filterEpisodeModelData(filteredText: String) {
        if (TextUtils.isEmpty(filteredText) || adapterFeeds.equals(null)) {
            fragmentFeedsBinding.episodesListEmptyTv.visibility = View.GONE
            fragmentFeedsBinding.feedsRv.visibility = View.VISIBLE
            // Clearing the query restores the first page of the view model's first feed, not of
            // fileModelList, and brings back paging.
            episodesList.clear()
            populateData(activity?.tabBarViewModel?.podcastList?.value?.firstOrNull()?.channel?.items ?: listOf())
            episodesAdapter = EpisodesAdapter(
                this@FeedsFragment,
                activity = (activity as TabBarActivity),
                lifecycleScope,episodesList, image
            )
            fragmentFeedsBinding.feedsRv.adapter = episodesAdapter
            activity?.tabBarViewModel?.hideEpisodeViewLiveData?.value = false
        } else {
            // A non-empty query searches every item of the first feed, not just the loaded pages,
            // and shows all matches at once.
            val matchingEpisodes =
                fileModelList.firstOrNull()?.channel?.items?.filter { episode -> episode.title.lowercase(Locale.ROOT).contains(filteredText.lowercase(Locale.ROOT)) }
            // matchingEpisodes is null when there is no feed. In that case neither branch runs and the
            // view stays unchanged.
            if (matchingEpisodes?.isEmpty() == true) {
                fragmentFeedsBinding.episodesListEmptyTv.visibility = View.VISIBLE
                // The message embeds the query, and setBoldTextPart bolds that query inside it.
                fragmentFeedsBinding.episodesListEmptyTv.text = getString(com.renlelix.common.R.string.no_matching_episodes, filteredText)
                com.renlelix.common.components.TextUtils.setBoldTextPart(fragmentFeedsBinding.episodesListEmptyTv, fragmentFeedsBinding.episodesListEmptyTv.text.toString(), filteredText)
                fragmentFeedsBinding.feedsRv.visibility = View.GONE
                episodesAdapter = EpisodesAdapter(
                    this@FeedsFragment,
                    activity = (activity as TabBarActivity),
                    lifecycleScope,matchingEpisodes, image
                )
                fragmentFeedsBinding.feedsRv.adapter = episodesAdapter
                // The empty result hides the list and flags the episode view as hidden; the match
                // branch below clears that flag.
                activity?.tabBarViewModel?.hideEpisodeViewLiveData?.value = true
            } else if (matchingEpisodes?.isNotEmpty() == true) {
                fragmentFeedsBinding.episodesListEmptyTv.visibility = View.GONE
                fragmentFeedsBinding.feedsRv.visibility = View.VISIBLE
                episodesAdapter = EpisodesAdapter(
                    this@FeedsFragment,
                    activity = (activity as TabBarActivity),
                    lifecycleScope,matchingEpisodes, image
                )
                fragmentFeedsBinding.feedsRv.adapter = episodesAdapter
                activity?.tabBarViewModel?.hideEpisodeViewLiveData?.value = false
            }
        }
    }
    override fun playButtonPressed(episode: ItemModel,position: Int) {
        // With no enclosure URL there are no streams, so nothing is played, yet the playing flag
        // and the saved last episode are still updated below.
        val streams = episode.enclosure?.url?.let { Streams(it, it, "", "", "", "") }
        val players = streams?.let { stream ->
            Players(
                0,
                episode.title!!,
                "",
                fileModel?.channel?.image?.href?:"",
                fileModel?.channel?.image?.href?:"",
                "",
                "Episode Details",
                stream,
                null, true,
                artist = episode.author
            )
        }
        players?.let { activity?.playByMediaId("Episode Details", it) }
        PlayerService.playerServiceInstance.playingPodcast.value = true
        // The episode is stored as JSON so the last played episode can be restored from user
        // preferences.
        val episodeJson = Gson().toJson(episode)
        lifecycleScope.launch {
            val userPreferencesDataStoreManager = UserPreferencesDataStoreManager(requireContext())
            userPreferencesDataStoreManager.saveLastEpisodePlayed(episodeJson)
        }
    }
    override fun onDownloadEpisodeRequest(episode: ItemModel, position: Int) {
        // The download runs on the IO dispatcher; the row refresh switches to Main because
        // adapters must be touched on the UI thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val tabBarViewModel = activity?.tabBarViewModel ?: return@launch
            // DownloadEpisodeResponse is invoked to get a deferred result. Wrapping it in async
            // and awaiting it right away keeps the steps in order.
            val result = async { DownloadEpisodeResponse(this@FeedsFragment, episode, tabBarViewModel)().await() }
            if (result.await() == ResultStatus.Success) {
                withContext(Dispatchers.Main) {
                    episodesAdapter.notifyItemChanged(position)
                }
            }
        }
    }
    override fun deleteEpisode(episode: ItemModel, position: Int) {
        // Runs in the lifecycle scope's own context; on Success the row at the given position is
        // refreshed.
        lifecycleScope.launch (lifecycleScope.coroutineContext) {
            val tabBarViewModel = activity?.tabBarViewModel ?: return@launch
            val result = async { tabBarViewModel.deleteEpisodeLocally(episode).await() }
            if (result.await() == ResultStatus.Success) {
                withContext(Dispatchers.Main) {
                    episodesAdapter.notifyItemChanged(position)
                }
            }
        }
    }
    override fun deleteAllEpisodes() {
        lifecycleScope.launch (lifecycleScope.coroutineContext) {
            // Any number of rows may change, so on Success the whole list is redrawn instead of
            // one row.
            val result = async { DeleteAllEpisodesResponse(this@FeedsFragment)().await() }
            if (result.await() == ResultStatus.Success) {
                withContext(Dispatchers.Main) {
                    episodesAdapter.notifyDataSetChanged()
                }
            }
        }
    }
    private fun loadMore() {
        // Loading placeholder item
        episodesList.add(Any())
        // The placeholder row shows while the coroutine below waits two seconds before swapping it
        // for real rows.
        episodesAdapter.notifyItemInserted(episodesList.size - 1)
        lifecycleScope.launch {
            delay(2000)
            if (episodesList.isNotEmpty()) {
                episodesList.removeAt(episodesList.size - 1) // Remove the loading placeholder
                // The next page starts at the current row count. With 10 rows and 25 in
                // fullEpisodesList this adds indexes 10 to 19, the next call adds 20 to 24, and
                // later calls add nothing.
                var size = episodesList.size
                val nextLimit = size + 10
                while (size < nextLimit) {
                    if (size < fullEpisodesList.size) {
                        episodesList.add(fullEpisodesList[size])
                    }
                    size++
                }
                withContext(Dispatchers.Main) {
                    episodesAdapter.notifyDataSetChanged()
                    isLoading = false
                }
            } else {
                // Only reached when episodesList is empty after the delay, so nothing is appended.
                return@launch
            }
        }
    }

    // Adds the first page of episodes
    fun populateData(fullList: List<ItemModel>) {
        // Appends at most ten items and never clears. An empty list adds nothing, and a list of 4
        // adds all 4.
        val numItemsToAdd = 10
        for (i in 0 until minOf(numItemsToAdd, fullList.size)) {
            episodesList.add(fullList[i])
        }
    }

    override fun onScrollChange(
        v: NestedScrollView?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Throws when the scroll view or its child is null, so a scroll view with one child is
        // required.
        val childHeight = v?.getChildAt(0)?.measuredHeight
        val diff: Int = childHeight!! - v!!.measuredHeight
        // The end is reached when scrollY equals the child height minus the view height. For
        // example, a 3000 px child in a 1200 px view ends at scrollY 1800.
        if (scrollY == diff) {
            val layoutManager = fragmentFeedsBinding.feedsRv.layoutManager as LinearLayoutManager?
            if (!isLoading && layoutManager!= null && layoutManager.findLastCompletelyVisibleItemPosition() == episodesList.size - 1) {
                loadMore()
                // Set after loadMore starts. loadMore suspends at its delay, so the flag is
                // already true before any rows are added.
                isLoading = true
            }
        }
    }

    override fun onProgressChanged(episode: ItemModel) {
        lifecycleScope.launch {
            // Refreshes the row of the shown list whose title matches the episode. If no title
            // matches, row 0 is refreshed.
            val index = episodesAdapter.episodesPlayListModel.indexOfLast { it is ItemModel && it.title == episode.title }.takeIf { it >= 0 }
            episodesAdapter.notifyItemChanged(index ?: 0)
        }
    }

    override fun cancelDownload(episode: ItemModel) {
        // The activity's downloading indicator is hidden only when the view model returns 1; any
        // other result leaves it.
        when (podcastViewModel.cancelDownload(episode)) {
            1 -> activity?.hideEpisodeDownloading()
            else -> {}
        }
    }

    override fun cancelAllDownloads() {
        activity?.hideEpisodeDownloading()
        lifecycleScope.launch {
            // Clearing the stored episode data runs in a coroutine, so the view model may cancel
            // downloads before the store is cleared.
            appSettingsDataStoreManager?.clearEpisodesDataStore()
        }
        activity?.tabBarViewModel?.cancelAllDownloads()
    }

}
