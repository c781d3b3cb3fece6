package unnamed

import com.renlelix.common.models.NavDraw

/**
 * The station's app settings, the "appSettings" object of the settings JSON (Gson maps it by
 * field name). AppSettingsDataStoreManager stores the flat fields and builds it back from the
 * DataStore; navDraw and adSettingsAdUnits come only from the network.
 */
data class AppSettings(
    val adSettingsAdServer: String,
    val adSettingsGoogleDesc: String,
    val adSettingsOtherDesc: String,
    val adsTopWidget: Any?,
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
    val navDraw: List<NavDraw>?,
    val menuSettingsFont: String,
    val menuSettingsBackgroundColor: String,
    val menuSettingsLinkIconColor: String,
    val menuSettingsLinkIconActiveColor: String,
    val menuSettingsBorderColor: String,
    val playerBarBackgroundColor: String,
    val playerBarTextColor: String,
    val playerBarBorderColor: String,
    val playerBarProgressBarColor: String,
    val featuresProgressColor: String,
    val playerBarIconColor: String,
    val playerBarIconBackgroundColor: String,
    val featuresSongLikes: String,
    val featuresSongDislikes: String,
    val featuresAutoexpand: String?,
    val featuresAutoplay: String?,
    val adSettingsAdUnits: AdSettingsAdUnits? = null
)

/**
 * The ad units of the station; radioPreroll is the IMA ad tag played before the radio stream.
 */
data class AdSettingsAdUnits(
    val radioPreroll: String?
)
