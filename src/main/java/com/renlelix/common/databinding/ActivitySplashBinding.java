/*
 * Declares a typed holder for activity_splash with one bindable int variable. The static inflate
 * and bind methods hand the layout id to ViewDataBinding, which builds the concrete subclass and
 * fills the divider, progress bar and image fields. From then on, callers set the colour through
 * setSplashBackgroundColor, so the subclass can flag the change and rebind.
 */
package com.renlelix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of activity_splash, PromoScreenActivity's layout, and the promo background colour
 * bound onto its root.
 */
public abstract class ActivitySplashBinding extends ViewDataBinding {

    @NonNull
    public final android.view.View divider;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.ImageView splashImage;
    @Bindable
    protected int mSplashBackgroundColor;

    /**
     * Arguments come cast from the binding slot array in the order divider, progress, image, which
     * differs from their slot numbers.
     */
    protected ActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.view.View divider, android.widget.ProgressBar progressBar,
        android.widget.ImageView splashImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.progressBar = progressBar;
        this.splashImage = splashImage;
    }

    /**
     * Abstract so that the concrete binding can raise its dirty flag and request a rebind on every
     * set; a plain field write would not repaint.
     */
    public abstract void setSplashBackgroundColor(int SplashBackgroundColor);

    /**
     * Returns the last value set, or the int default 0 before any set.
     */
    public int getSplashBackgroundColor() {
        return mSplashBackgroundColor;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout params, and the binding's root is the
        // new view.
        return ViewDataBinding.<ActivitySplashBinding>inflateInternal(inflater, com.renlelix.common.R.layout.activity_splash, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // A null parent means the layout params of the XML root are not resolved against any
        // container.
        return ViewDataBinding.<ActivitySplashBinding>inflateInternal(inflater, com.renlelix.common.R.layout.activity_splash, null, false, component);
    }

    /**
     * view must be the root of an inflated activity_splash layout.
     */
    public static ActivitySplashBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySplashBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which binding class to build. The cast assumes that view
        // is the root of activity_splash.
        return (ActivitySplashBinding)bind(component, view, com.renlelix.common.R.layout.activity_splash);
    }
}
