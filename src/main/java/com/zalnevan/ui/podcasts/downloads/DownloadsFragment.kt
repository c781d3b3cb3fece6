package com.zalnevan.ui.podcasts.downloads

import android.content.Context
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.welnonex.ui.tabbar.TabBarActivity
import com.meldeto.DownloadsAdapter
import com.altenia.convertToPlayers
import com.embtv.WGLRStream.R
import com.eldetec.AppSettingsDataStoreManager
import com.services.PlayerService
import com.renlelix.common.getCurrentItem
import com.renlelix.common.getMediaService
import com.renlelix.common.databinding.FragmentDownloadsBinding
import com.renlelix.common.roommodels.LocalEpisode
import com.renlelix.socastappv2.SearchViewModel
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.utils.Util
import com.utils.getAppSize
import com.utils.getDeviceFreeSpace
import com.utils.getEpisodesFolderSize
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Lists downloaded episodes, filters them by the activity-wide search query, refreshes the row of
 * the episode now playing and shows storage figures.
 */
class DownloadsFragment : Fragment(), DownloadsAdapter.ItemClickListener {

    var tabBarActivity: TabBarActivity? = null
    var isPlaying = false
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a TabBarActivity; any other non-null host type makes this cast throw.
        tabBarActivity = activity as TabBarActivity?
    }

    private val downloadsViewModel: DownloadsViewModel by lazy {
        ViewModelProvider(this)[DownloadsViewModel::class.java]
    }

    private var adapterFeeds: DownloadsAdapter? = null
    private var downloadedList: MutableList<LocalEpisode> = mutableListOf()
    private lateinit var fragmentDownloadsBinding: FragmentDownloadsBinding
    private lateinit var searchViewModel: SearchViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        val binding =
            DataBindingUtil.inflate<FragmentDownloadsBinding>(inflater,
                R.layout.fragment_downloads,
                container,
                false).apply {
                lifecycleScope.launch {
                    appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest { isDarkTheme ->

                    }
                }
            }
        fragmentDownloadsBinding = binding
        // Scoped to the activity, so the query is shared with the tab bar's search view; both are
        // reset here so a filter from another screen does not carry over.
        searchViewModel = ViewModelProvider(requireActivity()).get(SearchViewModel::class.java)

        searchViewModel.setQuery("")
        tabBarActivity?.searchView?.setQuery("", false)
        tabBarActivity?.searchView?.clearFocus()
        tabBarActivity?.searchView?.onActionViewCollapsed()

        // Until the first non-empty list arrives, downloadedList is empty and adapterFeeds is
        // null, so filtering does nothing.
        searchViewModel.query.observe(viewLifecycleOwner) {
            filterSectionModelData(it)
        }
        return fragmentDownloadsBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        fragmentDownloadsBinding.downloadsRv.layoutManager = LinearLayoutManager(tabBarActivity)
        downloadsViewModel.downloadedEpisodes.observe(viewLifecycleOwner) {
            // A new adapter is built on every non-empty emission; -1 marks no pressed row, unlike
            // the tapped position passed in playButtonPressed.
            if (it.isNotEmpty()) {
                downloadedList = it.toMutableList()
                adapterFeeds = tabBarActivity?.let { it1 -> DownloadsAdapter(this, it1) }
                adapterFeeds?.setDownloadsAdapter(it, -1)
                fragmentDownloadsBinding.downloadsRv.adapter = adapterFeeds
                fragmentDownloadsBinding.episodesListEmptyTv.text =
                    getString(com.renlelix.common.R.string.downloaded_episodes_text)
                fragmentDownloadsBinding.downloadsRv.isVisible = true
            } else {
                Util.setTextWithSpan(
                    fragmentDownloadsBinding.episodesListEmptyTv,
                    getString(com.renlelix.common.R.string.downloaded_episodes_list_empty_one),
                    getString(com.renlelix.common.R.string.downloaded_episodes_list_empty_two)
                )
            }
        }
        tabBarActivity?.mediaServiceConnection?.playbackState?.observe(viewLifecycleOwner) {
            val shouldPlay = it.state == PlaybackStateCompat.STATE_PLAYING
            podcastSelected(shouldPlay)
            isPlaying = shouldPlay
        }
        fragmentDownloadsBinding.appNameTv.text = getAppLabel()
        fragmentDownloadsBinding.freeSpaceTv.text = getDeviceFreeSpace()
        fragmentDownloadsBinding.internalStorageUsedTv.text = getEpisodesFolderSize(requireContext())
        fragmentDownloadsBinding.appSizeTv.text = getAppSize(requireContext())
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onItemClick(position: Int) {
    }

    override fun playButtonPressed(episode: LocalEpisode, position: Int) {
        // podcastSelected checks for this same media id to tell that the current item was started
        // from this screen.
        tabBarActivity?.playByMediaId(
            "Episode Details",
            episode.convertToPlayers()
        )
        // Only a hidden player panel is brought up; an expanded panel is left as it is.
        if (tabBarActivity?.tabbarContainerBinding?.slider?.panelState == SlidingUpPanelLayout.PanelState.HIDDEN) {
            tabBarActivity?.tabbarContainerBinding?.slider?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        }
        PlayerService.getPlayerServiceInstance().playingPodcast.value = true
        // The position is one of the rows shown, so the list is rebound as the search query
        // filters it (filterSectionModelData; an empty query keeps every row).
        val query = searchViewModel.query.value.orEmpty().lowercase(Locale.ROOT)
        adapterFeeds?.setDownloadsAdapter(downloadedList.filter { it.title.lowercase(Locale.ROOT).contains(query) }, position)
        fragmentDownloadsBinding.downloadsRv.adapter = adapterFeeds
    }

    override fun pauseButtonPressed() {
        getMediaService()?.playerHolder?.pausePlaying()
    }

    override fun deleteEpisode(episode: LocalEpisode) {
        downloadsViewModel.deleteEpisode(episode)
        adapterFeeds?.notifyItemChanged(downloadedList.indexOf(episode))
        // downloadedList is the last emitted snapshot, so a size of 1 means the last episode is
        // going and the empty state is shown.
        if (downloadedList.size == 1) {
            updateAdapter()
        }
    }

    override fun deleteAllEpisodes() {
        updateAdapter()
    }

    fun updateAdapter() {
        // Shares lifecycleScope's job, so this stops when the fragment's lifecycle is destroyed.
        CoroutineScope(lifecycleScope.coroutineContext).async {
            // Removes every stored episode, not only the one deleted.
            downloadsViewModel.deleteAllEpisodes()
            downloadsViewModel.downloadedEpisodes
            downloadedList = mutableListOf()
            adapterFeeds?.setDownloadsAdapter(downloadedList, -1)
            fragmentDownloadsBinding.downloadsRv.adapter = adapterFeeds
            // downloadedList was just emptied, so this branch always runs.
            if (downloadedList.isEmpty()) {
                fragmentDownloadsBinding.episodesListEmptyTv.isVisible = true
                fragmentDownloadsBinding.downloadsRv.isGone = true
                Util.setTextWithSpan(
                    fragmentDownloadsBinding.episodesListEmptyTv,
                    getString(com.renlelix.common.R.string.downloaded_episodes_list_empty_one),
                    getString(com.renlelix.common.R.string.downloaded_episodes_list_empty_two)
                )
            } else {
                fragmentDownloadsBinding.episodesListEmptyTv.isGone = true
                fragmentDownloadsBinding.downloadsRv.isVisible = true
            }
        }
    }

    private fun podcastSelected(isPlaying: Boolean) {
        // Rows are matched by title, so episodes with equal titles are all refreshed.
        if (getCurrentItem().description.mediaId.equals("Episode Details")) {
            for ((index, feed) in downloadedList.withIndex()) {
                if (getCurrentItem().description.title == feed.title) {
                    if (isPlaying) {
                        adapterFeeds?.notifyItemChanged(index)
                    } else {
                        adapterFeeds?.notifyItemChanged(index)
                    }
                }
            }
        } else {
            // The current item did not come from this screen, so the list is rebound with no row
            // marked.
            adapterFeeds?.setDownloadsAdapter(downloadedList, -1)
            fragmentDownloadsBinding.downloadsRv.adapter = adapterFeeds
        }
    }

    private fun filterSectionModelData(filteredText: String) {
        // Case-insensitive substring match, for example "news" matches "Morning NEWS"; an empty
        // query restores the full list.
        if (!TextUtils.isEmpty(filteredText)) {
            val filteredList = downloadedList.filter {
                it.title.lowercase(Locale.ROOT).contains(
                    filteredText.lowercase(Locale.ROOT)
                )
            }
            // An empty result still replaces the shown list, leaving no rows.
            if (filteredList.isEmpty()) {
                adapterFeeds?.setDownloadsAdapter(filteredList, -1)
                fragmentDownloadsBinding.downloadsRv.adapter = adapterFeeds
            } else if (filteredList.isNotEmpty()) {
                adapterFeeds?.setDownloadsAdapter(filteredList, -1)
                fragmentDownloadsBinding.downloadsRv.adapter = adapterFeeds
            }
        } else {
            adapterFeeds?.setDownloadsAdapter(downloadedList, -1)
            fragmentDownloadsBinding.downloadsRv.adapter = adapterFeeds
        }
    }

    override fun onDestroyView() {
        // fragmentDownloadsBinding is assigned again in the next onCreateView.
        fragmentDownloadsBinding.unbind()
        super.onDestroyView()
    }

    private fun getAppLabel(): String {
        val context = requireContext()
        val packageManager = context.packageManager
        val info = packageManager.getPackageInfo(context.packageName, 0)
        return info.applicationInfo!!.loadLabel(packageManager).toString()
    }

}
