/*
 * Connects fragment_station_information's views to the one stationName variable. The constructor
 * resolves five slots, setStationName records the value and a dirty bit, and executeBindings
 * copies the value into tvTitle1 on the next rebind. Two bits in mDirtyFlags drive this: 0x1 for a
 * changed name and 0x2 for a full invalidation, and either one causes the title to be rewritten.
 * setVariable is the generic path that sets the name by its BR id.
 */
package com.renlelix.common.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.renlelix.common.BR;
import com.renlelix.common.R;

/**
 * Binds fragment_station_information: stationName is the title (tvTitle1, tagged slot 1); the
 * other views are found by their ids (slots 2-4).
 */
public class FragmentStationInformationBindingImpl extends FragmentStationInformationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The slots start at 2 because the title, slot 1, is reached without an id entry. btStart,
        // imgStation and textAlert take slots 2 to 4.
        sViewsWithIds.put(R.id.btStart, 2);
        sViewsWithIds.put(R.id.imgStation, 3);
        sViewsWithIds.put(R.id.textAlert, 4);
    }

    public FragmentStationInformationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root at 0, the title at 1 and the ids at 2 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentStationInformationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the title last, so bindings[1] is passed after slots 2 to 4.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        ((View) bindings[0]).setTag(null);
        // The title's lookup tag is cleared as well. The root is not kept in a field after its tag
        // is cleared.
        this.tvTitle1.setTag(null);
        setRootTag(root);
        // Sets 0x2, so the first executeBindings writes the current mStationName to the title.
        // Before any setter call, that value is null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment drops a pending 0x1. This does not lose the update, because 0x2 alone
                // passes the 0x3 test in executeBindings.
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
        // Any other id returns false and leaves state untouched. A non-String value for
        // stationName throws ClassCastException on the cast below.
        if (BR.stationName == variableId) {
            setStationName((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStationName(@Nullable String StationName) {
        // Worked example: flags 0 become 0x1, and 0x1 & 0x3 = 1, so the next pass sets the title.
        this.mStationName = StationName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Both the notification and the rebind request happen on every call, even when the name is
        // unchanged.
        notifyPropertyChanged(BR.stationName);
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
            // The snapshot and the clearing happen under the lock. A setter running during this
            // pass therefore sets a fresh bit and triggers another rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String stationName = mStationName;

        // 0x3 covers both bits. After construction the flags are 0x2 (0x2 & 0x3 = 2), and after
        // setStationName they are 0x1. With 0 the title is left alone.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.tvTitle1, stationName);
        }
    }
    /**
     * All ones only until the constructor's invalidateAll assigns 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): stationName
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
