/*
 * Builds the fragment_zipcode binding from five slots and applies one unnamed.AppSettings object
 * to the views' typefaces. setAppSettings, or setVariable, stores the object and sets dirty bit
 * 0x1, while invalidateAll sets 0x2. The next executeBindings takes and clears the bits. If either
 * bit is set and settings are present, it builds a Typeface from the settings' general body font
 * and gives it to the label, the error text and the input. imgZipCodeError is only exposed and is
 * not bound.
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
 * Binds fragment_zipcode: maps its views by id, and applies appSettings to them.
 */
public class FragmentZipcodeBindingImpl extends FragmentZipcodeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Four id slots, 1 to 4. Slot 0 is the root LinearLayout, found by its tag.
        sViewsWithIds.put(R.id.etZipCode, 1);
        sViewsWithIds.put(R.id.imgZipCodeError, 2);
        sViewsWithIds.put(R.id.tvZipCode, 3);
        sViewsWithIds.put(R.id.tvZipCodeError, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentZipcodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentZipcodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow slot order, which here equals the superclass parameter order.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets 0x2. mAppSettings is still null at this point, so that first pass applies no font.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the bits rather than OR-ing them. 0x2 alone passes the 0x3 test, so a
                // dropped 0x1 changes nothing.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.appSettings == variableId) {
            // A value of another type throws ClassCastException, and an unknown id returns false.
            setAppSettings((unnamed.AppSettings) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAppSettings(@Nullable unnamed.AppSettings appSettings) {
        this.mAppSettings = appSettings;
        synchronized(this) {
            // Worked example: flags 0 become 0x1, and 0x1 & 0x3 = 1, so the next pass rebuilds the
            // fonts. Passing null still sets the bit, but that pass then skips the fonts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.appSettings);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The bits are consumed here even when appSettings turns out to be null. Fonts are
            // then applied only after a later setter call or invalidateAll.
            mDirtyFlags = 0;
        }
        unnamed.AppSettings appSettings = mAppSettings;

        // 0x3L: the settings changed or all were invalidated. The labels, messages and input take
        // the station's body font.
        if ((dirtyFlags & 0x3L) != 0 && appSettings != null) {
            // One Typeface is created per pass and shared by all three views. With null settings
            // the block is skipped, and the views keep the typeface they already had.
            android.graphics.Typeface bodyFont = TextFontEnum.Companion.create(appSettings.getGeneralBodyFont(), getRoot().getContext());
            this.tvZipCode.setTypeface(bodyFont);
            this.tvZipCodeError.setTypeface(bodyFont);
            this.etZipCode.setTypeface(bodyFont);
        }
    }
    /**
     * All ones only until the constructor's invalidateAll assigns 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appSettings
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
