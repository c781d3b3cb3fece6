/*
 * Handles taps on the download notification's actions. Each broadcast gets the database, an
 * episode repository and a download notification manager, then branches on the intent action.
 * Retry starts the download of the app's current episode again, while play and cancel both only
 * hide the download notification. A null or unmatched action does nothing.
 */
package com.taldetia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.PlayerApp
import com.syvitra.DownloadPodcastsNotificationManager
import com.ixritix.EpisodeRepository
import com.renlelix.common.database.RenlelixDatabase
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class DownloadNotificationBroadcast: BroadcastReceiver() {
    /**
     * Update flow handed to the download only when no activity's tab bar view model can be
     * reached.
     */
    val updateFlow = MutableSharedFlow<String>()

    override fun onReceive(context: Context?, intent: Intent?) {
        val database = RenlelixDatabase.getDatabase(context!!, GlobalScope)
        val episodeRepository = EpisodeRepository.getInstance(database, context)
        val downloadNotificationManager =
            DownloadPodcastsNotificationManager(context)

        when (intent?.action) {
            "com.renlelix.socastappv2.PODCAST_DOWNLOAD.RETRY"  -> {
                // If the app holds no current episode, a retry does nothing.
                PlayerApp.appInstance.episodeModel?.let {
                        episodeItemModel ->
                    GlobalScope.launch {
                       // Runs in GlobalScope, so the download keeps going after onReceive returns.
                       // The tab bar's flow, when one is open, so its screens hear the retry.
                       episodeRepository.downloadEpisodeLocally(episodeItemModel, PlayerApp.appInstance.activity?.tabBarViewModel?.updateFlow ?: updateFlow)
                    }

                }
            }

            "com.renlelix.socastappv2.PODCAST_DOWNLOAD.PLAY"  -> {
                // Play does no more than cancel here: both just dismiss the notification.
                downloadNotificationManager.hideNotification()
            }
            "com.renlelix.socastappv2.PODCAST_DOWNLOAD.CANCEL"  -> {
                downloadNotificationManager.hideNotification()
            }
        }
    }
}
