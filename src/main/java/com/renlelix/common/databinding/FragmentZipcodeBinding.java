/*
 * Exposes four final view handles for fragment_zipcode and one bindable unnamed.AppSettings value,
 * along with static helpers that inflate the layout or bind an existing root. A concrete subclass
 * implements setAppSettings to store the value in mAppSettings and schedule a rebind, and
 * getAppSettings reads that field back. Every helper reaches ViewDataBinding.inflateInternal or
 * bind with this layout's id.
 */
package com.renlelix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of fragment_zipcode, the zip-code and birth-year steps of sign-up (ZipCodeFragment, BirthYearFragment).
 */
public abstract class FragmentZipcodeBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.EditText etZipCode;
    @NonNull
    public final android.widget.ImageView imgZipCodeError;
    @NonNull
    public final android.widget.TextView tvZipCode;
    @NonNull
    public final android.widget.TextView tvZipCodeError;
    /**
     * Null until setAppSettings is called. getAppSettings returns the value exactly as stored.
     */
    @Bindable
    protected unnamed.AppSettings mAppSettings;

    protected FragmentZipcodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.EditText etZipCode,
        android.widget.ImageView imgZipCodeError,
        android.widget.TextView tvZipCode,
        android.widget.TextView tvZipCodeError) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etZipCode = etZipCode;
        this.imgZipCodeError = imgZipCodeError;
        this.tvZipCode = tvZipCode;
        this.tvZipCodeError = tvZipCodeError;
    }

    /**
     * getAppSettings reads only mAppSettings, so implementations keep that field in step with the
     * value passed here.
     */
    public abstract void setAppSettings(@Nullable unnamed.AppSettings appSettings);

    @Nullable
    public unnamed.AppSettings getAppSettings() {
        return mAppSettings;
    }

    @NonNull
    public static FragmentZipcodeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component. root supplies layout params and, when attachToRoot is
        // true, is also the parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentZipcodeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentZipcodeBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_zipcode, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentZipcodeBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, not attached, and the default component.
        return ViewDataBinding.<FragmentZipcodeBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_zipcode, null, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * view must be the root of an inflated fragment_zipcode layout.
     */
    public static FragmentZipcodeBinding bind(@NonNull View view) {
        // Casts the library's result to this type, looked up by the fragment_zipcode layout id.
        return (FragmentZipcodeBinding)bind(DataBindingUtil.getDefaultComponent(), view, com.renlelix.common.R.layout.fragment_zipcode);
    }
}
