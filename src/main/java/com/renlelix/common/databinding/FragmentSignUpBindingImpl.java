/*
 * Finds fragment_sign_up's root ScrollView and its thirteen id-bearing views once, when the
 * binding is built, and hands the thirteen to the superclass constructor. The layout declares no
 * variables. The dirty flags therefore track a single bit, the full invalidation, and
 * executeBindings only clears that bit without writing anything to the views.
 */
package com.renlelix.common.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binds fragment_sign_up: maps its views by id.
 */
public class FragmentSignUpBindingImpl extends FragmentSignUpBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. mapBindings stores the view with
        // that id at that index, so each number here must match the index read in the private
        // constructor: btSignUp is slot 1 and tvTitle1 is slot 13.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btSignUp, 1);
        sViewsWithIds.put(R.id.frameBirthYear, 2);
        sViewsWithIds.put(R.id.frameCountry, 3);
        sViewsWithIds.put(R.id.frameEmail, 4);
        sViewsWithIds.put(R.id.frameFirstName, 5);
        sViewsWithIds.put(R.id.frameLastName, 6);
        sViewsWithIds.put(R.id.framePassword, 7);
        sViewsWithIds.put(R.id.frameZipCode, 8);
        sViewsWithIds.put(R.id.progressBar, 9);
        sViewsWithIds.put(R.id.tvError, 10);
        sViewsWithIds.put(R.id.tvFooter, 11);
        sViewsWithIds.put(R.id.tvSignIn, 12);
        sViewsWithIds.put(R.id.tvTitle1, 13);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentSignUpBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array size. It must be one more than the highest slot, 13, so that it covers
        // the root at 0 plus the thirteen id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentSignUpBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count: no observable fields are watched, which is why
        // onFieldChange can return false. Each cast must match the view class in the layout, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            );
        // Slot 0 is the root, which is found by its binding tag rather than by an id. Clearing the
        // tag afterwards frees the tag for other use.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the one invalidate-all bit and schedules a rebind, so hasPendingBindings reports
        // true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns the bit rather than OR-ing it, because with no variables there are
                // no other bits to keep.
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
     * Starts as all ones. The field initializer runs after the super call, and the constructor's
     * invalidateAll then narrows the value to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): invalidate all
    flag mapping end*/
}
