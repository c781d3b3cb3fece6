/*
 * Concrete binding for the music layout that pushes three colours into views. Each setter stores
 * its value, ORs its own bit into mDirtyFlags and schedules a rebind. executeBindings then takes
 * and clears the mask under the lock. It redoes only the views whose bit, or the invalidate-all
 * bit, is set. The constructor maps seventeen slots and calls invalidateAll, so the first pass
 * paints everything.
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
 * Binds fragment_music: mainBackgroundColor paints the content (tagged slot 1), mainTextColor the station, song, artist, count and
 * empty-list texts, mainAccentColor the program label; the views are found by their ids (slots 2-16).
 */
public class FragmentMusicBindingImpl extends FragmentMusicBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots start at 2 because 0 is the root and 1 is the content layout. Each number must
        // equal the bindings index cast in the constructor.
        sViewsWithIds.put(R.id.tvTitle1, 2);
        sViewsWithIds.put(R.id.stationInfoView, 3);
        sViewsWithIds.put(R.id.imgPodcast, 4);
        sViewsWithIds.put(R.id.tvStationNameTitle, 5);
        sViewsWithIds.put(R.id.btStart, 6);
        sViewsWithIds.put(R.id.statusProgram, 7);
        sViewsWithIds.put(R.id.imgSong, 8);
        sViewsWithIds.put(R.id.tvSongTitle, 9);
        sViewsWithIds.put(R.id.tvArtistTitle, 10);
        sViewsWithIds.put(R.id.tvLikesCount, 11);
        sViewsWithIds.put(R.id.imgLike, 12);
        sViewsWithIds.put(R.id.imgDisLike, 13);
        sViewsWithIds.put(R.id.progressBar, 14);
        sViewsWithIds.put(R.id.musicUnavailableText, 15);
        sViewsWithIds.put(R.id.listRecent, 16);
    }
    /**
     * The slot-1 layout whose background follows mMainBackgroundColor; no public field exposes it.
     */
    @NonNull
    private final android.widget.LinearLayout boundContent;

    public FragmentMusicBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots: root, content layout and fifteen id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentMusicBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.renlelix.common.components.BorderedButton) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ProgressBar) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            );
        ((View) bindings[0]).setTag(null);
        this.boundContent = (android.widget.LinearLayout) bindings[1];
        this.boundContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the invalidate-all bit. Every test in executeBindings includes it, so all
                // three colour groups are rebound.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The casts unbox the value: a null throws NullPointerException and a non-Integer throws
        // ClassCastException. Unknown ids fall through and return false.
        if (BR.mainBackgroundColor == variableId) {
            setMainBackgroundColor((int) variable);
            return true;
        }
        if (BR.mainTextColor == variableId) {
            setMainTextColor((int) variable);
            return true;
        }
        if (BR.mainAccentColor == variableId) {
            setMainAccentColor((int) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setMainBackgroundColor(int mainBackgroundColor) {
        this.mMainBackgroundColor = mainBackgroundColor;
        synchronized(this) {
            // Bit 0x1 marks the background colour. OR keeps any bits other setters set since the
            // last pass.
            mDirtyFlags |= 0x1L;
        }
        // Property observers hear of the change now; the views change only when the scheduled pass
        // runs.
        notifyPropertyChanged(BR.mainBackgroundColor);
        // This schedules the pass rather than running it. Several setter calls before the pass
        // merge into one mask that is applied together.
        super.requestRebind();
    }
    @Override
    public void setMainTextColor(int mainTextColor) {
        this.mMainTextColor = mainTextColor;
        synchronized(this) {
            // Bit 0x2 marks the text colour.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.mainTextColor);
        super.requestRebind();
    }
    @Override
    public void setMainAccentColor(int mainAccentColor) {
        this.mMainAccentColor = mainAccentColor;
        synchronized(this) {
            // Bit 0x4 marks the accent colour.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.mainAccentColor);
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
            // Copy and clear happen in one locked step. A setter running meanwhile sets bits in
            // the cleared mask, so the next pass picks them up rather than losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x9 is the background bit or invalidate-all. For example, after only setMainTextColor
        // the mask is 0x2. Then 0x2 & 0x9 is 0, so the background is skipped, while 0x2 & 0xa is
        // 0x2 and the five texts are recoloured.
        if ((dirtyFlags & 0x9L) != 0) {
            // The colour int becomes a ColorDrawable that is set as the layout's background.
            ViewBindingAdapter.setBackground(this.boundContent, Converters.convertColorToDrawable(mMainBackgroundColor));
        }
        // 0xa is the text-colour bit or invalidate-all.
        if ((dirtyFlags & 0xaL) != 0) {
            this.tvStationNameTitle.setTextColor(mMainTextColor);
            this.tvSongTitle.setTextColor(mMainTextColor);
            this.tvArtistTitle.setTextColor(mMainTextColor);
            this.tvLikesCount.setTextColor(mMainTextColor);
            this.musicUnavailableText.setTextColor(mMainTextColor);
        }
        // 0xc is the accent bit or invalidate-all.
        if ((dirtyFlags & 0xcL) != 0) {
            this.statusProgram.setTextColor(mMainAccentColor);
        }
    }
    /**
     * All ones until the constructor's invalidateAll sets it to 0x8; instance initializers run
     * before the constructor body.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
