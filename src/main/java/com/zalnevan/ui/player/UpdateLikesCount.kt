/*
 * Shows the song's upvote count in tvLikesCount on the main thread. The label appears only when
 * upvotes is positive and the song-likes flag in SettingsDataManager's app data equals
 * FeatureStatus.ENABLED.value; otherwise it is cleared and hidden.
 */
package com.zalnevan.ui.player

import android.view.View
import com.renlelix.common.R
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.Music
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PlayerFragment.updateLikesCount(music: Music) = withContext(Dispatchers.Main) {
    // If the app data or the flag is null, the comparison yields null, which is not true, so the
    // label is hidden.
    if (music.upvotes > 0 && SettingsDataManager.getAppData()?.featuresSongLikes?.equals(
            FeatureStatus.ENABLED.value
        ) == true
    ) {
        fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
        when (music.upvotes) {
            0 -> {
                fragmentPlayerBinding.tvLikesCount.text = ""
                fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
            }
            1 -> {
                // The count is the first format argument. A count of exactly 1 passes an empty
                // string as the second argument.
                fragmentPlayerBinding.tvLikesCount.text =
                    getString(R.string.number_likes, music.upvotes, "")
                fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
            }
            else -> {
                // Any count of 2 or more, for example 5, passes "s" as the second format argument.
                fragmentPlayerBinding.tvLikesCount.text =
                    getString(R.string.number_likes, music.upvotes, "s")
                fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
            }
        }
    } else {
        fragmentPlayerBinding.tvLikesCount.text = ""
        fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
    }
}
