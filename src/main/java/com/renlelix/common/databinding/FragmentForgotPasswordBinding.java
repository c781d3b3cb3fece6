/*
 * Abstract binding for the forgot-password layout. It keeps the layout's eight views as final
 * fields: two buttons, the email field with its error icon and texts, a sign-in text and a title.
 * It also offers static factories. Each factory ends in ViewDataBinding.inflateInternal or bind
 * with the fragment_forgot_password id, which creates the concrete subclass. The forms without a
 * component argument use DataBindingUtil's default.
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
 * Holds the views of fragment_forgot_password, the forgot-password screen (ForgotPasswordFragment).
 */
public abstract class FragmentForgotPasswordBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.Button btForgot;
    @NonNull
    public final android.widget.Button btSignUp;
    @NonNull
    public final android.widget.EditText etEmail;
    @NonNull
    public final android.widget.ImageView imgEmailError;
    @NonNull
    public final android.widget.TextView tvEmail;
    @NonNull
    public final android.widget.TextView tvEmailError;
    @NonNull
    public final android.widget.TextView tvSignIn;
    @NonNull
    public final android.widget.TextView tvTitle1;

    /**
     * Called by the concrete subclass with views it mapped by id. The argument order here has to
     * match the order in which the subclass casts its binding slots.
     */
    protected FragmentForgotPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.Button btForgot,
        android.widget.Button btSignUp,
        android.widget.EditText etEmail,
        android.widget.ImageView imgEmailError,
        android.widget.TextView tvEmail,
        android.widget.TextView tvEmailError,
        android.widget.TextView tvSignIn,
        android.widget.TextView tvTitle1) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btForgot = btForgot;
        this.btSignUp = btSignUp;
        this.etEmail = etEmail;
        this.imgEmailError = imgEmailError;
        this.tvEmail = tvEmail;
        this.tvEmailError = tvEmailError;
        this.tvSignIn = tvSignIn;
        this.tvTitle1 = tvTitle1;
    }

    @NonNull
    public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with the default component, so it inflates exactly as the deprecated
        // four-argument form does.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root, when given, supplies layout params; attachToRoot decides whether the new view is
        // also added to it.
        return ViewDataBinding.<FragmentForgotPasswordBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_forgot_password, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and unattached; the caller adds the returned root view.
        return ViewDataBinding.<FragmentForgotPasswordBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_forgot_password, null, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * view must be the root of an inflated fragment_forgot_password layout.
     */
    public static FragmentForgotPasswordBinding bind(@NonNull View view) {
        // Uses the default component, like the inflate forms that take none, and casts the result
        // to this type.
        return (FragmentForgotPasswordBinding)bind(DataBindingUtil.getDefaultComponent(), view, com.renlelix.common.R.layout.fragment_forgot_password);
    }
}
