/*
 * Gives typed access to three views of tabbar_container, two FrameLayouts and a
 * SlidingUpPanelLayout, plus the static helpers that inflate the layout or bind an already
 * inflated root. Every helper ends in ViewDataBinding.inflateInternal or bind with this layout's
 * id. Each one uses DataBindingUtil.getDefaultComponent() unless a component is passed. The class
 * declares no variables, so a binding of it carries only the view handles.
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
 * Holds the views of tabbar_container: the sliding panel layout (slider) whose main child holds the
 * screens and whose panel holds the now-playing player.
 */
public abstract class TabbarContainerBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.FrameLayout fragmentContainer;
    @NonNull
    public final android.widget.FrameLayout playerContainer;
    @NonNull
    public final com.sothree.slidinguppanel.SlidingUpPanelLayout slider;

    /**
     * Subclasses pass the views in the order fragmentContainer, playerContainer, slider, and the
     * final fields keep them for the binding's life.
     */
    protected TabbarContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.FrameLayout fragmentContainer, android.widget.FrameLayout playerContainer,
        com.sothree.slidinguppanel.SlidingUpPanelLayout slider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fragmentContainer = fragmentContainer;
        this.playerContainer = playerContainer;
        this.slider = slider;
    }

    @NonNull
    public static TabbarContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default component with no parent. The root's layout_ attributes then wait until
        // a container adopts the view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TabbarContainerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is filled in, and root and attachToRoot go on unchanged.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TabbarContainerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The deprecated overloads accept any Object as component and forward it unchanged along
        // with the layout id.
        return ViewDataBinding.<TabbarContainerBinding>inflateInternal(inflater, com.renlelix.common.R.layout.tabbar_container, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static TabbarContainerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<TabbarContainerBinding>inflateInternal(inflater, com.renlelix.common.R.layout.tabbar_container, null, false, component);
    }

    /**
     * view must be the root of an inflated tabbar_container layout.
     */
    public static TabbarContainerBinding bind(@NonNull View view) {
        // Delegates to the two-argument bind with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TabbarContainerBinding bind(@NonNull View view, @Nullable Object component) {
        return (TabbarContainerBinding)bind(component, view, com.renlelix.common.R.layout.tabbar_container);
    }
}
