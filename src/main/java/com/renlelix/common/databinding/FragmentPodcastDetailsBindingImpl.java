/*
 * Binds the podcast details layout to two color variables: the text color goes to eight text views
 * and the background color goes to the container in binding slot 1. Each setter stores its value,
 * sets a dirty bit under the instance lock and requests a rebind. executeBindings later takes and
 * clears those bits, then pushes only the colors whose own bit or the invalidate-all bit 0x8 is
 * set. The constructor ends with invalidateAll, so the first pass applies both colors.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlelix.common.BR;
import com.renlelix.common.R;

public class FragmentPodcastDetailsBindingImpl extends FragmentPodcastDetailsBinding   {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots 10 to 17. Slots 0 to 9 are not listed here and are found
     * through layout tags. mapBindings sizes the whole array at 18 slots.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.imgSong, 10);
        sViewsWithIds.put(R.id.loutTimeStamp, 11);
        sViewsWithIds.put(R.id.imgClock, 12);
        sViewsWithIds.put(R.id.loutDuration, 13);
        sViewsWithIds.put(R.id.imgDuration, 14);
        sViewsWithIds.put(R.id.btStart, 15);
        sViewsWithIds.put(R.id.loutDownload, 16);
        sViewsWithIds.put(R.id.imgDownload, 17);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.RelativeLayout boundContent;

    /**
     * Dirty bits are 0x2 for text color, 0x4 for background color and 0x8 for invalidate all. The
     * starting value of -1 is replaced by 0x8 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public FragmentPodcastDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an 18-slot array, and the private constructor then casts each slot to
        // its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentPodcastDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // The tags on tag-located views are cleared after mapping. setRootTag then attaches this
        // binding to the root view.
        this.mboundView0.setTag(null);
        this.boundContent = (android.widget.RelativeLayout) bindings[1];
        this.boundContent.setTag(null);
        this.tvAuthor.setTag(null);
        this.tvDescription.setTag(null);
        this.tvDownload.setTag(null);
        this.tvDuration.setTag(null);
        this.tvFileSize.setTag(null);
        this.tvHour.setTag(null);
        this.tvTime.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any individual bits are dropped; 0x8 on its own
                // already makes executeBindings apply both colors.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true while any dirty bit is still waiting for executeBindings to consume it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.mainAccentColor == variableId) {
            setMainAccentColor((String) variable);
        }
        else if (BR.mainTextColor == variableId) {
            setMainTextColor((java.lang.Integer) variable);
        }
        else if (BR.mainBackgroundColor == variableId) {
            setMainBackgroundColor((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the value. No dirty bit, notification or rebind follows, and executeBindings
     * reads no accent color.
     */
    public void setMainAccentColor(@Nullable String MainAccentColor) {
        this.mMainAccentColor = MainAccentColor;
    }
    /**
     * Sets bit 0x2 under the lock, notifies observers of mainTextColor, then schedules
     * executeBindings.
     */
    public void setMainTextColor(int MainTextColor) {
        this.mMainTextColor = MainTextColor;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.mainTextColor);
        super.requestRebind();
    }
    /**
     * Same sequence as the text color, but sets bit 0x4 and notifies mainBackgroundColor.
     */
    public void setMainBackgroundColor(int MainBackgroundColor) {
        this.mMainBackgroundColor = MainBackgroundColor;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.mainBackgroundColor);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable field can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags in one locked step means a setter that runs after
            // this point sets a bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        int mainTextColor = mMainTextColor;
        int mainBackgroundColor = mMainBackgroundColor;

        // 0xc is the background bit 0x4 plus the invalidate bit 0x8. After the constructor,
        // setMainTextColor leaves 0xa, and 0xa & 0xc = 0x8, so the background is applied as well.
        // A later text change on its own gives 0x2 & 0xc = 0, which skips the background.
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.boundContent, androidx.databinding.adapters.Converters.convertColorToDrawable(mainBackgroundColor));
        }
        // 0xa is the text bit 0x2 plus 0x8. The int color goes unchanged to every text view.
        if ((dirtyFlags & 0xaL) != 0) {
            this.tvAuthor.setTextColor(mainTextColor);
            this.tvDescription.setTextColor(mainTextColor);
            this.tvDownload.setTextColor(mainTextColor);
            this.tvDuration.setTextColor(mainTextColor);
            this.tvFileSize.setTextColor(mainTextColor);
            this.tvHour.setTextColor(mainTextColor);
            this.tvTime.setTextColor(mainTextColor);
            this.tvTitle.setTextColor(mainTextColor);
        }
    }
}
