/*
 * Holds typed references to the seven views of the fragment_settings layout and one bindable
 * background colour. The views include an AdManagerAdView from Google Mobile Ads and two
 * RecyclerViews. The protected constructor fixes the views. The colour is written through an
 * abstract setter that a subclass provides and is read back through getSettingsBackgroundColor.
 * The inflate overloads without a component chain to the deprecated ones using DataBindingUtil's
 * default component, and bind wraps a view that is already inflated.
 */
package com.renlelix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.renlelix.common.components.TextViewWithOpenSansBold;

/**
 * Holds the views of fragment_settings and the background colour of its container; the
 * FragmentSettingsBindingImpl maps the views and applies the colour.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {

    @NonNull
    public final AdManagerAdView adManagerAdView;
    /**
     * A plain View rather than a widget subclass, so only View methods are available without a
     * cast.
     */
    @NonNull
    public final View line;
    @NonNull
    public final RecyclerView listCommonOptions;
    @NonNull
    public final RecyclerView listUserOptions;
    @NonNull
    public final RelativeLayout settingsFragmentContainer;
    @NonNull
    public final TextViewWithOpenSansBold tvTitle;
    @NonNull
    public final TextViewWithOpenSansBold tvUserName;
    /**
     * A colour int; 0 (transparent) until set.
     */
    @Bindable
    protected int mSettingsBackgroundColor;

    protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AdManagerAdView adManagerAdView, View line, RecyclerView listCommonOptions,
        RecyclerView listUserOptions, RelativeLayout settingsFragmentContainer,
        TextViewWithOpenSansBold tvTitle, TextViewWithOpenSansBold tvUserName) {
        // The seven views arrive in fixed order, from adManagerAdView first to tvUserName last.
        super(_bindingComponent, _root, _localFieldCount);
        this.adManagerAdView = adManagerAdView;
        this.line = line;
        this.listCommonOptions = listCommonOptions;
        this.listUserOptions = listUserOptions;
        this.settingsFragmentContainer = settingsFragmentContainer;
        this.tvTitle = tvTitle;
        this.tvUserName = tvUserName;
    }

    /**
     * Abstract: how the colour int is stored and applied is left to the subclass.
     */
    public abstract void setSettingsBackgroundColor(int SettingsBackgroundColor);

    public int getSettingsBackgroundColor() {
        // Returns the field directly, so it reflects only what has been written to it.
        return mSettingsBackgroundColor;
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Default component, no parent, not attached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards to the deprecated overload with the default component; root may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The shared inflation path: the layout id is fully qualified, and the component is passed
        // on as given.
        return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_settings, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Same as above with a null root and attachToRoot false, so the view is returned detached.
        return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_settings, null, false, component);
    }

    /**
     * view must be the root of an inflated fragment_settings layout.
     */
    public static FragmentSettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentSettingsBinding)bind(component, view, com.renlelix.common.R.layout.fragment_settings);
    }
}
