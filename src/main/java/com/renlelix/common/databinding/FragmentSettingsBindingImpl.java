/*
 * Binds one variable, the settings background color, to the RelativeLayout held as
 * settingsFragmentContainer. setSettingsBackgroundColor stores the color, sets dirty bit 0x1 and
 * requests a rebind. executeBindings then clears the bits and sets the container's background when
 * bit 0x1 or the invalidate bit 0x2 is set.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlelix.common.BR;
import com.renlelix.common.R;

public class FragmentSettingsBindingImpl extends FragmentSettingsBinding   {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-listed views occupy slots 2 to 7. Slots 0 and 1, the ScrollView and the container, are
     * found through layout tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.adManagerAdView, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.tvUserName, 4);
        sViewsWithIds.put(R.id.listUserOptions, 5);
        sViewsWithIds.put(R.id.line, 6);
        sViewsWithIds.put(R.id.listCommonOptions, 7);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    /**
     * Dirty bits are 0x1 for the background color and 0x2 for invalidate all. The constructor
     * replaces the starting value of -1 with 0x2.
     */
    private long mDirtyFlags = -1L;

    public FragmentSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 8 slots, indices 0 to 7, which the private constructor casts to their
        // view types.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.admanager.AdManagerAdView) bindings[2]
            , (android.view.View) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.renlelix.common.components.TextViewWithOpenSansBold) bindings[3]
            , (com.renlelix.common.components.TextViewWithOpenSansBold) bindings[4]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Only the two tag-located views have their tags cleared; then setRootTag links the
        // binding to the root.
        this.mboundView0.setTag(null);
        this.settingsFragmentContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone makes the next pass apply the background.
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
        // Returns true only for the settingsBackgroundColor id. A null or non-Integer value throws
        // on the cast or on unboxing into the int parameter.
        boolean variableSet = true;
        if (BR.settingsBackgroundColor == variableId) {
            setSettingsBackgroundColor((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x1 under the lock, notifies observers, and then requests the rebind.
     */
    public void setSettingsBackgroundColor(int SettingsBackgroundColor) {
        this.mSettingsBackgroundColor = SettingsBackgroundColor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.settingsBackgroundColor);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this always returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared together under the lock, so a setter racing with this
            // pass marks the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        int settingsBackgroundColor = mSettingsBackgroundColor;

        // 0x3 covers both bits. After the constructor a setter leaves 0x3, and after that 0x1 &
        // 0x3 = 0x1, so every color change repaints the container with a new ColorDrawable.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.settingsFragmentContainer, androidx.databinding.adapters.Converters.convertColorToDrawable(settingsBackgroundColor));
        }
    }
}
