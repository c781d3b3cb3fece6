/*
 * Handles the choice made in the dialog shown once the stream connection returns. Continuing
 * offline just closes the dialog. Reloading marks the stream online, collapses the sliding player
 * panel and refreshes the player status before closing.
 */
package com.welnonex.ui.tabbar

import android.content.DialogInterface
import com.services.PlayerService
import com.renlelix.common.enums.AlertDialogOptions
import com.renlelix.common.enums.StreamStatusEnum
import com.sothree.slidinguppanel.SlidingUpPanelLayout

/**
 * Process when the stream connection is available again
 */
internal class StreamAvailableDialogOptionsHandler(private val activity: TabBarActivity) :
    (AlertDialogOptions, DialogInterface) -> Unit {
    override fun invoke(options: AlertDialogOptions, dialog: DialogInterface) {
        // Options other than these two are ignored, and the dialog stays open.
        when (options) {
            AlertDialogOptions.CONTINUE_OFFLINE -> {
                dialog.dismiss()
            }
            AlertDialogOptions.RELOAD_APP -> {
                PlayerService.playerServiceInstance.setStreamConnection(StreamStatusEnum.ONLINE)
                activity.tabbarContainerBinding?.slider?.panelState =
                    SlidingUpPanelLayout.PanelState.COLLAPSED
                activity.updatePlayerStatus()
                dialog.dismiss()
            }
            else -> {}
        }
    }
}
