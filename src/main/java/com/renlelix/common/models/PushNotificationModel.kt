package com.renlelix.common.models

/**
 * The push notification the app was opened from (PlayerApp.pushNotification).
 */
class PushNotificationModel
