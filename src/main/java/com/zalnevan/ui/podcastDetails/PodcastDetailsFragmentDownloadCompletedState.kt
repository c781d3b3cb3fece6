/*
 * Switches the episode's download control to its finished look: check icon and label tinted with
 * the link color, and the icon's tag set to match.
 */
package com.zalnevan.ui.podcastDetails

import androidx.core.content.ContextCompat

import com.renlelix.common.R

internal suspend fun PodcastDetailsFragment.showDownloadCompletedState() {
    fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_check_underline_2x)
    fragmentPodcastDetailsBinding.imgDownload.setColorFilter(
        ContextCompat.getColor(requireContext(), R.color.link)
    )
    fragmentPodcastDetailsBinding.tvDownload.text = getString(R.string.download_completed)
    fragmentPodcastDetailsBinding.tvDownload.setTextColor(
        ContextCompat.getColor(requireContext(), R.color.link)
    )
    // The tag holds the shown drawable's resource id, since an ImageView cannot report which
    // resource it was given.
    fragmentPodcastDetailsBinding.imgDownload?.tag = R.drawable.ic_check_underline_2x
}
