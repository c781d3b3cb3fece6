/*
 * Declares a typed view holder for the activity_main layout. Each static inflate or bind method
 * hands the layout id to ViewDataBinding, which builds the concrete binding. That binding then
 * fills the three final view fields through the protected constructor.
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
 * Holds the views of activity_main, SplashScreenActivity's layout: the station mark, the name and
 * the spinner shown while the settings load. It has no variables.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView imgSplashLogo;
    @NonNull
    public final android.widget.ProgressBar splashProgress;
    @NonNull
    public final android.widget.TextView tvSplashName;

    /**
     * The view arguments come already cast from the binding's slot array. _localFieldCount is the
     * number of observable fields the binding watches; the concrete subclass passes zero.
     */
    protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.ImageView imgSplashLogo, android.widget.ProgressBar splashProgress,
        android.widget.TextView tvSplashName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgSplashLogo = imgSplashLogo;
        this.splashProgress = splashProgress;
        this.tvSplashName = tvSplashName;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the two-argument overload with the default component kept by
        // DataBindingUtil.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout params, and the returned binding's
        // root is the new view rather than root.
        return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, com.renlelix.common.R.layout.activity_main, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent, so the layout params of the XML root are not resolved against
        // any container.
        return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, com.renlelix.common.R.layout.activity_main, null, false, component);
    }

    /**
     * view must be the root of an inflated activity_main layout.
     */
    public static ActivityMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
        // Passing the layout id lets the library pick the binding class for activity_main. The
        // cast assumes that view really is the root of that layout.
        return (ActivityMainBinding)bind(component, view, com.renlelix.common.R.layout.activity_main);
    }
}
