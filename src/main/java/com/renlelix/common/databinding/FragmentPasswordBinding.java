/*
 * Abstract binding that exposes five views of fragment_password as final fields: the password
 * input and its input layout, a label, and an error text with its icon. It declares no variables.
 * The inflate overloads go through inflateInternal with this layout id, and bind looks up the
 * binding from an inflated root. Both use the default binding component unless one is passed.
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
 * Holds the views of fragment_password, the password step of sign-up (PasswordFragment).
 */
public abstract class FragmentPasswordBinding extends ViewDataBinding {

    @NonNull
    public final com.google.android.material.textfield.TextInputEditText etPassword;
    @NonNull
    public final android.widget.ImageView imgPwdError;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout layoutTextInput;
    @NonNull
    public final android.widget.TextView tvPassword;
    @NonNull
    public final android.widget.TextView tvPwdError;

    protected FragmentPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
        com.google.android.material.textfield.TextInputEditText etPassword,
        android.widget.ImageView imgPwdError,
        com.google.android.material.textfield.TextInputLayout layoutTextInput,
        android.widget.TextView tvPassword,
        android.widget.TextView tvPwdError) {
        // The base receives the count of observed fields; each view is assigned once from the
        // concrete class's casts, and the annotations mark them non-null.
        super(_bindingComponent, _root, _localFieldCount);
        this.etPassword = etPassword;
        this.imgPwdError = imgPwdError;
        this.layoutTextInput = layoutTextInput;
        this.tvPassword = tvPassword;
        this.tvPwdError = tvPwdError;
    }

    @NonNull
    public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component to the deprecated overload, which does the inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentPasswordBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_password, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the caller must attach the returned root itself.
        return ViewDataBinding.<FragmentPasswordBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_password, null, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * view must be the root of an inflated fragment_password layout.
     */
    public static FragmentPasswordBinding bind(@NonNull View view) {
        // The binding found is cast to this type, so a root of any other layout will not do.
        return (FragmentPasswordBinding)bind(DataBindingUtil.getDefaultComponent(), view, com.renlelix.common.R.layout.fragment_password);
    }
}
