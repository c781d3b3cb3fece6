/*
 * Handles the offline alert's choices: reload restarts the activity when connected, continue
 * offline hides navigation and enters offline mode, and listen to podcasts opens the podcast tab.
 * The last two record the app-wide network status on PlayerApp.appInstance.
 */
package com.welnonex.ui.tabbar

import android.content.DialogInterface
import android.widget.Toast

import com.PlayerApp
import com.renlelix.common.currentPlayerId
import com.renlelix.common.enums.AlertDialogOptions
import com.renlelix.common.enums.NetworkStatusEnum
import com.utils.Util

class PartiallyOfflineDialogHandler(private val activity: TabBarActivity) :
    (AlertDialogOptions, DialogInterface) -> Unit {
    override fun invoke(alertDialogOptions: AlertDialogOptions, dialogInterface: DialogInterface) {
        when (alertDialogOptions) {
            AlertDialogOptions.RELOAD_APP -> {
                // With no connection, only a toast appears and the dialog stays open, so the user
                // can pick again.
                if (Util.isConnected(activity)) {
                    // Relaunches with the same intent and finishes this instance;
                    // overridePendingTransition(0, 0) removes the transition animation.
                    activity.startActivity(activity.intent)
                    activity.finish()
                    activity.overridePendingTransition(0, 0)
                    // A null currentPlayerId.value is interpolated as the text "null".
                    activity.tabBarViewModel?.refreshSongsList("${currentPlayerId.value}")
                    dialogInterface.dismiss()
                    activity.updatePlayerStatus()
                } else {
                    Toast.makeText(activity, "Connecting...", Toast.LENGTH_SHORT).show()
                }
            }
            AlertDialogOptions.CONTINUE_OFFLINE -> {
                activity.showOfflineMode()
                activity.hideUIElements()
                activity.hideBackButton()
                dialogInterface.dismiss()
                PlayerApp.appInstance.networkStatusEnum = NetworkStatusEnum.OFFLINE
            }

            AlertDialogOptions.LISTEN_TO_PODCASTS -> {
                // If the podcast tab does not open, the dialog stays shown and the network status
                // is unchanged.
                if (activity.openPodcastEpisodesTap()) {
                    activity.hideNavBarItemsExceptPodcasts()
                    dialogInterface.dismiss()
                    PlayerApp.appInstance.networkStatusEnum =
                        NetworkStatusEnum.PARTIALLY_OFFLINE
                }
            }
            else -> {}
        }
    }
}
