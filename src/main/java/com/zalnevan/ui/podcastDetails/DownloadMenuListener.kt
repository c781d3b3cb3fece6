/*
 * Handles a popup menu item id by cancelling downloads. Both known ids end by resetting the
 * download button's icon, tag and text to the not-downloaded state; any other id does nothing.
 */
package com.zalnevan.ui.podcastDetails

import androidx.lifecycle.lifecycleScope
import com.renlelix.common.R
import kotlinx.coroutines.launch

class DownloadMenuListener(val fragment: PodcastDetailsFragment) {
    operator fun invoke(menuId: Int) {
        val downloadIcon = R.drawable.ic_download
        when (menuId) {
            // Cancels every download through the activity's view model and resets the button.
            R.id.action_cancel_all -> {
                fragment.tabBarActivity?.tabBarViewModel?.cancelAllDownloads()
                fragment.fragmentPodcastDetailsBinding.imgDownload.setImageResource(downloadIcon)
                fragment.fragmentPodcastDetailsBinding.imgDownload.tag = downloadIcon
                fragment.fragmentPodcastDetailsBinding.tvDownload.text =
                    fragment.getString(R.string.download_episode_menu_item)
                // Clears the episodes data store in the fragment's lifecycleScope, so the work is
                // tied to the fragment's lifecycle. If the settings manager is null, nothing is
                // cleared.
                fragment.lifecycleScope.launch {
                    fragment.appSettingsDataStoreManager?.clearEpisodesDataStore()
                }
            }
            R.id.action_cancel -> {
                val res = fragment.podcastViewModel.cancelDownload(fragment.episode)
                // Only a result of 1 hides the activity's downloading indicator. Any other result
                // leaves the indicator as it is, but the button is still reset.
                if (res == 1) {
                    fragment.tabBarActivity?.hideEpisodeDownloading()
                }
                fragment.fragmentPodcastDetailsBinding.imgDownload.setImageResource(
                    downloadIcon
                )
                fragment.fragmentPodcastDetailsBinding.imgDownload.tag = downloadIcon
                fragment.fragmentPodcastDetailsBinding.tvDownload.text =
                    fragment.getString(R.string.download_episode_menu_item)
            }
        }
    }
}
