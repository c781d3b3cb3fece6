package com.welnonex.ui.tabbar

import android.widget.TextView

/**
 * status message while the episode is downloading
 */
internal class EpisodeDownloadingMessage(private val episodeTvStatus: TextView) :
    (String?) -> Unit {
    override fun invoke(message: String?) {
        // A null message shows as empty status text.
        episodeTvStatus.text = message
    }
}
