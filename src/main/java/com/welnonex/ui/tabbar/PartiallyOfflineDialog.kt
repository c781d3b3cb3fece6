/*
 * Shows the three-button offline alert and sends the chosen option to a
 * PartiallyOfflineDialogHandler bound to this activity.
 */
package com.welnonex.ui.tabbar

import com.utils.Util

import com.renlelix.common.R

fun TabBarActivity.showPartiallyOfflineDialog(hasLocalEpisodes: Boolean) {
    val dialogHandler = PartiallyOfflineDialogHandler(this)
    Util.showAlertDialogThreeButtons(
        activity = this,
        message = getString(R.string.offline_alert_dialog_message),
        title = getString(R.string.offline_alert_dialog_title),
        buttonPositive = if (hasLocalEpisodes) getString(R.string.offline_alert_dialog_listen_podcast_button) else "",
        buttonNeutral = getString(R.string.offline_alert_dialog_continue_offline_button),
        buttonNegative = getString(R.string.offline_alert_dialog_reload_button),
    ) { alertDialogOptions, dialogInterface -> dialogHandler(alertDialogOptions, dialogInterface) }
}
