package com.renlelix.socastappv2.fragments

import android.graphics.Color
import androidx.lifecycle.lifecycleScope
import com.meldeto.MenuPagerAdapter
import com.zalnevan.ui.podcasts.downloads.DownloadsFragment
import com.renlelix.common.R
import com.renlelix.common.databinding.FragmentPodcastsBinding
import com.renlelix.common.mediaService
import com.renlelix.common.models.FileModel
import com.utils.Util
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppSettings

class PodcastFeedsListFragment : BaseFragment() {

    private suspend fun updateAudioProgress(progress: Ref.IntRef, currentPosition: Int) {
        // Skips the UI update when the position has not changed since the last call.
        if (progress.element != currentPosition) {
            withContext(Dispatchers.Main) {
                fragmentPodcastsBinding.seekBar.progress = currentPosition
                mediaService?.playerHolder?.getBufferedProgress {
                    fragmentPodcastsBinding.seekBar.setSecondaryProgress(it)
                }
                // The caller's holder is updated in place, so the next call compares against this
                // position.
                progress.element = currentPosition
                feedsFragment.onProgressChanged(itemModel)
            }
        }
    }

    private fun populatePagerAdapter(adapter: MenuPagerAdapter, menuItemOne: String) {
        // The feeds tab is added only when connected, so offline the Downloads tab is the first
        // and only page.
        if (Util.svgUtil.isConnected(requireContext())) {
            adapter.addFragment(feedsFragment, menuItemOne)
        }
        adapter.addFragment(DownloadsFragment(), "Downloads")
        adapter.attach()
        fragmentPodcastsBinding.pager.adapter = adapter
    }

    private fun applyAppSettings(fragmentPodcastsBinding: FragmentPodcastsBinding, appSettings: AppSettings) {
        fragmentPodcastsBinding.apply {
            // Color.parseColor throws IllegalArgumentException if the setting is not a parseable
            // color string.
            fragmentPodcastsBinding.mainBackgroundColor = Color.parseColor(appSettings.generalContentBackgroundColor)
            fragmentPodcastsBinding.mainTextColor = Color.parseColor(appSettings.generalDefaultTextColor)
            mainAccentColor = appSettings.generalAccentColor
            mainHeadingFont = appSettings.generalHeadingFont
            textColor = appSettings.generalDefaultTextColor
        }
    }

    private fun showPodcastList(list: MutableList<FileModel>) {
        // An empty list posts nothing and leaves the menu titles as they were.
        if (list.isNotEmpty()) {
            // postValue can be called from any thread; only the latest pending value is delivered.
            podcastList.postValue(list)
            if (list.size == 1) {
                getMenuAdapterTitles(getString(R.string.episodes_title))
            } else if (list.size > 1) {
                getMenuAdapterTitles(getString(R.string.feeds_title))
            }
        }
    }

    private fun handleDownloadAction(menuItemId: Int) {
        when (menuItemId) {
            R.id.action_cancel -> {
                fragmentPodcastsBinding.imgDownload.setImageResource(R.drawable.ic_download)
                // The tag mirrors the shown drawable so the icon state can be read back.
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
                // Runs in lifecycleScope, so the clear is cancelled if the fragment's lifecycle is
                // destroyed first.
                lifecycleScope.launch {
                    appSettingsDataStoreManager?.clearEpisodesDataStore()
                }
            }
        }
    }

}
