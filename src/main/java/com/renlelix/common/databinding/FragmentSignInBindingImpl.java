/*
 * Connects the views of the fragment_sign_in layout to typed fields. mapBindings fills a ten-slot
 * array: the nine ids in sViewsWithIds choose slots 1 to 9, and the root ScrollView takes slot 0.
 * The private constructor casts the slots in that order into the base class. With no variables,
 * dirty tracking has just the invalidate-all bit, set at construction and cleared by
 * executeBindings.
 */
package com.renlelix.common.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binds fragment_sign_in: maps its views by id.
 */
public class FragmentSignInBindingImpl extends FragmentSignInBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers follow the base constructor's parameter order: btSignIn at 1 is its first
        // view and tvTitle1 at 9 its last.
        sViewsWithIds.put(R.id.btSignIn, 1);
        sViewsWithIds.put(R.id.btSignUp, 2);
        sViewsWithIds.put(R.id.etEmail, 3);
        sViewsWithIds.put(R.id.etPassword, 4);
        sViewsWithIds.put(R.id.tvEmail, 5);
        sViewsWithIds.put(R.id.tvError, 6);
        sViewsWithIds.put(R.id.tvForgotPassword, 7);
        sViewsWithIds.put(R.id.tvPassword, 8);
        sViewsWithIds.put(R.id.tvTitle1, 9);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentSignInBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentSignInBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        // The root is kept as a ScrollView; this cast throws ClassCastException if the layout's
        // root is another type.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // mapBindings found the root through its tag; the tag is cleared once the root sits in
        // slot 0.
        this.mboundView0.setTag(null);
        setRootTag(root);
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
        // The layout has no variables, so every variable id is refused.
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
     * All bits are set by this initializer, which runs before the constructor body; invalidateAll
     * then sets the value to 0x1, and any nonzero value reads as pending.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): invalidate all
    flag mapping end*/
}
