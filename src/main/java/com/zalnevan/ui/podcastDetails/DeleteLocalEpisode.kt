/*
 * Asks the view model to delete the episode's local copy and waits for the result. Only on Success
 * does it reset the download button's icon, tag and label to the download state; any other status
 * leaves the button unchanged.
 */
package com.zalnevan.ui.podcastDetails

import com.renlelix.common.R
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.ItemModel

class DeleteLocalEpisode(
    val fragment: PodcastDetailsFragment,
    val episode: ItemModel
) {
    suspend operator fun invoke() {
        val resultStatus = fragment.podcastViewModel.deleteEpisodeLocally(episode).await()
        if (resultStatus == ResultStatus.Success) {
            fragment.fragmentPodcastDetailsBinding.imgDownload.setImageResource(
                R.drawable.ic_download
            )
            // The tag gets the same drawable id as the icon, so the two stay in step.
            fragment.fragmentPodcastDetailsBinding.imgDownload.tag =
                com.renlelix.common.R.drawable.ic_download
            fragment.fragmentPodcastDetailsBinding.tvDownload.text =
                fragment.getString(R.string.download_episode_menu_item)
        }
    }
}
