/*
 * Binds the two colour values into the streaming fragment's views with a dirty-flag scheme: each
 * setter stores its value, sets one bit under a lock and requests a rebind, and executeBindings
 * takes and clears the bits. The text colour goes to eleven text views and to the battery settings
 * button's background tint. The background colour goes to the content layout and to that button's
 * text, so the button shows the two colours swapped. Views that the bindings never write are kept
 * only as fields of the base class.
 */
package com.renlelix.common.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.renlelix.common.BR;
import com.renlelix.common.R;

public class FragmentStreamingBindingImpl extends FragmentStreamingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Places the views that the bindings never write into slots 14 to 18; the constructor
        // reads every slot from 0 to 18 by these fixed numbers.
        sViewsWithIds.put(R.id.line, 14);
        sViewsWithIds.put(R.id.loutResume, 15);
        sViewsWithIds.put(R.id.switch1, 16);
        sViewsWithIds.put(R.id.loutAutoPlay, 17);
        sViewsWithIds.put(R.id.switch2, 18);
    }
    @NonNull
    private final android.widget.ScrollView boundScrollView;
    @NonNull
    private final android.widget.RelativeLayout boundContent;

    public FragmentStreamingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 sizes the mapped array to cover slots 0 to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    @SuppressLint("RestrictedApi")
    private FragmentStreamingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of these casts must match the parameter order of the base constructor; for
        // example slot 14 becomes line and slot 2 becomes tvTitle.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (android.view.View) bindings[14]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[15]
            , (androidx.appcompat.widget.SwitchCompat) bindings[16]
            , (androidx.appcompat.widget.SwitchCompat) bindings[18]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tag on each view this class touches once mapBindings has found it.
        this.btBatterySettings.setTag(null);
        // Slot 0 is the root scroll view and slot 1 the content layout; neither is a public field,
        // so they are kept here.
        this.boundScrollView = (android.widget.ScrollView) bindings[0];
        this.boundScrollView.setTag(null);
        this.boundContent = (android.widget.RelativeLayout) bindings[1];
        this.boundContent.setTag(null);
        this.tvDescription.setTag(null);
        this.tvDescription2.setTag(null);
        this.tvDescription3.setTag(null);
        this.tvRule1.setTag(null);
        this.tvRule2.setTag(null);
        this.tvRule3.setTag(null);
        this.tvSubTitle.setTag(null);
        this.tvSubTitle2.setTag(null);
        this.tvSubTitle3.setTag(null);
        this.tvSubTitle4.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x4 so the first pass applies both colours even if no setter has been
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.mainTextColor);
        super.requestRebind();
    }
    @Override
    public void setMainBackgroundColor(int MainBackgroundColor) {
        this.mMainBackgroundColor = MainBackgroundColor;
        synchronized(this) {
            // Sets only the background bit, so the text colours and the button tint are not
            // reapplied.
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

        // 0x5 covers the text-colour bit and invalidate-all; after only setMainBackgroundColor the
        // flags are 0x2, and 0x2 & 0x5 is 0, so this whole block is skipped.
        if ((dirtyFlags & 0x5L) != 0) {
            // background tint lists need API 21
            if (getBuildSdkInt() >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Below that level this pass leaves the button's tint unchanged, but the text
                // views below still change.
                this.btBatterySettings.setBackgroundTintList(Converters.convertColorToColorStateList(mainTextColor));
            }
            this.tvDescription.setTextColor(mainTextColor);
            this.tvDescription2.setTextColor(mainTextColor);
            this.tvDescription3.setTextColor(mainTextColor);
            this.tvRule1.setTextColor(mainTextColor);
            this.tvRule2.setTextColor(mainTextColor);
            this.tvRule3.setTextColor(mainTextColor);
            this.tvSubTitle.setTextColor(mainTextColor);
            this.tvSubTitle2.setTextColor(mainTextColor);
            this.tvSubTitle3.setTextColor(mainTextColor);
            this.tvSubTitle4.setTextColor(mainTextColor);
            this.tvTitle.setTextColor(mainTextColor);
        }
        // 0x6 covers the background bit and invalidate-all; right after construction the flags are
        // 0x4, which passes this check and the one above.
        if ((dirtyFlags & 0x6L) != 0) {
            // The button's text takes the background colour, the reverse of the tint set from the
            // text colour above.
            this.btBatterySettings.setTextColor(mainBackgroundColor);
            ViewBindingAdapter.setBackground(this.boundContent, Converters.convertColorToDrawable(mainBackgroundColor));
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
