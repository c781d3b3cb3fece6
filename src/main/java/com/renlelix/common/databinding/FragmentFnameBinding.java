/*
 * Abstract binding for the first-name layout: it keeps the layout's four views as final fields and
 * offers static factories that inflate or bind that layout. Each factory ends in
 * ViewDataBinding.inflateInternal or bind with the fragment_fname id, which creates the concrete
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
 * Holds the views of fragment_fname, the first-name step of sign-up (FirstNameFragment).
 */
public abstract class FragmentFnameBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.EditText etFirstName;
    @NonNull
    public final android.widget.ImageView imgFirstNameError;
    @NonNull
    public final android.widget.TextView tvFirstName;
    @NonNull
    public final android.widget.TextView tvFirstNameError;

    /**
     * Called by the concrete subclass with views it has already mapped. FragmentFnameBindingImpl
     * passes 0 for _localFieldCount because it observes nothing.
     */
    protected FragmentFnameBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.EditText etFirstName,
        android.widget.ImageView imgFirstNameError,
        android.widget.TextView tvFirstName,
        android.widget.TextView tvFirstNameError) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etFirstName = etFirstName;
        this.imgFirstNameError = imgFirstNameError;
        this.tvFirstName = tvFirstName;
        this.tvFirstNameError = tvFirstNameError;
    }

    @NonNull
    public static FragmentFnameBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards to the deprecated form with the default component, so both share one inflation
        // path.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentFnameBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root, when given, supplies layout params; attachToRoot decides whether the inflated view
        // is also added to it.
        return ViewDataBinding.<FragmentFnameBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_fname, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentFnameBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment; the caller places the returned root view
        // itself.
        return ViewDataBinding.<FragmentFnameBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_fname, null, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * view must be the root of an inflated fragment_fname layout.
     */
    public static FragmentFnameBinding bind(@NonNull View view) {
        // Looks up the binding with the default component and the fragment_fname id, then casts it
        // to this type.
        return (FragmentFnameBinding)bind(DataBindingUtil.getDefaultComponent(), view, com.renlelix.common.R.layout.fragment_fname);
    }
}
