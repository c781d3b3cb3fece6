/*
 * Exposes the four views of fragment_email as final fields: the address input, its label, and an
 * error icon and message. Every inflate overload and bind go through ViewDataBinding with a
 * binding component, which is the default one unless the deprecated overload is given another.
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
 * Holds the views of fragment_email, the e-mail step of sign-up (EmailFragment).
 */
public abstract class FragmentEmailBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.EditText etEmail;
    @NonNull
    public final android.widget.ImageView imgEmailError;
    @NonNull
    public final android.widget.TextView tvEmail;
    @NonNull
    public final android.widget.TextView tvEmailError;

    /**
     * The fields receive the views in the order the subclass takes them from its slots 1 to 4.
     */
    protected FragmentEmailBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.EditText etEmail,
        android.widget.ImageView imgEmailError,
        android.widget.TextView tvEmail,
        android.widget.TextView tvEmailError) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etEmail = etEmail;
        this.imgEmailError = imgEmailError;
        this.tvEmail = tvEmail;
        this.tvEmailError = tvEmailError;
    }

    @NonNull
    public static FragmentEmailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component. When attachToRoot is false, root only supplies layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentEmailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentEmailBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_email, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentEmailBinding inflate(@NonNull LayoutInflater inflater) {
        // The root has no parent and is not attached, so it gets default layout parameters until
        // the caller places it.
        return ViewDataBinding.<FragmentEmailBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_email, null, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * view must be the root of an inflated fragment_email layout.
     */
    public static FragmentEmailBinding bind(@NonNull View view) {
        // Works only on the root of a fragment_email view tree; the cast to this class fails for
        // views of other layouts.
        return (FragmentEmailBinding)bind(DataBindingUtil.getDefaultComponent(), view, com.renlelix.common.R.layout.fragment_email);
    }
}
