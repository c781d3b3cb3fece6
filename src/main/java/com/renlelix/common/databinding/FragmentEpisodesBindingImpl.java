/*
 * Binds fragment_episodes: mapBindings collects the root and seven tagged text views into slots 0
 * to 7 and eight views found by id into slots 8 to 15, and the constructor maps those slots onto
 * the base class fields. Each of the two int colour setters sets its own dirty bit and requests a
 * rebind. executeBindings then copies the text colour to the seven tagged text views and the
 * background colour to the root scroll view. The accent colour is kept for the fragment to read
 * and never passes through the dirty bits.
 */
package com.renlelix.common.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renlelix.common.BR;
import com.renlelix.common.R;

public class FragmentEpisodesBindingImpl extends FragmentEpisodesBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 0 to 7 are the root and the views with "binding_N" tags (colours); 8 to 15 are the
     * views found by id. The size 16 given to mapBindings covers slot 15.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.imgSong, 8);
        sViewsWithIds.put(R.id.imgPodcast, 9);
        sViewsWithIds.put(R.id.imgDownload, 10);
        sViewsWithIds.put(R.id.imgClock, 11);
        sViewsWithIds.put(R.id.seekBar, 12);
        sViewsWithIds.put(R.id.btStart, 13);
        sViewsWithIds.put(R.id.progressBar, 14);
        sViewsWithIds.put(R.id.listRecent, 15);
    }

    /** Bits: 0x1 text colour, 0x2 background colour, 0x4 full rebind. */
    private long mDirtyFlags = -1L;

    public FragmentEpisodesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is one past the largest slot, 15; the tag numbers 0 to 7 come from the layout itself.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentEpisodesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are picked out of order to match the base constructor. For example, the first
        // argument, btStart, is slot 13, and nestedScrollView is slot 0, the root.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (androidx.core.widget.NestedScrollView) bindings[0]
            , (android.widget.ProgressBar) bindings[14]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags that mapBindings used to find the views in slots 0 to 7; setRootTag then
        // stores this binding on the root.
        this.episodeAuthor.setTag(null);
        this.episodeStatusText.setTag(null);
        this.episodesUnavailableTv.setTag(null);
        this.nestedScrollView.setTag(null);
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
                // Only bit 0x4 is set here, and executeBindings tests only 0x1 and 0x2, so the
                // pass this schedules changes no colours. Colours reach the views only through
                // their setters.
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
            // The Integer is unboxed for the int setter, so a null value throws
            // NullPointerException; a value of any other type fails the cast.
            setMainTextColor((java.lang.Integer) variable);
        }
        else if (BR.mainBackgroundColor == variableId) {
            setMainBackgroundColor((java.lang.Integer) variable);
        }
        else if (BR.mainAccentColor == variableId) {
            // Accepted here, but the setter sets no bit and sends no notification.
            setMainAccentColor((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMainTextColor(int MainTextColor) {
        // The value is assigned before the bit is set under the lock. notifyPropertyChanged then
        // tells observers, and requestRebind defers the view update to executeBindings.
        this.mMainTextColor = MainTextColor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.mainTextColor);
        super.requestRebind();
    }
    public void setMainBackgroundColor(int MainBackgroundColor) {
        this.mMainBackgroundColor = MainBackgroundColor;
        synchronized(this) {
            // Bit 0x2 is independent of 0x1, so changing only the background leaves the text
            // colours untouched in the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.mainBackgroundColor);
        super.requestRebind();
    }
    /** Stored only: no view is bound to it in the layout. */
    public void setMainAccentColor(@Nullable String MainAccentColor) {
        this.mMainAccentColor = MainAccentColor;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the field count is 0, so there is nothing to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Bits are taken and cleared under the lock, so a setter called during this pass sets
            // a new bit and gets another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both colours are read even when only one bit is set; each branch uses only its own.
        int mainTextColor = mMainTextColor;
        int mainBackgroundColor = mMainBackgroundColor;

        // The colours are applied once they are set (0 is "not set yet": the layout's own stay).
        if ((dirtyFlags & 0x1L) != 0) {
            this.episodeAuthor.setTextColor(mainTextColor);
            this.episodeStatusText.setTextColor(mainTextColor);
            this.episodesUnavailableTv.setTextColor(mainTextColor);
            this.tvDuration.setTextColor(mainTextColor);
            this.tvSongTitle.setTextColor(mainTextColor);
            this.tvTime.setTextColor(mainTextColor);
            this.tvTitle1.setTextColor(mainTextColor);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Converters turns the int into a ColorDrawable. A value of 0 is fully transparent, so
            // the scroll view then shows whatever lies behind it.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.nestedScrollView, androidx.databinding.adapters.Converters.convertColorToDrawable(mainBackgroundColor));
        }
    }
}
