/*
 * Resolves fragment_signup_confirmation's root ScrollView and its six id-bearing views into one
 * array at construction, then passes the six to the superclass in slot order 1 to 6. No variables
 * are declared. As a result, setVariable rejects every id and executeBindings only clears the one
 * invalidate-all flag.
 */
package com.renlelix.common.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binds fragment_signup_confirmation: maps its views by id.
 */
public class FragmentSignupConfirmationBindingImpl extends FragmentSignupConfirmationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // These slot numbers are the indexes read in the private constructor: btActivate is
        // bindings[1] and tvTitle1 is bindings[6].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btActivate, 1);
        sViewsWithIds.put(R.id.etActivationCode, 2);
        sViewsWithIds.put(R.id.imgEmailError, 3);
        sViewsWithIds.put(R.id.tvEmailError, 4);
        sViewsWithIds.put(R.id.tvResend, 5);
        sViewsWithIds.put(R.id.tvTitle1, 6);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentSignupConfirmationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root at 0 plus the six ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentSignupConfirmationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, which here matches slot order. A
        // mismatch would cast the wrong view and throw.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // The root is reached through its binding tag, and that tag is cleared once the view is
        // held.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves bit 0x1 pending and schedules a rebind, which clears it.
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
        // This layout has no variables, so any id, including a valid id from another layout,
        // yields false and nothing is stored.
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
     * All ones until the constructor's invalidateAll assigns 0x1. After that, only executeBindings
     * brings it to 0.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): invalidate all
    flag mapping end*/
}
