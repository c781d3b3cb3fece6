/*
 * Concrete binding for the last-name layout. mapBindings fills a five-slot array: the LinearLayout
 * root goes in slot 0 and the four id-mapped views in slots 1 to 4. The private constructor casts
 * them into the parent's fields. There are no variables, so setVariable and onFieldChange accept
 * nothing, and executeBindings only clears the dirty mask set by invalidateAll.
 */
package com.renlelix.common.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binds fragment_lname: maps its views by id.
 */
public class FragmentLnameBindingImpl extends FragmentLnameBinding {

    /**
     * Null, because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot number must equal the bindings index cast in the constructor. If they drift
        // apart, a field gets the wrong view or the cast throws ClassCastException.
        sViewsWithIds.put(R.id.etLastName, 1);
        sViewsWithIds.put(R.id.imgLastNameError, 2);
        sViewsWithIds.put(R.id.tvLastName, 3);
        sViewsWithIds.put(R.id.tvLastNameError, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentLnameBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root plus four mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentLnameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag then tags the root with this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the mask at 0x1, so hasPendingBindings is true until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // Returning false tells the caller that this layout has no variable with that id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // No variables: nothing to bind.
    }
    /**
     * Instance initializers run before the constructor body wherever they are declared. So
     * invalidateAll replaces this all-ones value with 0x1 during construction.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): invalidate all
    flag mapping end*/
}
