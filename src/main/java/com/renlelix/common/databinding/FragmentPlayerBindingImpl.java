/*
 * Fills the 27 view fields of FragmentPlayerBinding from one pass over the layout. mapBindings
 * walks the inflated tree once, putting each view whose id is in sViewsWithIds into the slot given
 * there and the root into slot 0. The private constructor then casts slots 1 to 27 in order into
 * the base constructor. The layout declares no variables, so dirty tracking has only the
 * invalidate-all bit, set at construction and cleared by executeBindings.
 */
package com.renlelix.common.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binds fragment_player. Every view is found by its id (slots 1-27); the root (slot 0) by its tag.
 */
public class FragmentPlayerBindingImpl extends FragmentPlayerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot number must equal the position of the matching parameter in the base
        // constructor; for example, imgPlay is slot 9 and the 9th view parameter.
        sViewsWithIds.put(R.id.imageSong, 1);
        sViewsWithIds.put(R.id.imgBack10, 2);
        sViewsWithIds.put(R.id.imgDisLike, 3);
        sViewsWithIds.put(R.id.imgDown, 4);
        sViewsWithIds.put(R.id.imgForward10, 5);
        sViewsWithIds.put(R.id.imgLike, 6);
        sViewsWithIds.put(R.id.imgMenu, 7);
        sViewsWithIds.put(R.id.imgNext, 8);
        sViewsWithIds.put(R.id.imgPlay, 9);
        sViewsWithIds.put(R.id.imgPlayer, 10);
        sViewsWithIds.put(R.id.imgPrevious, 11);
        sViewsWithIds.put(R.id.ivBottomPlay, 12);
        sViewsWithIds.put(R.id.menuAdUrl, 13);
        sViewsWithIds.put(R.id.menuArtist, 14);
        sViewsWithIds.put(R.id.menuEpisodeInfo, 15);
        sViewsWithIds.put(R.id.menuOptions, 16);
        sViewsWithIds.put(R.id.menuProgramInfo, 17);
        sViewsWithIds.put(R.id.menuSong, 18);
        sViewsWithIds.put(R.id.progressBar, 19);
        sViewsWithIds.put(R.id.seekBar, 20);
        sViewsWithIds.put(R.id.tvArtist, 21);
        sViewsWithIds.put(R.id.tvArtistTitle, 22);
        sViewsWithIds.put(R.id.tvLikesCount, 23);
        sViewsWithIds.put(R.id.tvNowPlaying, 24);
        sViewsWithIds.put(R.id.tvPlayerTitle, 25);
        sViewsWithIds.put(R.id.tvSong, 26);
        sViewsWithIds.put(R.id.tvSongTitle, 27);
    }

    public FragmentPlayerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is the 27 id-mapped views plus the root, so the highest slot, 27, fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private FragmentPlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable objects are watched, which is why onFieldChange
        // can return false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ProgressBar) bindings[19]
            , (android.widget.SeekBar) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            );
        ((View) bindings[0]).setTag(null);
        // The root is found in slot 0 through its tag, has that tag cleared above and is not kept
        // in a field; setRootTag records this binding on the root view so it can be looked up from
        // the view later.
        setRootTag(root);
        // Marks the bindings pending and requests a rebind, which leads to executeBindings.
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
            // Any nonzero flag means executeBindings has not run since the last invalidation.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout has no variables, so every id is refused.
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
            // Clearing under the same lock that invalidateAll uses means hasPendingBindings reads
            // a consistent value.
            mDirtyFlags = 0;
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): invalidate all
    flag mapping end*/
}
