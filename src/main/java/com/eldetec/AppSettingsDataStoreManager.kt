/*
 * Stores three kinds of data in one Preferences DataStore and reads them back: the app's settings,
 * a promo screen image with its duration and colour, and a set of episode titles marked as
 * downloaded. saveAppSettingsDataStore writes each AppSettings field under its own key in a single
 * edit, replacing colours that fail a hex check with fallbacks. getAppSettingsFromDataStore maps
 * each stored snapshot back into AppSettings. The promo and episode methods work the same way on
 * their own keys. Every method goes through the same dataStore property, so an edit by any one of
 * them makes every Flow returned here emit again.
 */
package com.eldetec

import android.content.Context
import android.text.TextUtils
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.renlelix.common.models.SplashImage
import com.utils.Util
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import unnamed.AppSettings

/**
 * The context is used only to reach the dataStore extension property. The delegate builds its
 * DataStore from the application context, so any Context passed here ends up using the same store.
 */
class AppSettingsDataStoreManager(val context: Context) {


    companion object {
        private const val APP_SETTINGS = "app_settings"
        /**
         * The delegate is declared once, in the companion, so the process has one DataStore for
         * the "app_settings" file. DataStore fails if two active instances point at the same file,
         * so a second delegate with this name must not be created anywhere else.
         */
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = APP_SETTINGS)
        /**
         * The strings passed to the key factories are the names stored on disk. Renaming one
         * leaves its old value unreachable, and reads then fall back to "" or 0 until the next
         * save writes the new name.
         */
        val AD_SETTINGS_AD_SERVER = stringPreferencesKey("ad_settings_ad_server")
        val AD_SETTINGS_GOOGLE_DESC = stringPreferencesKey("ad_settings_google_desc")
        val AD_SETTINGS_OTHER_DESC = stringPreferencesKey("ad_settings_other_desc")
        val APP_BAR_BACKGROUND_COLOR = stringPreferencesKey("app_bar_background_color")
        val APP_BAR_ICON_COLOR = stringPreferencesKey("app_bar_icon_color")
        val APP_BAR_BORDER_COLOR = stringPreferencesKey("app_bar_border_color")
        val APP_BAR_BAR_LOGO = stringPreferencesKey("app_bar_bar_logo")
        val FEATURES_RADIO_STREAM = stringPreferencesKey("features_radio_stream")
        val FEATURES_RADIO_STREAM_MGMT = stringPreferencesKey("features_radio_stream_mgmt")
        val FEATURES_CAR_APP = stringPreferencesKey("features_car_app")
        /**
         * The constant is named FEATURES_PODCAST, but its stored name is "features_podcasts". Only
         * the string matters on disk.
         */
        val FEATURES_PODCAST = stringPreferencesKey("features_podcasts")
        val FEATURES_PODCASTS_STREAM_MGMT =
            stringPreferencesKey("features_podcasts_stream_mgmt")
        val FEATURES_MEMBER_SIGN_UP = stringPreferencesKey("features_member_signup")
        val FEATURES_MEMBER_SIGN_UP_MGMT =
            stringPreferencesKey("features_member_signup_mgmt")
        val FEATURES_PROMO_SCREEN_IMAGE =
            stringPreferencesKey("features_promo_screen_image")
        val FEATURES_BACKGROUND_COLOR_ENABLE =
            stringPreferencesKey("features_background_color_enable")
        /**
         * This is an Int key, unlike the feature flags around it. Reading it back needs the same
         * int type, and 0 stands in when the key is missing.
         */
        val FEATURES_SCREEN_DURATION = intPreferencesKey("features_screen_duration")
        val GENERAL_BODY_FONT = stringPreferencesKey("general_body_font")
        val GENERAL_HEADING_FONT = stringPreferencesKey("general_heading_font")
        val GENERAL_DEFAULT_TEXT_COLOR = stringPreferencesKey("general_default_text_color")
        val GENERAL_ACCENT_COLOR = stringPreferencesKey("general_accent_color")
        val GENERAL_CONTENT_BACKGROUND_COLOR =
            stringPreferencesKey("general_content_background_color")
        val GENERAL_AD_SLOT_BACKGROUND_COLOR =
            stringPreferencesKey("general_ad_slot_background_color")
        val MENU_SETTINGS_FONT = stringPreferencesKey("menu_settings_font")
        val MENU_SETTINGS_BACKGROUND_COLOR =
            stringPreferencesKey("menu_settings_background_color")
        /**
         * The constant is named LINK_COLOR, but it stores under "menu_settings_link_icon_color".
         * Both the save path and the read path use the constant, so the two sides stay in step.
         */
        val MENU_SETTINGS_LINK_COLOR = stringPreferencesKey("menu_settings_link_icon_color")
        val MENU_SETTINGS_LINK_ICON_ACTIVE_COLOR =
            stringPreferencesKey("menu_settings_link_icon_active_color")
        val MENU_SETTINGS_BORDER_COLOR =
            stringPreferencesKey("menu_settings_border_color")
        val PLAYER_BAR_BACKGROUND_COLOR =
            stringPreferencesKey("player_bar_background_color")
        val PLAYER_BAR_TEXT_COLOR = stringPreferencesKey("player_bar_text_color")
        val PLAYER_BAR_BORDER_COLOR = stringPreferencesKey("player_bar_border_color")
        val PLAYER_BAR_PROGRESS_BAR_COLOR =
            stringPreferencesKey("player_bar_progress_bar_color")
        val FEATURES_PROGRESS_COLOR =
            stringPreferencesKey("features_progress_color")
        val PLAYER_BAR_ICON_COLOR = stringPreferencesKey("player_bar_icon_color")
        val PLAYER_BAR_ICON_BACKGROUND_COLOR =
            stringPreferencesKey("player_bar_icon_background_color")
        val FEATURES_SONG_LIKES = stringPreferencesKey("features_song_likes")
        val FEATURES_SONG_DISLIKES = stringPreferencesKey("features_song_dislikes")
        /**
         * The three PROMO_SCREEN keys are written only by savePromoScreen.
         * saveAppSettingsDataStore never touches them.
         */
        val PROMO_SCREEN_IMAGE = stringPreferencesKey("promo_screen_image")
        val PROMO_SCREEN_DURATION = intPreferencesKey("promo_screen_duration")
        val PROMO_SCREEN_BACKGROUND_COLOR =
            stringPreferencesKey("promo_screen_background_color")
        val FEATURES_AUTOPLAY = stringPreferencesKey("features_autoplay")
        val FEATURES_AUTOEXPAND = stringPreferencesKey("features_autoexpand")

        /**
         * This String-set key holds episode titles. Because it is a set, saving the same title
         * twice keeps one entry.
         */
        val EPISODES_LIST = stringSetPreferencesKey("episodes_list")

    }

    /**
     * All assignments run inside one edit transaction, so a collector sees either the full old
     * settings or the full new settings, never a mix. Keys not assigned here, such as the promo
     * and episode keys, keep their stored values.
     */
    suspend fun saveAppSettingsDataStore(appSettings: AppSettings) {
        context.dataStore.edit { preferences ->
            preferences[AD_SETTINGS_AD_SERVER] = appSettings.adSettingsAdServer
            preferences[AD_SETTINGS_GOOGLE_DESC] = appSettings.adSettingsGoogleDesc
            preferences[AD_SETTINGS_OTHER_DESC] = appSettings.adSettingsOtherDesc
            // When Util.validateHexaColour rejects the value, "#FFFFFF" is stored instead. For
            // example, a rejected appBarBackgroundColor is saved as "#FFFFFF", and readers get
            // that back rather than the rejected text.
            preferences[APP_BAR_BACKGROUND_COLOR] =
                if (Util.validateHexaColour(appSettings.appBarBackgroundColor))
                    appSettings.appBarBackgroundColor
                else "#FFFFFF"

            preferences[APP_BAR_ICON_COLOR] =
                if (Util.validateHexaColour(appSettings.appBarIconColor))
                    appSettings.appBarIconColor
                else "#FFFFFF"

            preferences[APP_BAR_BORDER_COLOR] =
                if (Util.validateHexaColour(appSettings.appBarBorderColor))
                    appSettings.appBarBorderColor
                else "#FFFFFF"
            preferences[APP_BAR_BAR_LOGO] = appSettings.appBarBarLogo
            preferences[FEATURES_RADIO_STREAM] = appSettings.featuresRadioStream
            preferences[FEATURES_RADIO_STREAM_MGMT] = appSettings.featuresRadioStreamMgmt
            preferences[FEATURES_CAR_APP] = appSettings.featuresCarApp
            preferences[FEATURES_PODCAST] = appSettings.featuresPodcasts
            preferences[FEATURES_PODCASTS_STREAM_MGMT] = appSettings.featuresPodcastsStreamMgmt
            preferences[FEATURES_MEMBER_SIGN_UP] = appSettings.featuresMemberSignup
            preferences[FEATURES_MEMBER_SIGN_UP_MGMT] = appSettings.featuresMemberSignupMgmt
            preferences[FEATURES_PROMO_SCREEN_IMAGE] = appSettings.featuresPromoScreenImage
            preferences[FEATURES_BACKGROUND_COLOR_ENABLE] =
                appSettings.featuresBackgroundColorEnable
            preferences[FEATURES_SCREEN_DURATION] = appSettings.featuresScreenDuration
            preferences[GENERAL_BODY_FONT] = appSettings.generalBodyFont
            preferences[GENERAL_HEADING_FONT] = appSettings.generalHeadingFont
            preferences[GENERAL_DEFAULT_TEXT_COLOR] =
                if (Util.validateHexaColour(appSettings.generalDefaultTextColor))
                    appSettings.generalDefaultTextColor
                else "#FFFFFF"
            // The accent colour falls back to black ("#000000"), while the neighbouring general
            // colours fall back to white.
            preferences[GENERAL_ACCENT_COLOR] =
                if (Util.validateHexaColour(appSettings.generalAccentColor))
                    appSettings.generalAccentColor
                else "#000000"
            preferences[GENERAL_CONTENT_BACKGROUND_COLOR] =
                if (Util.validateHexaColour(appSettings.generalContentBackgroundColor))
                    appSettings.generalContentBackgroundColor
                else "#FFFFFF"
            // This colour skips the hex check. Only a null or zero-length value is replaced, with
            // "rgb(255, 255, 255)", so any other non-empty string is stored as given.
            preferences[GENERAL_AD_SLOT_BACKGROUND_COLOR] =
                if (TextUtils.isEmpty(appSettings.generalAdSlotBackgroundColor))
                    "rgb(255, 255, 255)"
                else
                    appSettings.generalAdSlotBackgroundColor
            preferences[MENU_SETTINGS_FONT] = appSettings.menuSettingsFont
            // The menu colours fall back to an empty string, not a colour. A reader then gets ""
            // both for a rejected value and for a key that was never saved, and cannot tell the
            // two apart.
            preferences[MENU_SETTINGS_BACKGROUND_COLOR] =
                if (Util.validateHexaColour(
                        appSettings.menuSettingsBackgroundColor
                    )
                ) appSettings.menuSettingsBackgroundColor
                else ""
            preferences[MENU_SETTINGS_LINK_COLOR] =
                if (Util.validateHexaColour(
                        appSettings.menuSettingsLinkIconColor
                    )
                ) appSettings.menuSettingsLinkIconColor
                else ""
            preferences[MENU_SETTINGS_LINK_ICON_ACTIVE_COLOR] =
                if (Util.validateHexaColour(
                        appSettings.menuSettingsLinkIconActiveColor
                    )
                ) appSettings.menuSettingsLinkIconActiveColor
                else ""
            preferences[MENU_SETTINGS_BORDER_COLOR] =
                if (Util.validateHexaColour(
                        appSettings.menuSettingsBorderColor
                    )
                ) appSettings.menuSettingsBorderColor
                else ""

            // The player bar colours follow the same rule as the menu colours: a value that fails
            // the hex check is stored as "".
            preferences[PLAYER_BAR_BACKGROUND_COLOR] =
                if (Util.validateHexaColour(appSettings.playerBarBackgroundColor))
                    appSettings.playerBarBackgroundColor
                else ""
            preferences[PLAYER_BAR_TEXT_COLOR] =
                if (Util.validateHexaColour(appSettings.playerBarTextColor))
                    appSettings.playerBarTextColor
                else ""
            preferences[PLAYER_BAR_BORDER_COLOR] =
                if (Util.validateHexaColour(appSettings.playerBarBorderColor))
                    appSettings.playerBarBorderColor
                else ""
            preferences[PLAYER_BAR_PROGRESS_BAR_COLOR] =
                if (Util.validateHexaColour(appSettings.playerBarProgressBarColor))
                    appSettings.playerBarProgressBarColor
                else ""
            // Despite its FEATURES prefix, this colour follows the player-bar rule and falls back
            // to "", not to white.
            preferences[FEATURES_PROGRESS_COLOR] =
                if (Util.validateHexaColour(appSettings.featuresProgressColor))
                    appSettings.featuresProgressColor
                else ""
            preferences[PLAYER_BAR_ICON_COLOR] =
                if (Util.validateHexaColour(appSettings.playerBarIconColor))
                    appSettings.playerBarIconColor
                else ""
            preferences[PLAYER_BAR_ICON_BACKGROUND_COLOR] =
                if (Util.validateHexaColour(appSettings.playerBarIconBackgroundColor))
                    appSettings.playerBarIconBackgroundColor
                else ""
            // The like and dislike flags are stored unchecked, like the other feature strings.
            preferences[FEATURES_SONG_LIKES] = appSettings.featuresSongLikes
            preferences[FEATURES_SONG_DISLIKES] = appSettings.featuresSongDislikes

            // A null value is saved as "disabled". A key that was never saved reads back as ""
            // instead. The two states therefore produce different values, and readers comparing
            // against "disabled" need to handle both.
            preferences[FEATURES_AUTOEXPAND] =
                appSettings.featuresAutoexpand ?: "disabled"
            preferences[FEATURES_AUTOPLAY] =
                appSettings.featuresAutoplay ?: "disabled"

        }
    }


    /**
     * This runs as its own edit and changes only the three promo keys. The stored AppSettings and
     * the episode set are untouched.
     */
    suspend fun savePromoScreen(splashImage: SplashImage) {
        context.dataStore.edit { preferences ->
            preferences[PROMO_SCREEN_IMAGE] = splashImage.image
            preferences[PROMO_SCREEN_DURATION] = splashImage.duration
            preferences[PROMO_SCREEN_BACKGROUND_COLOR] = splashImage.backgroundColor
        }
    }

    /**
     * The flow emits again after every edit to this DataStore, including episode list and promo
     * screen changes. Keys never saved come back as "" or 0. adsTopWidget and navDraw are not
     * persisted and are always null here.
     */
    suspend fun getAppSettingsFromDataStore(): Flow<AppSettings> {
        // Each emitted snapshot builds a new AppSettings. Colour fallbacks come from the save
        // path, not from here, so a key that was never written still yields "".
        return context.dataStore.data.map { preferences ->
            AppSettings(
                adSettingsAdServer = preferences[AD_SETTINGS_AD_SERVER] ?: "",
                adSettingsGoogleDesc = preferences[AD_SETTINGS_GOOGLE_DESC] ?: "",
                adSettingsOtherDesc = preferences[AD_SETTINGS_OTHER_DESC] ?: "",
                adsTopWidget = null,
                appBarBackgroundColor = preferences[APP_BAR_BACKGROUND_COLOR] ?: "",
                appBarIconColor = preferences[APP_BAR_ICON_COLOR] ?: "",
                appBarBorderColor = preferences[APP_BAR_BORDER_COLOR] ?: "",
                appBarBarLogo = preferences[APP_BAR_BAR_LOGO] ?: "",
                featuresRadioStream = preferences[FEATURES_RADIO_STREAM] ?: "",
                featuresRadioStreamMgmt = preferences[FEATURES_RADIO_STREAM_MGMT] ?: "",
                featuresCarApp = preferences[FEATURES_CAR_APP] ?: "",
                featuresPodcasts = preferences[FEATURES_PODCAST] ?: "",
                featuresPodcastsStreamMgmt = preferences[FEATURES_PODCASTS_STREAM_MGMT] ?: "",
                featuresMemberSignup = preferences[FEATURES_MEMBER_SIGN_UP] ?: "",
                featuresMemberSignupMgmt = preferences[FEATURES_MEMBER_SIGN_UP_MGMT] ?: "",
                featuresPromoScreenImage = preferences[FEATURES_PROMO_SCREEN_IMAGE] ?: "",
                featuresBackgroundColorEnable = preferences[FEATURES_BACKGROUND_COLOR_ENABLE] ?: "",
                featuresScreenDuration = preferences[FEATURES_SCREEN_DURATION] ?: 0,
                generalBodyFont = preferences[GENERAL_BODY_FONT] ?: "",
                generalHeadingFont = preferences[GENERAL_HEADING_FONT] ?: "",
                generalDefaultTextColor = preferences[GENERAL_DEFAULT_TEXT_COLOR] ?: "",
                generalAccentColor = preferences[GENERAL_ACCENT_COLOR] ?: "",
                generalContentBackgroundColor = preferences[GENERAL_CONTENT_BACKGROUND_COLOR]
                    ?: "",
                generalAdSlotBackgroundColor = preferences[GENERAL_AD_SLOT_BACKGROUND_COLOR]
                    ?: "",
                navDraw = null,
                menuSettingsFont = preferences[MENU_SETTINGS_FONT] ?: "",
                menuSettingsBackgroundColor = preferences[MENU_SETTINGS_BACKGROUND_COLOR] ?: "",
                menuSettingsLinkIconColor = preferences[MENU_SETTINGS_LINK_COLOR] ?: "",
                menuSettingsLinkIconActiveColor = preferences[MENU_SETTINGS_LINK_ICON_ACTIVE_COLOR]
                    ?: "",
                menuSettingsBorderColor = preferences[MENU_SETTINGS_BORDER_COLOR] ?: "",
                playerBarBackgroundColor = preferences[PLAYER_BAR_BACKGROUND_COLOR] ?: "",
                playerBarTextColor = preferences[PLAYER_BAR_TEXT_COLOR] ?: "",
                playerBarBorderColor = preferences[PLAYER_BAR_BORDER_COLOR] ?: "",
                playerBarProgressBarColor = preferences[PLAYER_BAR_PROGRESS_BAR_COLOR] ?: "",
                featuresProgressColor = preferences[FEATURES_PROGRESS_COLOR] ?: "",
                playerBarIconColor = preferences[PLAYER_BAR_ICON_COLOR] ?: "",
                playerBarIconBackgroundColor = preferences[PLAYER_BAR_ICON_BACKGROUND_COLOR] ?: "",
                featuresSongLikes = preferences[FEATURES_SONG_LIKES] ?: "",
                featuresSongDislikes = preferences[FEATURES_SONG_DISLIKES] ?: "",
                featuresAutoexpand = preferences[FEATURES_AUTOEXPAND] ?: "",
                featuresAutoplay = preferences[FEATURES_AUTOPLAY] ?: ""
            )
        }
    }

    /**
     * The first emission comes before any promo screen has been saved: image "", duration 0,
     * backgroundColor "". Because all keys share one store, this Flow also emits when the settings
     * or the episode set change, even if the promo values stay the same.
     */
    fun getPromoScreenFromDataStore(): Flow<SplashImage> {
        return context.dataStore.data.map { preferences ->
            SplashImage(
                image = preferences[PROMO_SCREEN_IMAGE] ?: "",
                duration = preferences[PROMO_SCREEN_DURATION] ?: 0,
                backgroundColor = preferences[PROMO_SCREEN_BACKGROUND_COLOR] ?: ""
            )
        }
    }

    /**
     * MARK: Download Episodes Related
     */
    /**
     * This method takes the title of the episode as a String and inserts it into a Set<String>
     *  stored in the data store under the key EPISODES_LIST.
     */
    suspend fun saveEpisodesDataStore(title: String) {
        // The read, modify and write all happen inside edit, which runs transformations one at a
        // time. Two coroutines saving different titles at once therefore both keep their title.
        // toMutableSet copies the stored set because the stored one is read-only. Example: the
        // stored set is {"A"}; saving "B" gives {"A","B"}; saving "A" again leaves {"A","B"}.
        context.dataStore.edit { preferences ->
            val episodesSet = preferences[EPISODES_LIST]?.toMutableSet() ?: mutableSetOf()
            episodesSet.add(title)
            preferences[EPISODES_LIST] = episodesSet
        }
    }

    /**
     * Checks whether a specific episode title exists in the Set<String>
     * stored in the data store under the key EPISODES_LIST.
     * Specifically, it confirms the episode exists in the download list by its title.
     */
    suspend fun containsEpisodeDataStore(title: String): Boolean {
        // first() takes a single snapshot and stops collecting. It suspends until the store has
        // loaded, then reflects only what had been committed by that moment.
        val preferences = context.dataStore.data.first()
        val episodesSet = preferences[EPISODES_LIST]
        // Returns false both when the key was never written and after clearEpisodesDataStore has
        // removed it.
        return episodesSet?.contains(title) ?: false
    }

    /**
     * This method asks for the list of downloaded episodes by retrieving the Set<String> from the key EPISODES_LIST
     * in the DataStore and mapping it to a List<String>.
     */
    fun getEpisodesDataStore(): Flow<List<String>> {
        // Titles are matched only by exact string. The list follows whatever order the stored set
        // yields; no sorting is applied.
        return context.dataStore.data.map { preferences ->
            preferences[EPISODES_LIST]?.toList() ?: emptyList()
        }
    }

    /**
     * Removing a title that is not present writes back an unchanged set. Removing the last title
     * stores an empty set rather than removing the key. For example, {"A"} becomes {}, after which
     * the list Flow emits [] and getEpisodesListSize returns 0.
     */
    suspend fun deleteEpisodeDataStore(title: String) {
        context.dataStore.edit { preferences ->
            val episodesSet = preferences[EPISODES_LIST]?.toMutableSet() ?: mutableSetOf()
            episodesSet.remove(title)
            preferences[EPISODES_LIST] = episodesSet
        }
    }


    /**
     * This removes the key itself, which leaves every other setting in place. Afterwards the
     * episode readers fall back to an empty list, false and 0.
     */
    suspend fun clearEpisodesDataStore() {
        context.dataStore.edit { preferences ->
            preferences.remove(EPISODES_LIST)
        }
    }

    /**
     * This is a one-off snapshot, like containsEpisodeDataStore. It returns 0 both for a missing
     * key and for an empty stored set.
     */
    suspend fun getEpisodesListSize(): Int {
        val preferences = context.dataStore.data.first()
        return preferences[EPISODES_LIST]?.size ?: 0
    }

}
