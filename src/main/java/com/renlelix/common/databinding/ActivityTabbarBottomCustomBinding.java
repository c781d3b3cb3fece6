/*
 * Exposes the views of activity_tabbar_bottom_custom as final public fields, plus static ways to
 * get an instance by inflating that layout or by binding a root that is already inflated. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with this layout id. The overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent(), so callers normally use
 * those. A concrete subclass finds the views and passes them to the constructor. The fields are
 * set once there and never reassigned here.
 */
package com.renlelix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of activity_tabbar_bottom_custom, TabBarActivity's layout: the top bar, the ad
 * banner, the included tabbar_container, the episode-download status bar and the bottom nav bar.
 */
public abstract class ActivityTabbarBottomCustomBinding extends ViewDataBinding {

    @NonNull
    public final com.google.android.gms.ads.admanager.AdManagerAdView adManagerAdView;
    @NonNull
    public final android.view.View appBarBorderLine;
    @NonNull
    public final android.view.View borderLine;
    @NonNull
    public final android.widget.LinearLayout bottomNavigation;
    @NonNull
    public final android.widget.ImageButton episodeNextBtn;
    @NonNull
    public final android.widget.RelativeLayout episodeStatusBar;
    @NonNull
    public final android.widget.TextView episodeTvStatus;
    @NonNull
    public final android.widget.ImageView iconStatus;
    @NonNull
    public final android.widget.ImageView imgGoBack;
    @NonNull
    public final android.widget.ImageView imgLogo;
    @NonNull
    public final android.widget.ImageView imgMoreOptions;
    /**
     * This is a nested binding object, not a View: the included tabbar_container layout's own
     * binding. Its views are reached through this field's own fields.
     */
    @NonNull
    public final com.renlelix.common.databinding.TabbarContainerBinding tabbarContainer;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * A subclass passes the views by position, so the order of these parameters must match the
     * order of its arguments. _localFieldCount goes straight to ViewDataBinding.
     */
    protected ActivityTabbarBottomCustomBinding(Object _bindingComponent, View _root,
        int _localFieldCount, com.google.android.gms.ads.admanager.AdManagerAdView adManagerAdView,
        android.view.View appBarBorderLine, android.view.View borderLine,
        android.widget.LinearLayout bottomNavigation, android.widget.ImageButton episodeNextBtn,
        android.widget.RelativeLayout episodeStatusBar, android.widget.TextView episodeTvStatus,
        android.widget.ImageView iconStatus, android.widget.ImageView imgGoBack,
        android.widget.ImageView imgLogo, android.widget.ImageView imgMoreOptions,
        com.renlelix.common.databinding.TabbarContainerBinding tabbarContainer,
        androidx.appcompat.widget.Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adManagerAdView = adManagerAdView;
        this.appBarBorderLine = appBarBorderLine;
        this.borderLine = borderLine;
        this.bottomNavigation = bottomNavigation;
        this.episodeNextBtn = episodeNextBtn;
        this.episodeStatusBar = episodeStatusBar;
        this.episodeTvStatus = episodeTvStatus;
        this.iconStatus = iconStatus;
        this.imgGoBack = imgGoBack;
        this.imgLogo = imgLogo;
        this.imgMoreOptions = imgMoreOptions;
        this.tabbarContainer = tabbarContainer;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ActivityTabbarBottomCustomBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the four-argument form with no parent and attachToRoot false, so the caller must
        // add the returned root to a container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityTabbarBottomCustomBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // With a non-null root and attachToRoot true, the inflated layout is added to root. With
        // attachToRoot false, root only supplies layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTabbarBottomCustomBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The untyped component argument is passed through unchanged to inflateInternal, which
        // inflates the layout and returns its binding.
        return ViewDataBinding.<ActivityTabbarBottomCustomBinding>inflateInternal(inflater, com.renlelix.common.R.layout.activity_tabbar_bottom_custom, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityTabbarBottomCustomBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates detached (null parent, attachToRoot false) with the given component.
        return ViewDataBinding.<ActivityTabbarBottomCustomBinding>inflateInternal(inflater, com.renlelix.common.R.layout.activity_tabbar_bottom_custom, null, false, component);
    }

    /**
     * view must be the root of an inflated activity_tabbar_bottom_custom layout.
     */
    public static ActivityTabbarBottomCustomBinding bind(@NonNull View view) {
        // Delegates to the two-argument bind with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityTabbarBottomCustomBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding's bind looks up the binding for this layout id on the given view. The
        // cast assumes that binding is of this type.
        return (ActivityTabbarBottomCustomBinding)bind(component, view, com.renlelix.common.R.layout.activity_tabbar_bottom_custom);
    }
}
