/*
 * Abstract binding for the last-name layout: it keeps the layout's four views as final fields and
 * offers static factories that inflate or bind that layout. Each factory ends in
 * ViewDataBinding.inflateInternal or bind with the fragment_lname id, which creates the concrete
 * subclass. The forms without a component argument use DataBindingUtil's default.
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
 * Holds the views of fragment_lname, the last-name step of sign-up (LastNameFragment).
 */
public abstract class FragmentLnameBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.EditText etLastName;
    @NonNull
    public final android.widget.ImageView imgLastNameError;
    @NonNull
    public final android.widget.TextView tvLastName;
    @NonNull
    public final android.widget.TextView tvLastNameError;

    /**
     * Called by the concrete subclass with views it has already mapped. FragmentLnameBindingImpl
     * passes 0 for _localFieldCount because it observes nothing.
     */
    protected FragmentLnameBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.EditText etLastName,
        android.widget.ImageView imgLastNameError,
        android.widget.TextView tvLastName,
        android.widget.TextView tvLastNameError) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etLastName = etLastName;
        this.imgLastNameError = imgLastNameError;
        this.tvLastName = tvLastName;
        this.tvLastNameError = tvLastNameError;
    }

    @NonNull
    public static FragmentLnameBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards to the deprecated form with the default component, so both share one inflation
        // path.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentLnameBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root, when given, supplies layout params; attachToRoot decides whether the inflated view
        // is also added to it.
        return ViewDataBinding.<FragmentLnameBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_lname, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentLnameBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment; the caller places the returned root view
        // itself.
        return ViewDataBinding.<FragmentLnameBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_lname, null, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * view must be the root of an inflated fragment_lname layout.
     */
    public static FragmentLnameBinding bind(@NonNull View view) {
        // Looks up the binding with the default component and the fragment_lname id, then casts it
        // to this type.
        return (FragmentLnameBinding)bind(DataBindingUtil.getDefaultComponent(), view, com.renlelix.common.R.layout.fragment_lname);
    }
}
