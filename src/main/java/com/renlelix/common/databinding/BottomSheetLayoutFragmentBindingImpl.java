/*
 * Concrete binding for bottom_sheet_layout_fragment with 5 slots, where slot 0 is the root
 * CardView, exposed as cardParent. Its one variable uses two flag bits: bit 0 marks a changed
 * position and bit 1 marks invalidate-all. setVariable routes the BR id to the typed setter, which
 * stores the value, sets bit 0, sends a property-change notice and requests a rebind.
 * executeBindings then only clears the flags.
 */
package com.renlelix.common.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.BR;
import com.renlelix.common.R;

/**
 * Binds bottom_sheet_layout_fragment. tabBarItemDrawableColorPosition is only stored: the
 * fragment reads it to pick the colours; no view is bound to it.
 */
public class BottomSheetLayoutFragmentBindingImpl extends BottomSheetLayoutFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot indices must match the constructor's casts; for example, R.id.close maps to 3 and
        // becomes (ImageView) bindings[3]. The root is not listed because mapBindings puts it in
        // slot 0.
        sViewsWithIds.put(R.id.closeLinear, 1);
        sViewsWithIds.put(R.id.tvLabel, 2);
        sViewsWithIds.put(R.id.close, 3);
        sViewsWithIds.put(R.id.navigationDrawerList, 4);
    }

    public BottomSheetLayoutFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus four id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private BottomSheetLayoutFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: cardParent is slot 0
        // and close is slot 3.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ListView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        // The root's tag is reset before setRootTag stores this binding on it.
        this.cardParent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment drops any pending bit 0, which is covered because invalidate-all
                // rebinds everything.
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
        if (BR.tabBarItemDrawableColorPosition == variableId) {
            // (int) unboxes the Object as an Integer, so a null or non-Integer argument throws
            // instead of returning false.
            setTabBarItemDrawableColorPosition((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTabBarItemDrawableColorPosition(int TabBarItemDrawableColorPosition) {
        this.mTabBarItemDrawableColorPosition = TabBarItemDrawableColorPosition;
        synchronized(this) {
            // ORs bit 0 in, so an invalidate-all already pending is kept.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners registered for this BR id on this binding.
        notifyPropertyChanged(BR.tabBarItemDrawableColorPosition);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void executeBindings() {
        synchronized(this) {
            // Both bits are cleared in one step.
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): tabBarItemDrawableColorPosition
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
