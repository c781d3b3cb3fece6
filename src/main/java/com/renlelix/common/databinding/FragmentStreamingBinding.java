/*
 * Declares the binding type for the streaming fragment layout: it holds a final reference to each
 * named view, stores the two bindable colour values, and offers static factories that inflate the
 * layout or bind an existing view. The colour setters are abstract, so a subclass decides how a
 * new value is marked dirty and applied, while the getters here just return what is stored. Each
 * factory without a component argument passes DataBindingUtil's default component to the overload
 * that takes one. That overload hands the fragment_streaming layout id to the library's inflate or
 * bind helper.
 */
package com.renlelix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class FragmentStreamingBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton btBatterySettings;
    @NonNull
    public final View line;
    @NonNull
    public final RelativeLayout loutAutoPlay;
    @NonNull
    public final RelativeLayout loutResume;
    @NonNull
    public final SwitchCompat switch1;
    @NonNull
    public final SwitchCompat switch2;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final TextView tvDescription2;
    @NonNull
    public final TextView tvDescription3;
    @NonNull
    public final TextView tvRule1;
    @NonNull
    public final TextView tvRule2;
    @NonNull
    public final TextView tvRule3;
    @NonNull
    public final TextView tvSubTitle;
    @NonNull
    public final TextView tvSubTitle2;
    @NonNull
    public final TextView tvSubTitle3;
    @NonNull
    public final TextView tvSubTitle4;
    @NonNull
    public final TextView tvTitle;
    /**
     * A subclass setter writes these fields before it requests a rebind, and its binding pass
     * reads them.
     */
    @Bindable
    protected int mMainBackgroundColor;
    @Bindable
    protected int mMainTextColor;

    /**
     * Subclasses pass each view already cast from the mapped bindings array; _localFieldCount
     * tells the base class how many observable fields to track.
     */
    protected FragmentStreamingBinding(Object _bindingComponent, View _root, int _localFieldCount,
        MaterialButton btBatterySettings, View line, RelativeLayout loutAutoPlay,
        RelativeLayout loutResume, SwitchCompat switch1, SwitchCompat switch2, TextView tvDescription,
        TextView tvDescription2, TextView tvDescription3, TextView tvRule1, TextView tvRule2,
        TextView tvRule3, TextView tvSubTitle, TextView tvSubTitle2, TextView tvSubTitle3,
        TextView tvSubTitle4, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btBatterySettings = btBatterySettings;
        this.line = line;
        this.loutAutoPlay = loutAutoPlay;
        this.loutResume = loutResume;
        this.switch1 = switch1;
        this.switch2 = switch2;
        this.tvDescription = tvDescription;
        this.tvDescription2 = tvDescription2;
        this.tvDescription3 = tvDescription3;
        this.tvRule1 = tvRule1;
        this.tvRule2 = tvRule2;
        this.tvRule3 = tvRule3;
        this.tvSubTitle = tvSubTitle;
        this.tvSubTitle2 = tvSubTitle2;
        this.tvSubTitle3 = tvSubTitle3;
        this.tvSubTitle4 = tvSubTitle4;
        this.tvTitle = tvTitle;
    }

    public abstract void setMainBackgroundColor(int MainBackgroundColor);

    /**
     * Returns the last stored value, which may not be on screen yet if a rebind is still pending.
     */
    public int getMainBackgroundColor() {
        return mMainBackgroundColor;
    }

    public abstract void setMainTextColor(int MainTextColor);

    public int getMainTextColor() {
        return mMainTextColor;
    }

    /**
     * Inflates without a parent, so the layout is not attached to any view group.
     */
    @NonNull
    public static FragmentStreamingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentStreamingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentStreamingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true the inflated layout is added to root, as in LayoutInflater.
        return ViewDataBinding.<FragmentStreamingBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_streaming, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FragmentStreamingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentStreamingBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_streaming, null, false, component);
    }

    public static FragmentStreamingBinding bind(@NonNull View view) {
        // Uses the default component, the same one the inflate overloads without a component use.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentStreamingBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which binding to build for the view; the cast narrows
        // the result to this type.
        return (FragmentStreamingBinding)bind(component, view, com.renlelix.common.R.layout.fragment_streaming);
    }
}
