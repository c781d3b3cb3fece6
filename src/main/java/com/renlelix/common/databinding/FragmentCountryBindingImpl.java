/*
 * Builds the concrete binding for fragment_country: mapBindings walks the inflated tree once and
 * drops the root and the 18 views with ids into fixed slots, which the constructor casts into the
 * base class fields. A single dirty-flag word, guarded by the instance lock, records what changed.
 * setFontsModel and invalidateAll set bits and ask for a rebind, and executeBindings later takes
 * and clears the bits and, when the settings are present, gives seven views the same typeface.
 * Nothing here observes the settings object itself, so changes inside it reach the views only
 * after setFontsModel or invalidateAll is called again.
 */
package com.renlelix.common.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.BR;
import com.renlelix.common.R;
import com.renlelix.common.enums.TextFontEnum;

/**
 * Binds fragment_country: maps its views by id, and applies fontsModel to them.
 */
public class FragmentCountryBindingImpl extends FragmentCountryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is reserved for the root
        // LinearLayout, which has no entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.etZipCode, 1);
        sViewsWithIds.put(R.id.imgCountryError, 2);
        sViewsWithIds.put(R.id.imgRegionError, 3);
        sViewsWithIds.put(R.id.imgSelectCountry, 4);
        sViewsWithIds.put(R.id.imgSelectRegion, 5);
        sViewsWithIds.put(R.id.imgZipCodeError, 6);
        sViewsWithIds.put(R.id.loutCountry, 7);
        sViewsWithIds.put(R.id.loutRegion, 8);
        sViewsWithIds.put(R.id.loutRegionParent, 9);
        sViewsWithIds.put(R.id.loutZipCode, 10);
        sViewsWithIds.put(R.id.spCountry, 11);
        sViewsWithIds.put(R.id.spRegions, 12);
        sViewsWithIds.put(R.id.tvCountry, 13);
        sViewsWithIds.put(R.id.tvCountryError, 14);
        sViewsWithIds.put(R.id.tvRegion, 15);
        sViewsWithIds.put(R.id.tvRegionError, 16);
        sViewsWithIds.put(R.id.tvZipCode, 17);
        sViewsWithIds.put(R.id.tvZipCodeError, 18);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentCountryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots hold the root at 0 plus the 18 ids mapped above. The size must exceed the
        // largest slot number, 18, or mapping would index past the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentCountryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.Spinner) bindings[11]
            , (android.widget.Spinner) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag that was used to pick this binding class. setRootTag then records
        // this binding on the root, so a later bind() on the same view returns this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Queues the first pass with only the invalidate-all bit set. A setFontsModel call made
        // before that pass runs still has its fonts applied in it; otherwise the null check skips
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR replaces any pending fontsModel bit. Nothing is lost,
                // because 0x2 is also covered by the 0x3 test in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is outstanding; executeBindings resets the word to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only fontsModel is known. For any other id the value is ignored, and false tells the
        // caller the variable is not in this layout. A value that is not an AppSettings makes the
        // cast throw ClassCastException.
        if (BR.fontsModel == variableId) {
            setFontsModel((unnamed.AppSettings) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFontsModel(@Nullable unnamed.AppSettings fontsModel) {
        this.mFontsModel = fontsModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged tells observers of this binding about BR.fontsModel. requestRebind
        // then schedules executeBindings instead of running it here.
        notifyPropertyChanged(BR.fontsModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the field count passed up is 0, so nothing
        // ever marks the binding dirty from here.
        return false;
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the bits under the lock, so setter calls made during this pass set
            // fresh bits and get their own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        unnamed.AppSettings fontsModel = mFontsModel;

        // 0x3L: the settings changed or all were invalidated. The labels, messages and input take
        // the station's body font.
        if ((dirtyFlags & 0x3L) != 0 && fontsModel != null) {
            // The context comes from the root view, and one Typeface object built from the general
            // body font is shared by all seven views below.
            android.graphics.Typeface bodyFont = TextFontEnum.Companion.create(fontsModel.getGeneralBodyFont(), getRoot().getContext());
            this.tvCountry.setTypeface(bodyFont);
            this.tvRegion.setTypeface(bodyFont);
            this.tvZipCode.setTypeface(bodyFont);
            this.etZipCode.setTypeface(bodyFont);
            this.tvCountryError.setTypeface(bodyFont);
            this.tvRegionError.setTypeface(bodyFont);
            this.tvZipCodeError.setTypeface(bodyFont);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fontsModel
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
