/*
 * Builds the texts for the no-connection alert and shows it with three buttons, passing whichever
 * option the user picks to NoStreamDialogOptionsHandler.
 */
package com.welnonex.ui.tabbar

import com.renlelix.common.R
import com.utils.Util

internal class ShowNoStreamDialog(private val activity: TabBarActivity) {
    operator fun invoke() {
        val message = activity.getString(R.string.stream_no_connection_message)
        val title = activity.getString(R.string.stream_no_connection_title)
        // The podcasts label is empty unless openPodcastEpisodesTap returns true.
        val podcastsButton =
            if (activity.openPodcastEpisodesTap()) activity.getString(R.string.offline_alert_dialog_listen_podcast_button) else ""
        val reloadButton =
            activity.getString(R.string.stream_no_connection_button)
        val closeButton =
            activity.getString(R.string.internet_connection_positive_button)
        val optionsHandler = NoStreamDialogOptionsHandler(activity)
        // The close label is passed before the reload label.
        Util.showAlertDialogThreeButtons(
            activity,
            message,
            title,
            podcastsButton,
            closeButton,
            reloadButton
        ) { options, dialog ->
            optionsHandler(options, dialog)
        }
    }
}
