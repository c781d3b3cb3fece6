/*
 * Abstract binding for the notifications layout. It holds six views as final fields and two colour
 * variables whose setters the concrete subclass implements. The getters only return the stored
 * ints. Each factory ends in ViewDataBinding.inflateInternal or bind with the
 * fragment_notifications id. The forms without a component argument pass DataBindingUtil's default
 * on to the deprecated forms that take one.
 */
package com.renlelix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of fragment_notifications and the two colours bound into them.
 */
public abstract class FragmentNotificationsBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton btNotificationSettings;
    /** The rows of the notification groups are added here by the fragment. */
    @NonNull
    public final LinearLayout listGroups;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final TextView tvDescription2;
    @NonNull
    public final TextView tvSubTitle2;
    @NonNull
    public final TextView tvTitle;
    /**
     * Colour ints; 0 until a setter is called.
     */
    @Bindable
    protected int mMainBackgroundColor;
    @Bindable
    protected int mMainTextColor;

    /**
     * Called by the concrete subclass with its mapped views in this order. The colour fields keep
     * their defaults here.
     */
    protected FragmentNotificationsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        MaterialButton btNotificationSettings, LinearLayout listGroups, TextView tvDescription,
        TextView tvDescription2, TextView tvSubTitle2, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btNotificationSettings = btNotificationSettings;
        this.listGroups = listGroups;
        this.tvDescription = tvDescription;
        this.tvDescription2 = tvDescription2;
        this.tvSubTitle2 = tvSubTitle2;
        this.tvTitle = tvTitle;
    }

    /**
     * Left abstract, so the concrete subclass decides how a new colour reaches the views; the
     * getter below only reads the field.
     */
    public abstract void setMainBackgroundColor(int MainBackgroundColor);

    public int getMainBackgroundColor() {
        return mMainBackgroundColor;
    }

    /**
     * Same arrangement as the background colour: abstract setter, plain field getter.
     */
    public abstract void setMainTextColor(int MainTextColor);

    public int getMainTextColor() {
        return mMainTextColor;
    }

    @NonNull
    public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and unattached, through the deprecated component form with the
        // default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component on to the form that does the inflating.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root, when given, supplies layout params; attachToRoot decides whether the new view is
        // also added to it.
        return ViewDataBinding.<FragmentNotificationsBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_notifications, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates with no parent and no attachment, using whatever component the caller passes.
        return ViewDataBinding.<FragmentNotificationsBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_notifications, null, false, component);
    }

    /**
     * view must be the root of an inflated fragment_notifications layout.
     */
    public static FragmentNotificationsBinding bind(@NonNull View view) {
        // Forwards to the deprecated form with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentNotificationsBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up the binding with the fragment_notifications id and casts it to this type.
        return (FragmentNotificationsBinding)bind(component, view, com.renlelix.common.R.layout.fragment_notifications);
    }
}
