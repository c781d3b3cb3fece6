/*
 * Binds the two colour variables of fragment_notifications to its views. Each setter stores its
 * colour, then under the object's lock marks a dirty bit and a "was set" flag, notifies observers
 * and schedules a rebind. executeBindings takes and clears the bits under the same lock. It then
 * applies each colour group whose own bit, or the invalidate-all bit, is set, but only if that
 * colour has been set at least once. The constructor's invalidateAll marks everything dirty, but
 * while neither colour is set that first pass changes no view.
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

/**
 * Applies the two colours to fragment_notifications, as FragmentStreamingBindingImpl does to its
 * layout: text colour on the texts and as the button's tint, background colour on the page and
 * the button's label. A colour is applied once it has been set; until then the layout's colours
 * stay.
 */
public class FragmentNotificationsBindingImpl extends FragmentNotificationsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only listGroups is found by its id, into slot 7; the other slots hold the root and the views
     * the layout tags for binding.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.listGroups, 7);
    }
    @NonNull
    private final android.widget.ScrollView boundScrollView;
    @NonNull
    private final android.widget.LinearLayout boundContent;

    public FragmentNotificationsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 is the ScrollView root, 1 the content layout, 2 to 6 the texts and the
        // button, 7 the group list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    @SuppressLint("RestrictedApi")
    private FragmentNotificationsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // These casts must follow the base constructor's parameter order, not the slot order, so
        // the slots are taken as 4, 7, 3, 6, 5, 2. A wrong slot would throw ClassCastException or
        // hand over the wrong view. The zero is the count of observed local fields, so there is
        // nothing for onFieldChange to watch.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            );
        this.boundScrollView = (android.widget.ScrollView) bindings[0];
        // Clearing each tag drops the binding marker the layout put on the view, now that the view
        // is held in a field.
        this.boundScrollView.setTag(null);
        this.boundContent = (android.widget.LinearLayout) bindings[1];
        this.boundContent.setTag(null);
        this.btNotificationSettings.setTag(null);
        this.tvDescription.setTag(null);
        this.tvDescription2.setTag(null);
        this.tvSubTitle2.setTag(null);
        this.tvTitle.setTag(null);
        // Lets a later lookup on the root view find this binding.
        setRootTag(root);
        // Queues the first pass; with no colour set yet, it changes nothing.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing into them. The single bit 0x4 lies in both
                // masks, 0x5 and 0x6, so both colour groups are tested on the next pass.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts as pending, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The cast unboxes an Integer, so a null or non-Integer value throws here instead of
        // returning false.
        if (BR.mainTextColor == variableId) {
            setMainTextColor((int) variable);
        }
        else if (BR.mainBackgroundColor == variableId) {
            setMainBackgroundColor((int) variable);
        }
        else {
            // False tells the caller that this binding has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMainTextColor(int MainTextColor) {
        // The colour field is written outside the lock; only the flags are guarded.
        this.mMainTextColor = MainTextColor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
            // Nothing ever clears this flag, so once a colour is set it is reapplied on every
            // later pass that marks its group.
            mTextColorSet = true;
        }
        notifyPropertyChanged(BR.mainTextColor);
        // requestRebind schedules executeBindings rather than running it at once, so several
        // setters in a row are applied in one pass.
        super.requestRebind();
    }

    @Override
    public void setMainBackgroundColor(int MainBackgroundColor) {
        this.mMainBackgroundColor = MainBackgroundColor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
            mBackgroundColorSet = true;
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
        boolean textColorSet;
        boolean backgroundColorSet;
        // Copying and clearing under the lock means a setter that runs during this pass sets bits
        // for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            textColorSet = mTextColorSet;
            backgroundColorSet = mBackgroundColorSet;
        }
        int mainTextColor = mMainTextColor;
        int mainBackgroundColor = mMainBackgroundColor;

        // Example: after only setMainTextColor the flags are 0x1, or 0x5 right after construction.
        // 0x1 & 0x5 is nonzero, so with textColorSet true the button's tint and the four texts
        // take the colour. The background block's 0x1 & 0x6 is zero, so it is skipped.
        if ((dirtyFlags & 0x5L) != 0 && textColorSet) {
            this.btNotificationSettings.setBackgroundTintList(Converters.convertColorToColorStateList(mainTextColor));
            this.tvTitle.setTextColor(mainTextColor);
            this.tvDescription.setTextColor(mainTextColor);
            this.tvSubTitle2.setTextColor(mainTextColor);
            this.tvDescription2.setTextColor(mainTextColor);
        }
        // The button's label takes the background colour while its tint takes the text colour. The
        // page colour goes on the content layout, not on the ScrollView root.
        if ((dirtyFlags & 0x6L) != 0 && backgroundColorSet) {
            this.btNotificationSettings.setTextColor(mainBackgroundColor);
            ViewBindingAdapter.setBackground(this.boundContent, Converters.convertColorToDrawable(mainBackgroundColor));
        }
    }
    private boolean mTextColorSet;
    private boolean mBackgroundColorSet;
    /**
     * Starts as all ones, but the constructor's invalidateAll replaces it with 0x4 before any
     * pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mainTextColor
        flag 1 (0x2L): mainBackgroundColor
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
