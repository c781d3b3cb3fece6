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
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        if (localId == BR.splashBackgroundColor) return "splashBackgroundColor";
        if (localId == BR.tabBarItemDrawableColorPosition) return "tabBarItemDrawableColorPosition";
        return localId == BR._all ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
