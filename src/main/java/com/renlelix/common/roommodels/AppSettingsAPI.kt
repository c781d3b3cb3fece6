/*
 * Room entity for the app_settings table, with one column per flattened setting. The columns are
 * grouped by prefix: ad settings, app bar, features, general, menu and player bar. Every column is
 * a non-null String except featuresScreenDuration, which is an Int.
 */
package com.renlelix.common.roommodels

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The app settings as stored in Room (table app_settings), field for field from AppSettings.
 */
@Entity(tableName = "app_settings")
data class AppSettingsAPI(
    val adSettingsAdServer: String,
    val adSettingsGoogleDesc: String,
    val adSettingsOtherDesc: String,
    val appBarBackgroundColor: String,
    val appBarIconColor: String,
    val appBarBorderColor: String,
    val appBarBarLogo: String,
    val featuresRadioStream: String,
    val featuresRadioStreamMgmt: String,
    val featuresCarApp: String,
    val featuresPodcasts: String,
    val featuresPodcastsStreamMgmt: String,
    val featuresMemberSignup: String,
    val featuresMemberSignupMgmt: String,
    val featuresPromoScreenImage: String,
    val featuresBackgroundColorEnable: String,
    val featuresScreenDuration: Int,
    val generalBodyFont: String,
    val generalHeadingFont: String,
    val generalDefaultTextColor: String,
    val generalAccentColor: String,
    val generalContentBackgroundColor: String,
    val generalAdSlotBackgroundColor: String,
    val menuSettingsFont: String,
    val menuSettingsBackgroundColor: String,
    val menuSettingsLinkIconColor: String,
    val menuSettingsLinkIconActiveColor: String,
    val menuSettingsBorderColor: String,
    val playerBarBackgroundColor: String,
    val playerBarTextColor: String,
    val playerBarBorderColor: String,
    val playerBarProgressBarColor: String
) {
    /**
     * The id sits outside the constructor, so a row is built from the settings alone. With
     * autoGenerate, Room treats the default 0 as unset and assigns a fresh id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
