/*
 * Holds the views of fragment_about plus one bindable AppSettings, with an abstract setter and a
 * getter that returns the protected field. Every inflate path ends in
 * ViewDataBinding.inflateInternal with this layout id. The overloads without a component use the
 * default component. bind finds the binding of an existing root and casts it.
 */
package com.renlelix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import unnamed.AppSettings;

/**
 * Holds the views of fragment_about and the station's app settings, whose colours the
 * implementation paints on them.
 */
public abstract class FragmentAboutBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imgLogo;
    @NonNull
    public final TextView tvCopyRight;
    @NonNull
    public final TextView tvPrivacy;
    @NonNull
    public final TextView tvTerms;
    @NonNull
    public final TextView tvTitle;
    /**
     * Null until setAppSettings runs. The implementation then leaves the views unchanged.
     */
    @Bindable
    protected AppSettings mAppSettings;

    /**
     * Views arrive by position, so a subclass must pass them in exactly this parameter order.
     */
    protected FragmentAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView imgLogo, TextView tvCopyRight, TextView tvPrivacy, TextView tvTerms,
        TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgLogo = imgLogo;
        this.tvCopyRight = tvCopyRight;
        this.tvPrivacy = tvPrivacy;
        this.tvTerms = tvTerms;
        this.tvTitle = tvTitle;
    }

    /**
     * The implementation must store the value in mAppSettings and schedule a rebind for the
     * colours to change.
     */
    public abstract void setAppSettings(@Nullable AppSettings appSettings);

    @Nullable
    public AppSettings getAppSettings() {
        // Returns the settings last set, or null if none were set.
        return mAppSettings;
    }

    @NonNull
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component with the given parent and attach flag.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The component is passed through unchanged to inflateInternal.
        return ViewDataBinding.<FragmentAboutBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_about, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates detached (null parent, attachToRoot false).
        return ViewDataBinding.<FragmentAboutBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_about, null, false, component);
    }

    /**
     * view must be the root of an inflated fragment_about layout.
     */
    public static FragmentAboutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentAboutBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the binding found for this layout id on the view is a
        // FragmentAboutBinding.
        return (FragmentAboutBinding)bind(component, view, com.renlelix.common.R.layout.fragment_about);
    }
}
