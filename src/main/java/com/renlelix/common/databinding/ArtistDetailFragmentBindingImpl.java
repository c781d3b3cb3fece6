/*
 * Concrete binding for artist_detail_fragment with 8 slots. Slot 0 is the root, whose tag is
 * cleared, and slots 1 to 7 are the views listed in sViewsWithIds. There are no includes and no
 * variables, so no values are ever written to the views and executeBindings only clears
 * mDirtyFlags. Invalidation sets one flag and asks for a rebind, and hasPendingBindings reports
 * whether any flag is still set.
 */
package com.renlelix.common.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binds artist_detail_fragment: no variables; the views are found by their ids (slots 1-7).
 */
public class ArtistDetailFragmentBindingImpl extends ArtistDetailFragmentBinding {

    /**
     * Null because this layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The slot indices here must match the casts in the private constructor; for example,
        // R.id.rvEvents maps to 6 and becomes (RecyclerView) bindings[6].
        sViewsWithIds.put(R.id.progressBar, 1);
        sViewsWithIds.put(R.id.ivArtistImage, 2);
        sViewsWithIds.put(R.id.divider, 3);
        sViewsWithIds.put(R.id.tvArtistTitle, 4);
        sViewsWithIds.put(R.id.tvArtistDesc, 5);
        sViewsWithIds.put(R.id.rvEvents, 6);
        sViewsWithIds.put(R.id.tvNoEvents, 7);
    }

    public ArtistDetailFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus the seven id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ArtistDetailFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets the dirty flag so a first (empty) pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, leaving only the invalidate-all bit.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that executeBindings holds while clearing the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout has no variables, so every id is rejected.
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

    }
    /**
     * Starts with every bit set until the constructor's invalidateAll sets it to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
