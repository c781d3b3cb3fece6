/*
 * Exposes each view of fragment_country as a final, non-null field and holds one bindable settings
 * variable, fontsModel, whose setter is left to the concrete subclass. The static inflate and bind
 * methods all reach the layout through ViewDataBinding with a binding component, so callers get a
 * subclass instance already wired to its views. The views are fixed at construction, while the
 * settings may be swapped at any time; the subclass reapplies fonts after each change.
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
 * Holds the views of fragment_country, the country, region and zip/postal-code step of sign-up (CountryFragment).
 */
public abstract class FragmentCountryBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.EditText etZipCode;
    @NonNull
    public final android.widget.ImageView imgCountryError;
    @NonNull
    public final android.widget.ImageView imgRegionError;
    @NonNull
    public final android.widget.ImageView imgSelectCountry;
    @NonNull
    public final android.widget.ImageView imgSelectRegion;
    @NonNull
    public final android.widget.ImageView imgZipCodeError;
    @NonNull
    public final android.widget.RelativeLayout loutCountry;
    @NonNull
    public final android.widget.RelativeLayout loutRegion;
    @NonNull
    public final android.widget.LinearLayout loutRegionParent;
    @NonNull
    public final android.widget.LinearLayout loutZipCode;
    @NonNull
    public final android.widget.Spinner spCountry;
    @NonNull
    public final android.widget.Spinner spRegions;
    @NonNull
    public final android.widget.TextView tvCountry;
    @NonNull
    public final android.widget.TextView tvCountryError;
    @NonNull
    public final android.widget.TextView tvRegion;
    @NonNull
    public final android.widget.TextView tvRegionError;
    @NonNull
    public final android.widget.TextView tvZipCode;
    @NonNull
    public final android.widget.TextView tvZipCodeError;
    /**
     * Read by the subclass when it rebinds. It is null until setFontsModel runs, and the subclass
     * skips every font change while it stays null.
     */
    @Bindable
    protected unnamed.AppSettings mFontsModel;

    /**
     * Takes the views in the order the subclass pulls them from its mapped slots. _localFieldCount
     * tells ViewDataBinding how many observable fields it tracks; the subclass passes 0.
     */
    protected FragmentCountryBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.EditText etZipCode,
        android.widget.ImageView imgCountryError,
        android.widget.ImageView imgRegionError,
        android.widget.ImageView imgSelectCountry,
        android.widget.ImageView imgSelectRegion,
        android.widget.ImageView imgZipCodeError,
        android.widget.RelativeLayout loutCountry,
        android.widget.RelativeLayout loutRegion,
        android.widget.LinearLayout loutRegionParent,
        android.widget.LinearLayout loutZipCode,
        android.widget.Spinner spCountry,
        android.widget.Spinner spRegions,
        android.widget.TextView tvCountry,
        android.widget.TextView tvCountryError,
        android.widget.TextView tvRegion,
        android.widget.TextView tvRegionError,
        android.widget.TextView tvZipCode,
        android.widget.TextView tvZipCodeError) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etZipCode = etZipCode;
        this.imgCountryError = imgCountryError;
        this.imgRegionError = imgRegionError;
        this.imgSelectCountry = imgSelectCountry;
        this.imgSelectRegion = imgSelectRegion;
        this.imgZipCodeError = imgZipCodeError;
        this.loutCountry = loutCountry;
        this.loutRegion = loutRegion;
        this.loutRegionParent = loutRegionParent;
        this.loutZipCode = loutZipCode;
        this.spCountry = spCountry;
        this.spRegions = spRegions;
        this.tvCountry = tvCountry;
        this.tvCountryError = tvCountryError;
        this.tvRegion = tvRegion;
        this.tvRegionError = tvRegionError;
        this.tvZipCode = tvZipCode;
        this.tvZipCodeError = tvZipCodeError;
    }

    /**
     * The subclass stores the value, marks it dirty and schedules a rebind, so fonts change on the
     * next binding pass rather than at once.
     */
    public abstract void setFontsModel(@Nullable unnamed.AppSettings fontsModel);

    @Nullable
    public unnamed.AppSettings getFontsModel() {
        return mFontsModel;
    }

    /**
     * Delegates to the four-argument overload with the default binding component. With
     * attachToRoot false, root only supplies layout parameters and the caller must add the
     * returned root view itself.
     */
    @NonNull
    public static FragmentCountryBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates fragment_country through inflateInternal with the given component, which builds the
     * binding for the new root view.
     */
    @NonNull
    @Deprecated
    public static FragmentCountryBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentCountryBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_country, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent and unattached, so the root gets default layout parameters until
     * the caller places it.
     */
    @NonNull
    public static FragmentCountryBinding inflate(@NonNull LayoutInflater inflater) {
        return ViewDataBinding.<FragmentCountryBinding>inflateInternal(inflater, com.renlelix.common.R.layout.fragment_country, null, false, DataBindingUtil.getDefaultComponent());
    }

    /**
     * view must be the root of an inflated fragment_country layout.
     */
    public static FragmentCountryBinding bind(@NonNull View view) {
        // Returns the binding for an already inflated view. The cast holds only when the view came
        // from fragment_country, since a view of another layout maps to a different binding class.
        return (FragmentCountryBinding)bind(DataBindingUtil.getDefaultComponent(), view, com.renlelix.common.R.layout.fragment_country);
    }
}
