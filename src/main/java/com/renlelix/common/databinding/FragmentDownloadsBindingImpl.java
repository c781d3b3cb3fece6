/*
 * Wires fragment_downloads to its binding: mapBindings fills seven slots, the root and six views
 * found by id, and the constructor hands the six views to the base class. The binding tracks one
 * dirty bit, set by invalidateAll. executeBindings just clears that bit, because no view takes a
 * bound value, and setVariable accepts nothing.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlelix.common.R;

public class FragmentDownloadsBindingImpl extends FragmentDownloadsBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /** Slot 0 is the root; the views are found by id in the slots after it. */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.appNameTv, 1);
        sViewsWithIds.put(R.id.appSizeTv, 2);
        sViewsWithIds.put(R.id.downloadsRv, 3);
        sViewsWithIds.put(R.id.episodesListEmptyTv, 4);
        sViewsWithIds.put(R.id.freeSpaceTv, 5);
        sViewsWithIds.put(R.id.internalStorageUsedTv, 6);
    }

    /**
     * All bits are set until the constructor's invalidateAll narrows the word to 0x1.
     */
    private long mDirtyFlags = -1L;

    public FragmentDownloadsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: index 0 is the root and 1 to 6 are the ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentDownloadsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        ((View) bindings[0]).setTag(null);
        // After the root's layout tag is cleared, setRootTag records this binding on the root, so
        // bind() on the same view returns this instance.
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
        // No variables exist, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the word is the whole pass; afterwards hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
