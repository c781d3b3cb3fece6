/*
 * Lists five auto-expand modes, each carrying a lowercase snake_case string in value; nothing here
 * maps a string back to a constant.
 */
package com.renlelix.common.enums

    enum class AutoExpandedEnum(val value: String) {
        DISABLED("disabled"),
        ENABLED_FOR_FIRST_PLAY("enabled_for_first_play"),
        ENABLED_FOR_EVERY_PLAY("enabled_for_every_play"),
        ENABLED_FOR_FIRST_APP_OPEN("enabled_for_first_app_open"),
        ENABLED_FOR_EVERY_APP_OPEN("enabled_for_every_app_open")
    }
