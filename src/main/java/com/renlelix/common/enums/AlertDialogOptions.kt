/*
 * Three choices offered by an alert dialog, none carrying data.
 */
package com.renlelix.common.enums

enum class AlertDialogOptions {
    RELOAD_APP,
    CONTINUE_OFFLINE,
    LISTEN_TO_PODCASTS
}
