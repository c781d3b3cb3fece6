/*
 * Binds two colour values into the stations fragment's views. setMainTextColor and
 * setMainBackgroundColor, or setVariable with the matching BR ids, store a value, set one bit in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits to decide
 * which views to update: the text colour goes to five text views and the background colour to the
 * content layout. Every read or write of mDirtyFlags happens under a lock on the binding object,
 * so a setter can run while a binding pass is under way.
 */
package com.renlelix.common.databinding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.renlelix.common.BR;
import com.renlelix.common.R;

public class FragmentStationsBindingImpl extends FragmentStationsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Places the views that the bindings never write into fixed slots 7 to 12 of the array
        // that mapBindings returns; the constructor reads those slots back by the same numbers.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.stationsHeader, 7);
        sViewsWithIds.put(R.id.imgStation, 8);
        sViewsWithIds.put(R.id.loutNowPlaying, 9);
        sViewsWithIds.put(R.id.imgPodcast, 10);
        sViewsWithIds.put(R.id.btStart, 11);
        sViewsWithIds.put(R.id.listStations, 12);
    }
    private final RelativeLayout boundContent;
    private final TextView boundLastStationLabel;

    public FragmentStationsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the length of the mapped array, covering every slot from 0 to 12 that the private
        // constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    @SuppressLint("RestrictedApi")
    private FragmentStationsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which is why onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (com.renlelix.common.components.TextViewWithOpenSansBold) bindings[2]
            );
        this.boundContent = (android.widget.RelativeLayout) bindings[1];
        // Clears the tag on each view this class binds once mapBindings has found it.
        this.boundContent.setTag(null);
        this.boundLastStationLabel = (android.widget.TextView) bindings[3];
        this.boundLastStationLabel.setTag(null);
        this.root.setTag(null);
        this.tvDescription.setTag(null);
        this.tvNoStations.setTag(null);
        this.tvStationTitle.setTag(null);
        this.tvTitle1.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass applies both colours even if no setter has been
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because the 0x4 bit on its own already passes both
                // checks in executeBindings.
                mDirtyFlags = 0x4L;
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
        if (BR.mainTextColor == variableId) {
            // The cast unboxes an Integer, so a null variable throws NullPointerException and a
            // non-Integer throws ClassCastException.
            setMainTextColor((int) variable);
        }
        else if (BR.mainBackgroundColor == variableId) {
            setMainBackgroundColor((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMainTextColor(int MainTextColor) {
        this.mMainTextColor = MainTextColor;
        synchronized(this) {
            // Sets only the text-colour bit, so the next pass leaves the background untouched.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.mainTextColor);
        super.requestRebind();
    }
    @Override
    public void setMainBackgroundColor(int MainBackgroundColor) {
        this.mMainBackgroundColor = MainBackgroundColor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.mainBackgroundColor);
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
            // Copies and clears the flags in one locked step, so a setter that runs during this
            // pass sets bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int mainTextColor = mMainTextColor;
        int mainBackgroundColor = mMainBackgroundColor;

        // 0x6 covers the background bit and invalidate-all; after only setMainTextColor the flags
        // are 0x1, and 0x1 & 0x6 is 0, so the background is not redrawn.
        if ((dirtyFlags & 0x6L) != 0) {
            ViewBindingAdapter.setBackground(this.boundContent, Converters.convertColorToDrawable(mainBackgroundColor));
        }
        // 0x5 covers the text-colour bit and invalidate-all; right after construction the flags
        // are 0x4, which passes this check and the one above.
        if ((dirtyFlags & 0x5L) != 0) {
            this.boundLastStationLabel.setTextColor(mainTextColor);
            this.tvDescription.setTextColor(mainTextColor);
            this.tvNoStations.setTextColor(mainTextColor);
            this.tvStationTitle.setTextColor(mainTextColor);
            this.tvTitle1.setTextColor(mainTextColor);
        }
    }
    /**
     * The all-ones start value is replaced by 0x4 when the constructor calls invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mainTextColor
        flag 1 (0x2L): mainBackgroundColor
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
