/*
 * Maps this module's layouts to their binding classes for the data-binding runtime, which reaches
 * it through the root mapper in androidx.databinding that registers it with addMapper.
 * getDataBinder first matches the layout id, then requires the root view's tag to be that layout's
 * own "layout/NAME_0" literal before it builds the binding. A known id with any other tag throws.
 * getLayoutId runs the same pairing the other way, from tag to id, and convertBrIdToString names
 * the BR variable ids. collectDependencies hands back the base-adapters mapper so its bindings
 * join the same lookup. The layouts in getDataBinder and getLayoutId must stay in step: a layout
 * listed in only one is found by id or by tag, but not both.
 */
package com.embtv.WGLRStream;

import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.renlelix.common.BR;
import com.renlelix.common.databinding.ActivityMainBindingImpl;
import com.renlelix.common.databinding.ActivitySplashBindingImpl;
import com.renlelix.common.databinding.ActivityTabbarBottomCustomBindingImpl;
import com.renlelix.common.databinding.BottomSheetLayoutFragmentBindingImpl;
import com.renlelix.common.databinding.GoogleImaAdsBindingImpl;
import com.renlelix.common.databinding.TabbarContainerBindingImpl;
import com.renlelix.common.databinding.FragmentSettingsBindingImpl;
import com.renlelix.common.databinding.FragmentAboutBindingImpl;
import com.renlelix.common.databinding.FragmentNotificationsBindingImpl;
import com.renlelix.common.databinding.FragmentStreamingBindingImpl;
// podcast screens
import com.renlelix.common.databinding.FragmentEpisodesBindingImpl;
import com.renlelix.common.databinding.FragmentFeedsBindingImpl;
import com.renlelix.common.databinding.FragmentPodcastDetailsBindingImpl;
import com.renlelix.common.databinding.FragmentPodcastsBindingImpl;
import java.util.ArrayList;
import java.util.List;

/**
 * Hand-written per-module mapper (the data-binding compiler would generate it): layout id and
 * root tag "layout/NAME_0" -> the hand-kept binding class. Each layout comes in with its binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Returns a new binding for a root view inflated from one of the listed layouts. The branches
     * are chosen by layoutId alone, and the first one that matches either builds the binding or
     * throws, so no later branch is reached for that id. An id that no branch lists returns null,
     * and MergedDataBinderMapper then asks its next mapper.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag is read once and compared with the expected literal on the left of equals. A
        // root view with no tag (null) therefore fails the match without a NullPointerException
        // and ends in the throw, whose message then reads "Received: null".
        Object tag = view.getTag();
        // Worked case: layoutId activity_main with tag "layout/activity_main_0" returns
        // ActivityMainBindingImpl. The same id with tag "layout/activity_splash_0" throws here
        // instead of getting the splash binding, because each branch accepts only its own tag.
        if (layoutId == R.layout.activity_main) {
            if ("layout/activity_main_0".equals(tag)) return new ActivityMainBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        // Every later branch repeats the same two steps with its own layout id, tag literal and
        // binding class. A new layout needs all three changed together, plus its matching line in
        // getLayoutId.
        if (layoutId == R.layout.activity_splash) {
            if ("layout/activity_splash_0".equals(tag)) return new ActivitySplashBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        // Each tag literal is the layout name wrapped as "layout/" + name + "_0", so
        // google_ima_ads gives "layout/google_ima_ads_0". A typo in either the id or the literal
        // makes this branch throw on every bind of that layout.
        if (layoutId == R.layout.google_ima_ads) {
            if ("layout/google_ima_ads_0".equals(tag)) return new GoogleImaAdsBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for google_ima_ads is invalid. Received: " + tag);
        }
        // Only the layout id decides which branch runs. Branch order changes nothing as long as no
        // two branches test the same id; if two did, the first would win.
        if (layoutId == R.layout.activity_tabbar_bottom_custom) {
            if ("layout/activity_tabbar_bottom_custom_0".equals(tag)) return new ActivityTabbarBottomCustomBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for activity_tabbar_bottom_custom is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.tabbar_container) {
            if ("layout/tabbar_container_0".equals(tag)) return new TabbarContainerBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for tabbar_container is invalid. Received: " + tag);
        }
        // The id constants come from this package's R class, while the binding classes come from
        // com.renlelix.common.databinding. Each branch pairs the two by name, and the pair has to
        // be kept matched by hand.
        if (layoutId == R.layout.bottom_sheet_layout_fragment) {
            if ("layout/bottom_sheet_layout_fragment_0".equals(tag)) return new BottomSheetLayoutFragmentBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for bottom_sheet_layout_fragment is invalid. Received: " + tag);
        }
        // settings screens
        if (layoutId == R.layout.fragment_settings) {
            if ("layout/fragment_settings_0".equals(tag)) return new FragmentSettingsBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        // fragment_about follows the same check. A view that carries this id but a different tag
        // is rejected, never bound with another layout's class.
        if (layoutId == R.layout.fragment_about) {
            if ("layout/fragment_about_0".equals(tag)) return new FragmentAboutBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_notifications) {
            if ("layout/fragment_notifications_0".equals(tag)) return new FragmentNotificationsBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_notifications is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_streaming) {
            if ("layout/fragment_streaming_0".equals(tag)) return new FragmentStreamingBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_streaming is invalid. Received: " + tag);
        }
        // account screens
        if (layoutId == R.layout.fragment_email) {
            // These account layouts name their binding classes with the full package instead of an
            // import, which makes no difference to the lookup. There are ten of them, from
            // fragment_email to fragment_sign_in. Each still throws on a wrong tag rather than
            // returning null, so a misnamed tag shows up as an exception when the view is bound,
            // not as a missing binding.
            if ("layout/fragment_email_0".equals(tag)) return new com.renlelix.common.databinding.FragmentEmailBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_email is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_password) {
            if ("layout/fragment_password_0".equals(tag)) return new com.renlelix.common.databinding.FragmentPasswordBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_password is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_fname) {
            if ("layout/fragment_fname_0".equals(tag)) return new com.renlelix.common.databinding.FragmentFnameBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_fname is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_lname) {
            if ("layout/fragment_lname_0".equals(tag)) return new com.renlelix.common.databinding.FragmentLnameBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_lname is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_zipcode) {
            if ("layout/fragment_zipcode_0".equals(tag)) return new com.renlelix.common.databinding.FragmentZipcodeBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_zipcode is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_country) {
            if ("layout/fragment_country_0".equals(tag)) return new com.renlelix.common.databinding.FragmentCountryBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_country is invalid. Received: " + tag);
        }
        // fragment_signup_confirmation and fragment_sign_up are different layouts with different
        // tags. Each literal must match its own layout exactly, or that branch throws.
        if (layoutId == R.layout.fragment_signup_confirmation) {
            if ("layout/fragment_signup_confirmation_0".equals(tag)) return new com.renlelix.common.databinding.FragmentSignupConfirmationBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_signup_confirmation is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_forgot_password) {
            if ("layout/fragment_forgot_password_0".equals(tag)) return new com.renlelix.common.databinding.FragmentForgotPasswordBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_forgot_password is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_sign_up) {
            if ("layout/fragment_sign_up_0".equals(tag)) return new com.renlelix.common.databinding.FragmentSignUpBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_sign_up is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_sign_in) {
            if ("layout/fragment_sign_in_0".equals(tag)) return new com.renlelix.common.databinding.FragmentSignInBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_sign_in is invalid. Received: " + tag);
        }
        // podcast screens
        if (layoutId == R.layout.fragment_podcasts) {
            // The podcast bindings are imported at the top, so these short class names also
            // resolve to com.renlelix.common.databinding.
            if ("layout/fragment_podcasts_0".equals(tag)) return new FragmentPodcastsBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_podcasts is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_feeds) {
            if ("layout/fragment_feeds_0".equals(tag)) return new FragmentFeedsBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_feeds is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_episodes) {
            if ("layout/fragment_episodes_0".equals(tag)) return new FragmentEpisodesBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_episodes is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_podcast_details) {
            if ("layout/fragment_podcast_details_0".equals(tag)) return new FragmentPodcastDetailsBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_podcast_details is invalid. Received: " + tag);
        }
        // downloads and offline
        if (layoutId == R.layout.fragment_downloads) {
            // fragment_downloads and fragment_offline_mode use the same check. Either id with a
            // null or foreign tag ends in IllegalArgumentException, not null.
            if ("layout/fragment_downloads_0".equals(tag)) return new com.renlelix.common.databinding.FragmentDownloadsBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_downloads is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_offline_mode) {
            if ("layout/fragment_offline_mode_0".equals(tag)) return new com.renlelix.common.databinding.FragmentOfflineModeBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_offline_mode is invalid. Received: " + tag);
        }
        // radio screens
        if (layoutId == R.layout.fragment_stations) {
            // There are five radio layouts, from fragment_stations to fragment_on_air_details.
            // fragment_on_air and fragment_on_air_details are tested as separate ids with separate
            // literals, so the shorter name never matches the longer layout's tag.
            if ("layout/fragment_stations_0".equals(tag)) return new com.renlelix.common.databinding.FragmentStationsBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_stations is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_player) {
            if ("layout/fragment_player_0".equals(tag)) return new com.renlelix.common.databinding.FragmentPlayerBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_player is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_station_information) {
            if ("layout/fragment_station_information_0".equals(tag)) return new com.renlelix.common.databinding.FragmentStationInformationBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_station_information is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_on_air) {
            if ("layout/fragment_on_air_0".equals(tag)) return new com.renlelix.common.databinding.FragmentOnAirBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_on_air is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_on_air_details) {
            if ("layout/fragment_on_air_details_0".equals(tag)) return new com.renlelix.common.databinding.FragmentOnAirDetailsBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_on_air_details is invalid. Received: " + tag);
        }
        // song history and artist page
        if (layoutId == R.layout.fragment_music) {
            // artist_detail_fragment keeps its own name order in the tag,
            // "layout/artist_detail_fragment_0", unlike the fragment_-prefixed names above it.
            if ("layout/fragment_music_0".equals(tag)) return new com.renlelix.common.databinding.FragmentMusicBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_music is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.artist_detail_fragment) {
            if ("layout/artist_detail_fragment_0".equals(tag)) return new com.renlelix.common.databinding.ArtistDetailFragmentBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for artist_detail_fragment is invalid. Received: " + tag);
        }
        // This point is reached only when layoutId matched no branch. Null tells the merged mapper
        // that this module does not own the layout, so the base-adapters mapper from
        // collectDependencies, or any other added mapper, gets its turn.
        return null;
    }

    /**
     * This variant is for a binding built from several root views. It returns null for every id,
     * so the merged mapper looks elsewhere for such layouts.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * Turns a root tag back into a layout id, the reverse of the checks in getDataBinder, using
     * the same literals. For example, "layout/fragment_music_0" returns R.layout.fragment_music,
     * while "layout/fragment_music_1" or a null tag matches nothing and falls through to 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // The comparisons run top to bottom and stop at the first equal literal. All the literals
        // are distinct, so their order does not change the result.
        if ("layout/activity_main_0".equals(tag)) return R.layout.activity_main;
        if ("layout/activity_splash_0".equals(tag)) return R.layout.activity_splash;
        if ("layout/google_ima_ads_0".equals(tag)) return R.layout.google_ima_ads;
        if ("layout/activity_tabbar_bottom_custom_0".equals(tag)) return R.layout.activity_tabbar_bottom_custom;
        if ("layout/tabbar_container_0".equals(tag)) return R.layout.tabbar_container;
        if ("layout/bottom_sheet_layout_fragment_0".equals(tag)) return R.layout.bottom_sheet_layout_fragment;
        // settings screens
        if ("layout/fragment_settings_0".equals(tag)) return R.layout.fragment_settings;
        // These literals must be the same strings that getDataBinder checks. If they differ, a tag
        // resolves to an id whose branch then throws for that same tag.
        if ("layout/fragment_about_0".equals(tag)) return R.layout.fragment_about;
        if ("layout/fragment_notifications_0".equals(tag)) return R.layout.fragment_notifications;
        if ("layout/fragment_streaming_0".equals(tag)) return R.layout.fragment_streaming;
        // account screens
        if ("layout/fragment_email_0".equals(tag)) return R.layout.fragment_email;
        if ("layout/fragment_password_0".equals(tag)) return R.layout.fragment_password;
        if ("layout/fragment_fname_0".equals(tag)) return R.layout.fragment_fname;
        if ("layout/fragment_lname_0".equals(tag)) return R.layout.fragment_lname;
        if ("layout/fragment_zipcode_0".equals(tag)) return R.layout.fragment_zipcode;
        if ("layout/fragment_country_0".equals(tag)) return R.layout.fragment_country;
        if ("layout/fragment_signup_confirmation_0".equals(tag)) return R.layout.fragment_signup_confirmation;
        if ("layout/fragment_forgot_password_0".equals(tag)) return R.layout.fragment_forgot_password;
        if ("layout/fragment_sign_up_0".equals(tag)) return R.layout.fragment_sign_up;
        if ("layout/fragment_sign_in_0".equals(tag)) return R.layout.fragment_sign_in;
        // podcast screens
        if ("layout/fragment_podcasts_0".equals(tag)) return R.layout.fragment_podcasts;
        if ("layout/fragment_feeds_0".equals(tag)) return R.layout.fragment_feeds;
        if ("layout/fragment_episodes_0".equals(tag)) return R.layout.fragment_episodes;
        if ("layout/fragment_podcast_details_0".equals(tag)) return R.layout.fragment_podcast_details;
        // downloads and offline
        if ("layout/fragment_downloads_0".equals(tag)) return R.layout.fragment_downloads;
        if ("layout/fragment_offline_mode_0".equals(tag)) return R.layout.fragment_offline_mode;
        // radio screens
        if ("layout/fragment_stations_0".equals(tag)) return R.layout.fragment_stations;
        // The 33 tags listed here match the 33 branches of getDataBinder one for one. Dropping a
        // line here leaves that layout bindable by id but not found by tag.
        if ("layout/fragment_player_0".equals(tag)) return R.layout.fragment_player;
        if ("layout/fragment_station_information_0".equals(tag)) return R.layout.fragment_station_information;
        if ("layout/fragment_on_air_0".equals(tag)) return R.layout.fragment_on_air;
        if ("layout/fragment_on_air_details_0".equals(tag)) return R.layout.fragment_on_air_details;
        // song history and artist page
        if ("layout/fragment_music_0".equals(tag)) return R.layout.fragment_music;
        if ("layout/artist_detail_fragment_0".equals(tag)) return R.layout.artist_detail_fragment;
        // 0 is never a valid resource id, so it marks an unknown tag and lets the merged mapper
        // try its other mappers.
        return 0;
    }

    /**
     * Gives the name of a BR variable id used by these bindings, or null when the id is not one of
     * them. Each returned string is exactly the name of the BR field it tests.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // Example: BR.splashBackgroundColor returns "splashBackgroundColor". The ids come from
        // com.renlelix.common.BR, the same class the bindings are built against.
        if (localId == BR.splashBackgroundColor) return "splashBackgroundColor";
        if (localId == BR.tabBarItemDrawableColorPosition) return "tabBarItemDrawableColorPosition";
        // settings screens
        if (localId == BR.settingsBackgroundColor) return "settingsBackgroundColor";
        if (localId == BR.mainBackgroundColor) return "mainBackgroundColor";
        if (localId == BR.mainTextColor) return "mainTextColor";
        if (localId == BR.appSettings) return "appSettings";
        // account screens
        if (localId == BR.fontsModel) return "fontsModel";
        // podcast screens
        if (localId == BR.mainAccentColor) return "mainAccentColor";
        // radio screens
        if (localId == BR.stationName) return "stationName";
        // stationName, players and program close the list. A new BR variable needs a line here
        // before this mapper can name it.
        if (localId == BR.players) return "players";
        if (localId == BR.program) return "program";
        // BR._all is the data-binding id that means every property changed. It is the only id
        // besides the listed variables that gets a name; any other id returns null.
        return localId == BR._all ? "_all" : null;
    }

    /**
     * Mappers this one depends on. The merged mapper adds the returned mappers as well, so the
     * base-adapters bindings are found through the same lookup as this module's.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // A capacity of 1 matches the single dependency added below.
        List<DataBinderMapper> result = new ArrayList<>(1);
        // A fresh instance is made on each call. The merged mapper keeps its mappers by class, so
        // a second instance of this class is not added twice.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        // The list holds only this one mapper, so no other module's mapper is reached through this
        // one.
        return result;
    }
}
