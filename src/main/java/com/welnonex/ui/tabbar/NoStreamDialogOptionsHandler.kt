/*
 * Reacts to the button picked in the no-connection dialog, and each handled option leaves the app
 * in a different mode. One option keeps only podcasts, partially offline. Another fully restarts
 * the activity with the stream marked online. The third goes offline with playback paused.
 * Unlisted options do nothing and leave the dialog open.
 */
package com.welnonex.ui.tabbar

import android.content.DialogInterface
import android.widget.Toast
import com.PlayerApp
import com.services.PlayerService
import com.renlelix.common.PlayerStatus
import com.renlelix.common.currentPlayerId
import com.renlelix.common.enums.AlertDialogOptions
import com.renlelix.common.enums.NetworkStatusEnum
import com.renlelix.common.enums.StreamStatusEnum
import com.renlelix.common.mediaService
import com.sothree.slidinguppanel.SlidingUpPanelLayout

/**
 * Process when a stream is no connection
 */
internal class NoStreamDialogOptionsHandler(private val activity: TabBarActivity) :
    (AlertDialogOptions, DialogInterface) -> Unit {
    override fun invoke(options: AlertDialogOptions, dialog: DialogInterface) {
        when (options) {
            AlertDialogOptions.LISTEN_TO_PODCASTS -> {
                // The nav bar change, the dismissal and the PARTIALLY_OFFLINE status happen only
                // when openPodcastEpisodesTap returns true; otherwise the dialog stays open.
                if (activity.openPodcastEpisodesTap()) {
                    activity.hideNavBarItemsExceptPodcasts()
                    dialog.dismiss()
                    PlayerApp.appInstance.networkStatusEnum =
                        NetworkStatusEnum.PARTIALLY_OFFLINE
                }
                // Runs whether or not the podcasts tab opened.
                activity.tabbarContainerBinding?.slider?.panelState =
                    SlidingUpPanelLayout.PanelState.COLLAPSED
            }
            AlertDialogOptions.RELOAD_APP -> {
                // copy of the current station with metaData set to false
                val loadingStation =
                    PlayerService.playerServiceInstance.playStation?.copy(metaData = false)
                //check the player is already loading
                if (PlayerService.playerServiceInstance.playerState.value == PlayerStatus.Loading(
                        loadingStation, "Loading"
                    )
                ) {
                    // While the player already holds this Loading state, only a toast appears and
                    // the dialog stays open.
                    Toast.makeText(activity.applicationContext, "Connecting...", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    // Relaunches this activity with its own intent, and
                    // overridePendingTransition(0, 0) suppresses the transition animation; the
                    // remaining calls still run on the finishing instance.
                    activity.startActivity(activity.intent)
                    activity.finish()
                    activity.overridePendingTransition(0, 0)
                    activity.tabBarViewModel?.refreshSongsList(currentPlayerId.value.toString())
                    dialog.dismiss()
                    PlayerService.playerServiceInstance.setStreamConnection(StreamStatusEnum.ONLINE)
                    activity.updatePlayerStatus()
                }
            }
            AlertDialogOptions.CONTINUE_OFFLINE -> {
                activity.hideUIElements()
                // Skipped when mediaService or its playerHolder is null.
                mediaService?.playerHolder?.pausePlaying()
                dialog.dismiss()
            }
            else -> {}
        }
    }
}
