/*
 * Sets the episode status bar's background to the drawable whose resource id is passed in,
 * resolved through the activity.
 */
package com.welnonex.ui.tabbar

import android.widget.RelativeLayout
import androidx.core.content.ContextCompat

/**
 * set the background as complete or not
 */
internal class EpisodeDownloadingBackground(
    private val episodeStatusBar: RelativeLayout, private val activity: TabBarActivity
) : (Int) -> Unit {
    override fun invoke(drawable: Int) {
        episodeStatusBar.background = ContextCompat.getDrawable(activity, drawable)
    }
}
