/*
 * Declares handles to three views of google_ima_ads, namely an ImageButton, an ExoPlayer
 * PlayerView and a TextView, with static inflate and bind helpers keyed by that layout's id. All
 * helpers end in ViewDataBinding.inflateInternal or bind and default the component to
 * DataBindingUtil.getDefaultComponent(). A subclass supplies the views through the protected
 * constructor, and no variables are declared.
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
 * Holds the views of google_ima_ads, GoogleIMAAdsActivity's layout: the ad's player view, the
 * pause/resume button and the remaining-time text.
 */
public abstract class GoogleImaAdsBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageButton buttonPause;
    @NonNull
    public final com.google.android.exoplayer2.ui.PlayerView playerView;
    @NonNull
    public final android.widget.TextView tvTime;

    /**
     * Subclasses must pass the found views in this parameter order: button, player, then time
     * text.
     */
    protected GoogleImaAdsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.ImageButton buttonPause,
        com.google.android.exoplayer2.ui.PlayerView playerView, android.widget.TextView tvTime) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonPause = buttonPause;
        this.playerView = playerView;
        this.tvTime = tvTime;
    }

    @NonNull
    public static GoogleImaAdsBinding inflate(@NonNull LayoutInflater inflater) {
        // This goes through the deprecated component overload rather than straight to
        // inflateInternal.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static GoogleImaAdsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static GoogleImaAdsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Every inflate overload reaches this call or the next with the same layout id; only root,
        // attachToRoot and component differ.
        return ViewDataBinding.<GoogleImaAdsBinding>inflateInternal(inflater, com.renlelix.common.R.layout.google_ima_ads, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static GoogleImaAdsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<GoogleImaAdsBinding>inflateInternal(inflater, com.renlelix.common.R.layout.google_ima_ads, null, false, component);
    }

    /**
     * view must be the root of an inflated google_ima_ads layout.
     */
    public static GoogleImaAdsBinding bind(@NonNull View view) {
        // Uses the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static GoogleImaAdsBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes view's layout is google_ima_ads.
        return (GoogleImaAdsBinding)bind(component, view, com.renlelix.common.R.layout.google_ima_ads);
    }
}
