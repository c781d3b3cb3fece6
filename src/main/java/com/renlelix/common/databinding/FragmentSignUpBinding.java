/*
 * Holds typed references to the 13 views of the fragment_sign_up layout and the static ways to
 * obtain them; there are no variables. In the field order, seven FrameLayouts, from frameBirthYear
 * to frameZipCode, sit between the sign-up button and a progress bar. The protected constructor
 * stores each view in a final field in parameter order. The three-argument inflate forwards to the
 * deprecated four-argument one; the one-argument inflate and bind call the base helpers directly
 * with DataBindingUtil's default component.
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
 * Holds the views of fragment_sign_up, the sign-up form (SignUpFragment): one container per field step.
 */
public abstract class FragmentSignUpBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.Button btSignUp;
    @NonNull
    public final android.widget.FrameLayout frameBirthYear;
    @NonNull
    public final android.widget.FrameLayout frameCountry;
    @NonNull
    public final android.widget.FrameLayout frameEmail;
    @NonNull
    public final android.widget.FrameLayout frameFirstName;
    @NonNull
    public final android.widget.FrameLayout frameLastName;
    @NonNull
    public final android.widget.FrameLayout framePassword;
    @NonNull
    public final android.widget.FrameLayout frameZipCode;
    /**
     * Comes after the seven frames in the parameter order, at position 9.
     */
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.TextView tvError;
    @NonNull
    public final android.widget.TextView tvFooter;
    @NonNull
    public final android.widget.TextView tvSignIn;
    @NonNull
    public final android.widget.TextView tvTitle1;

    protected FragmentSignUpBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.Button btSignUp,
        android.widget.FrameLayout frameBirthYear,
        android.widget.FrameLayout frameCountry,
        android.widget.FrameLayout frameEmail,
        android.widget.FrameLayout frameFirstName,
        android.widget.FrameLayout frameLastName,
        android.widget.FrameLayout framePassword,
        android.widget.FrameLayout frameZipCode,
        android.widget.ProgressBar progressBar,
        android.widget.TextView tvError,
        android.widget.TextView tvFooter,
        android.widget.TextView tvSignIn,
        android.widget.TextView tvTitle1) {
        // Thirteen views arrive in fixed order, btSignUp first and tvTitle1 last; a subclass must
        // pass its n-th slot as the n-th view.
        super(_bindingComponent, _root, _localFieldCount);
        this.btSignUp = btSignUp;
        this.frameBirthYear = frameBirthYear;
        this.frameCountry = frameCountry;
        this.frameEmail = frameEmail;
        this.frameFirstName = frameFirstName;
        this.frameLastName = frameLastName;
        this.framePassword = framePassword;
        this.frameZipCode = frameZipCode;
        this.progressBar = progressBar;
        this.tvError = tvError;
        this.tvFooter = tvFooter;
        this.tvSignIn = tvSignIn;
        this.tvTitle1 = tvTitle1;
    }

    @NonNull
    public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Root may be null; with attachToRoot true the new view is added to root, and with false
        // root only gives layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The shared path, using the caller's component, which may be null.
        return ViewDataBinding.<FragmentSignUpBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_sign_up, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSignUpBinding inflate(@NonNull LayoutInflater inflater) {
        // Skips the forwarding overloads and inflates the view detached, with a null root and
        // false, using the default component.
        return ViewDataBinding.<FragmentSignUpBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_sign_up, null, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * view must be the root of an inflated fragment_sign_up layout.
     */
    public static FragmentSignUpBinding bind(@NonNull View view) {
        // Wraps a fragment_sign_up tree that is already inflated, using the default component,
        // rather than inflating a new one.
        return (FragmentSignUpBinding)bind(DataBindingUtil.getDefaultComponent(), view, com.renlelix.common.R.layout.fragment_sign_up);
    }
}
