package com.renlelix.common.models

/**
 * A push notification group the user can subscribe to (MainData.notifications).
 */
data class NotificationGroup(
    val id: Int,
    val name: String
)
