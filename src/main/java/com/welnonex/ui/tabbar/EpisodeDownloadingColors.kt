package com.welnonex.ui.tabbar

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * set the color of the next button, the status icon and the status message
 */
internal class EpisodeDownloadingColors(
    private val episodeNextBtn: ImageButton,
    private val activity: TabBarActivity,
    private val iconStatus: ImageView,
    private val episodeTvStatus: TextView
) : (Int) -> Unit {
    /**
     * color is a color resource id, not an ARGB value; each view resolves it separately, giving
     * the next button, status icon and status text the same color.
     */
    override fun invoke(color: Int) {
        episodeNextBtn.setColorFilter(ContextCompat.getColor(activity, color))
        iconStatus.setColorFilter(ContextCompat.getColor(activity, color))
        episodeTvStatus.setTextColor(ContextCompat.getColor(activity, color))
    }
}
