/*
 * Two dialog choices, NOT_NOW and GO_TO_SETTINGS, without attached data.
 */
package com.renlelix.common.enums

enum class NotificationsAlertDialogOptions {
    NOT_NOW,
    GO_TO_SETTINGS
}
