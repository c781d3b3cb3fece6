/*
 * Shows a like count label only when the app settings enable song likes or dislikes, using a
 * singular or plural suffix. Otherwise the label is cleared and hidden, as it also is for null,
 * zero or negative counts.
 */
package com.zalnevan.ui.player

import android.view.View
import com.renlelix.common.R
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.objects.SettingsDataManager

suspend fun PlayerFragment.updateLikesCount(totalVotes: Int?) {
    // Either feature flag matching the enabled value exactly, case-sensitively, is enough to show
    // the count.
    if (SettingsDataManager.getAppData()?.featuresSongLikes
            .equals(FeatureStatus.ENABLED.value, ignoreCase = false) ||
        SettingsDataManager.getAppData()?.featuresSongDislikes
            .equals(FeatureStatus.ENABLED.value, ignoreCase = false)
    ) {

        if (totalVotes != null && totalVotes == 1) {
            fragmentPlayerBinding.tvLikesCount.text =
                getString(R.string.number_likes, totalVotes, "")
            fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE

        } else if (totalVotes != null && totalVotes in 2..Int.MAX_VALUE) {
            fragmentPlayerBinding.tvLikesCount.text =
                getString(R.string.number_likes, totalVotes, "s")
            fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE

        } else {
            fragmentPlayerBinding.tvLikesCount.text = ""
            fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
        }
    } else {
        fragmentPlayerBinding.tvLikesCount.text = ""
        fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
    }
}
