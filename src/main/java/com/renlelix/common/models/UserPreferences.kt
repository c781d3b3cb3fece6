/*
 * Holds a user's app preferences as mutable fields, including playback and first-run flags, the
 * selected station and the current account id.
 */
package com.renlelix.common.models

data class UserPreferences(
    var restore:Boolean,
    var downloadPodcast:Boolean,
    var logo:String,
    var showNotificationStatus:Boolean,
    var showBatteryOptimizationStatus:Boolean,
    var firstTimeAppOpen:Boolean,
    var currentAccountId:String,
    var gender:String,
    var firstTimePlaying:Boolean,
    var stationSelected:String,
    var autoplay:Boolean
)
