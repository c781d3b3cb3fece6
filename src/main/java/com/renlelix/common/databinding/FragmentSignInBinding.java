/*
 * Holds typed references to the nine views of the fragment_sign_in layout and the static ways to
 * obtain them; there are no variables. The protected constructor stores each view in a final
 * field, in parameter order. The three-argument inflate forwards to the deprecated four-argument
 * one. The one-argument inflate and bind call the base helpers directly with DataBindingUtil's
 * default component.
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
 * Holds the views of fragment_sign_in, the sign-in screen (SignInFragment).
 */
public abstract class FragmentSignInBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.Button btSignIn;
    @NonNull
    public final android.widget.Button btSignUp;
    @NonNull
    public final android.widget.EditText etEmail;
    @NonNull
    public final android.widget.EditText etPassword;
    @NonNull
    public final android.widget.TextView tvEmail;
    @NonNull
    public final android.widget.TextView tvError;
    @NonNull
    public final android.widget.TextView tvForgotPassword;
    @NonNull
    public final android.widget.TextView tvPassword;
    @NonNull
    public final android.widget.TextView tvTitle1;

    protected FragmentSignInBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.Button btSignIn,
        android.widget.Button btSignUp,
        android.widget.EditText etEmail,
        android.widget.EditText etPassword,
        android.widget.TextView tvEmail,
        android.widget.TextView tvError,
        android.widget.TextView tvForgotPassword,
        android.widget.TextView tvPassword,
        android.widget.TextView tvTitle1) {
        // Nine views arrive in fixed order, btSignIn first and tvTitle1 last; a subclass must pass
        // them in that order, or fields point at the wrong widgets.
        super(_bindingComponent, _root, _localFieldCount);
        this.btSignIn = btSignIn;
        this.btSignUp = btSignUp;
        this.etEmail = etEmail;
        this.etPassword = etPassword;
        this.tvEmail = tvEmail;
        this.tvError = tvError;
        this.tvForgotPassword = tvForgotPassword;
        this.tvPassword = tvPassword;
        this.tvTitle1 = tvTitle1;
    }

    @NonNull
    public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Root may be null; with attachToRoot false, a non-null root only supplies layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The shared path, using the caller's component, which may be null.
        return ViewDataBinding.<FragmentSignInBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_sign_in, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater) {
        // Goes straight to inflateInternal with a null root and false, giving a detached view.
        return ViewDataBinding.<FragmentSignInBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_sign_in, null, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * view must be the root of an inflated fragment_sign_in layout.
     */
    public static FragmentSignInBinding bind(@NonNull View view) {
        // Builds the binding over a view tree that is already inflated, using the default
        // component.
        return (FragmentSignInBinding)bind(DataBindingUtil.getDefaultComponent(), view, com.renlelix.common.R.layout.fragment_sign_in);
    }
}
