/*
 * Pushes two int colors into the podcasts list layout: the text color to five text views, and the
 * background color to the scroll view and the tab layout. The setters record a dirty bit under the
 * lock and request a rebind. executeBindings then clears the bits and applies only the groups
 * whose bit, or the invalidate-all bit 0x4, was set.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlelix.common.BR;
import com.renlelix.common.R;

public class FragmentPodcastsBindingImpl extends FragmentPodcastsBinding   {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-listed views fill slots 7 to 17. Slots 0 to 6 are located through layout tags, and slot 0
     * is the NestedScrollView root.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.mainRelative, 7);
        sViewsWithIds.put(R.id.imgSong, 8);
        sViewsWithIds.put(R.id.loutNowPlaying, 9);
        sViewsWithIds.put(R.id.imgPodcast, 10);
        sViewsWithIds.put(R.id.loutTimeStamp, 11);
        sViewsWithIds.put(R.id.imgClock, 12);
        sViewsWithIds.put(R.id.loutDuration, 13);
        sViewsWithIds.put(R.id.imgDownload, 14);
        sViewsWithIds.put(R.id.seekBar, 15);
        sViewsWithIds.put(R.id.btStart, 16);
        sViewsWithIds.put(R.id.pager, 17);
    }

    /**
     * Dirty bits are 0x1 for text color, 0x2 for background and 0x4 for invalidate all. The
     * constructor's invalidateAll replaces the starting value of -1 with 0x4.
     */
    private long mDirtyFlags = -1L;

    public FragmentPodcastsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 18 slots, which are indices 0 to 17, before the private constructor
        // casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentPodcastsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[16]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[7]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (androidx.viewpager2.widget.ViewPager2) bindings[17]
            , (android.widget.ProgressBar) bindings[15]
            , (com.google.android.material.tabs.TabLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // These seven views are the tag-located slots 0 to 6, and their tags are cleared once
        // mapping is done.
        this.episodeStatusText.setTag(null);
        this.nestedScrollView.setTag(null);
        this.tabLayout.setTag(null);
        this.tvDuration.setTag(null);
        this.tvSongTitle.setTag(null);
        this.tvTime.setTag(null);
        this.tvTitle1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 alone is enough, because both masks in executeBindings include it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true while any dirty bit is set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Handles only the two color ids and returns false for any other id. A null or non-Integer
        // value throws when it is cast and unboxed into the int parameter.
        boolean variableSet = true;
        if (BR.mainTextColor == variableId) {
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
     * Sets bit 0x1, notifies observers of mainTextColor, then schedules executeBindings.
     */
    public void setMainTextColor(int MainTextColor) {
        this.mMainTextColor = MainTextColor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.mainTextColor);
        super.requestRebind();
    }
    /**
     * Sets bit 0x2, with the same notify-then-rebind order.
     */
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
        // There are no observable fields, so this never reports a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swapping the flags out under the lock keeps a concurrent setter's bit for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        int mainTextColor = mMainTextColor;
        int mainBackgroundColor = mMainBackgroundColor;

        // 0x5 is the text bit 0x1 plus the invalidate bit 0x4. A background change on its own
        // gives 0x2 & 0x5 = 0, so the text colors are not rewritten.
        if ((dirtyFlags & 0x5L) != 0) {
            this.episodeStatusText.setTextColor(mainTextColor);
            this.tvDuration.setTextColor(mainTextColor);
            this.tvSongTitle.setTextColor(mainTextColor);
            this.tvTime.setTextColor(mainTextColor);
            this.tvTitle1.setTextColor(mainTextColor);
        }
        // 0x6 is the background bit 0x2 plus 0x4. A text change on its own gives 0x1 & 0x6 = 0 and
        // skips this block. Each view gets its own ColorDrawable made from the int color.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.nestedScrollView, androidx.databinding.adapters.Converters.convertColorToDrawable(mainBackgroundColor));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.tabLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(mainBackgroundColor));
        }
    }
}
