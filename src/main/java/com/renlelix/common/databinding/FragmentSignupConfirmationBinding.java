/*
 * Declares typed, final handles to six views of fragment_signup_confirmation, plus the static
 * entry points that inflate that layout or bind an existing root. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with the same layout id. Each result is a concrete subclass,
 * such as FragmentSignupConfirmationBindingImpl, which looks the views up and passes them to the
 * protected constructor. The class declares no bindable variables.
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
 * Holds the views of fragment_signup_confirmation, the activation screen that ends sign-up (SignUpConfirmationFragment).
 */
public abstract class FragmentSignupConfirmationBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.Button btActivate;
    @NonNull
    public final android.widget.EditText etActivationCode;
    @NonNull
    public final android.widget.ImageView imgEmailError;
    @NonNull
    public final android.widget.TextView tvEmailError;
    @NonNull
    public final android.widget.TextView tvResend;
    @NonNull
    public final android.widget.TextView tvTitle1;

    /**
     * Only subclasses call this, passing views already found in the inflated layout. Because the
     * fields are final, the handles never change for the life of the binding, and _localFieldCount
     * is forwarded unchanged.
     */
    protected FragmentSignupConfirmationBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.Button btActivate,
        android.widget.EditText etActivationCode,
        android.widget.ImageView imgEmailError,
        android.widget.TextView tvEmailError,
        android.widget.TextView tvResend,
        android.widget.TextView tvTitle1) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btActivate = btActivate;
        this.etActivationCode = etActivationCode;
        this.imgEmailError = imgEmailError;
        this.tvEmailError = tvEmailError;
        this.tvResend = tvResend;
        this.tvTitle1 = tvTitle1;
    }

    @NonNull
    public static FragmentSignupConfirmationBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default binding component. Passing a parent lets the inflated root take its
        // layout params from root even when attachToRoot is false.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSignupConfirmationBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentSignupConfirmationBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_signup_confirmation, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSignupConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and attachToRoot false, the root's layout_ attributes have no parent to
        // resolve against, and the caller must add the view to a container itself.
        return ViewDataBinding.<FragmentSignupConfirmationBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_signup_confirmation, null, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * view must be the root of an inflated fragment_signup_confirmation layout.
     */
    public static FragmentSignupConfirmationBinding bind(@NonNull View view) {
        // The cast relies on view having been inflated from the fragment_signup_confirmation
        // layout named here.
        return (FragmentSignupConfirmationBinding)bind(DataBindingUtil.getDefaultComponent(), view, com.renlelix.common.R.layout.fragment_signup_confirmation);
    }
}
