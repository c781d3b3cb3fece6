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
// radio screens (issue 5)
import com.renlelix.common.databinding.FragmentOnAirBindingImpl;
import com.renlelix.common.databinding.FragmentOnAirDetailsBindingImpl;
import com.renlelix.common.databinding.FragmentPlayerBindingImpl;
import com.renlelix.common.databinding.FragmentStationInformationBindingImpl;
import com.renlelix.common.databinding.FragmentStationsBindingImpl;
import java.util.ArrayList;
import java.util.List;

/**
 * Hand-written per-module mapper (the data-binding compiler would generate it): layout id and
 * root tag "layout/NAME_0" -> the hand-kept binding class. Each layout comes in with its binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (layoutId == R.layout.activity_main) {
            if ("layout/activity_main_0".equals(tag)) return new ActivityMainBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_splash) {
            if ("layout/activity_splash_0".equals(tag)) return new ActivitySplashBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.google_ima_ads) {
            if ("layout/google_ima_ads_0".equals(tag)) return new GoogleImaAdsBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for google_ima_ads is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_tabbar_bottom_custom) {
            if ("layout/activity_tabbar_bottom_custom_0".equals(tag)) return new ActivityTabbarBottomCustomBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for activity_tabbar_bottom_custom is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.tabbar_container) {
            if ("layout/tabbar_container_0".equals(tag)) return new TabbarContainerBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for tabbar_container is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.bottom_sheet_layout_fragment) {
            if ("layout/bottom_sheet_layout_fragment_0".equals(tag)) return new BottomSheetLayoutFragmentBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for bottom_sheet_layout_fragment is invalid. Received: " + tag);
        }
        // radio screens (issue 5)
        if (layoutId == R.layout.fragment_stations) {
            if ("layout/fragment_stations_0".equals(tag)) return new FragmentStationsBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_stations is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_player) {
            if ("layout/fragment_player_0".equals(tag)) return new FragmentPlayerBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_player is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_station_information) {
            if ("layout/fragment_station_information_0".equals(tag)) return new FragmentStationInformationBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_station_information is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_on_air) {
            if ("layout/fragment_on_air_0".equals(tag)) return new FragmentOnAirBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_on_air is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_on_air_details) {
            if ("layout/fragment_on_air_details_0".equals(tag)) return new FragmentOnAirDetailsBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_on_air_details is invalid. Received: " + tag);
        }
        // song history and artist page (issue 6)
        if (layoutId == R.layout.fragment_music) {
            if ("layout/fragment_music_0".equals(tag)) return new com.renlelix.common.databinding.FragmentMusicBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for fragment_music is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.artist_detail_fragment) {
            if ("layout/artist_detail_fragment_0".equals(tag)) return new com.renlelix.common.databinding.ArtistDetailFragmentBindingImpl(component, view);
            throw new IllegalArgumentException("The tag for artist_detail_fragment is invalid. Received: " + tag);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/activity_main_0".equals(tag)) return R.layout.activity_main;
        if ("layout/activity_splash_0".equals(tag)) return R.layout.activity_splash;
        if ("layout/google_ima_ads_0".equals(tag)) return R.layout.google_ima_ads;
        if ("layout/activity_tabbar_bottom_custom_0".equals(tag)) return R.layout.activity_tabbar_bottom_custom;
        if ("layout/tabbar_container_0".equals(tag)) return R.layout.tabbar_container;
        if ("layout/bottom_sheet_layout_fragment_0".equals(tag)) return R.layout.bottom_sheet_layout_fragment;
        // radio screens (issue 5)
        if ("layout/fragment_stations_0".equals(tag)) return R.layout.fragment_stations;
        if ("layout/fragment_player_0".equals(tag)) return R.layout.fragment_player;
        if ("layout/fragment_station_information_0".equals(tag)) return R.layout.fragment_station_information;
        if ("layout/fragment_on_air_0".equals(tag)) return R.layout.fragment_on_air;
        if ("layout/fragment_on_air_details_0".equals(tag)) return R.layout.fragment_on_air_details;
        // song history and artist page (issue 6)
        if ("layout/fragment_music_0".equals(tag)) return R.layout.fragment_music;
        if ("layout/artist_detail_fragment_0".equals(tag)) return R.layout.artist_detail_fragment;
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        if (localId == BR.splashBackgroundColor) return "splashBackgroundColor";
        if (localId == BR.tabBarItemDrawableColorPosition) return "tabBarItemDrawableColorPosition";
        // radio screens (issue 5)
        if (localId == BR.mainBackgroundColor) return "mainBackgroundColor";
        if (localId == BR.mainTextColor) return "mainTextColor";
        if (localId == BR.mainAccentColor) return "mainAccentColor";
        if (localId == BR.stationName) return "stationName";
        if (localId == BR.players) return "players";
        if (localId == BR.program) return "program";
        return localId == BR._all ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
