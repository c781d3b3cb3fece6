package com.renlelix.common.databinding;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.renlelix.common.BR;
import com.renlelix.common.R;

import unnamed.AppSettings;

/**
 * Paints fragment_about from the app settings: the background (generalContentBackgroundColor), the
 * title and copyright (generalDefaultTextColor) and the two links (generalAccentColor). A colour
 * the settings leave empty (not stored yet) keeps the layout's colour.
 */
public class FragmentAboutBindingImpl extends FragmentAboutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the logo is found by its id. Slots 1 to 5 are filled by mapBindings without an id
        // entry.
        sViewsWithIds.put(R.id.imgLogo, 6);
    }
    @NonNull
    private final android.widget.ScrollView boundScrollView;
    @NonNull
    private final android.widget.LinearLayout boundContent;

    public FragmentAboutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots, for indices 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order. For example, tvCopyRight is slot 3,
        // tvPrivacy slot 5, tvTerms slot 4 and tvTitle slot 2.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.boundScrollView = (android.widget.ScrollView) bindings[0];
        this.boundScrollView.setTag(null);
        this.boundContent = (android.widget.LinearLayout) bindings[1];
        this.boundContent.setTag(null);
        this.tvCopyRight.setTag(null);
        this.tvPrivacy.setTag(null);
        this.tvTerms.setTag(null);
        this.tvTitle.setTag(null);
        // Tags on the painted views were cleared above; the root now gets this binding as its tag.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, leaving only the invalidate-all bit.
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
        if (BR.appSettings == variableId) {
            // A null value is accepted and stored. An argument of another type throws
            // ClassCastException.
            setAppSettings((AppSettings) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAppSettings(@Nullable AppSettings appSettings) {
        this.mAppSettings = appSettings;
        synchronized(this) {
            // ORs bit 0 in, so a pending invalidate-all is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.appSettings);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void executeBindings() {
        // The flags are copied and cleared in one locked step. A setter that runs during the pass
        // sets fresh bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AppSettings appSettings = mAppSettings;

        // 0x3 covers both the settings bit and invalidate-all. With null settings no view is
        // touched, so the layout's colours stay.
        if ((dirtyFlags & 0x3L) != 0 && appSettings != null) {
            Integer background = color(appSettings.getGeneralContentBackgroundColor());
            Integer text = color(appSettings.getGeneralDefaultTextColor());
            Integer accent = color(appSettings.getGeneralAccentColor());
            // Each colour is applied only if it parsed. For example, a background "#FF8800"
            // becomes a colour drawable, while an empty string is skipped.
            if (background != null) {
                ViewBindingAdapter.setBackground(this.boundContent, Converters.convertColorToDrawable(background));
            }
            if (text != null) {
                this.tvTitle.setTextColor(text);
                this.tvCopyRight.setTextColor(text);
            }
            if (accent != null) {
                this.tvTerms.setTextColor(accent);
                this.tvPrivacy.setTextColor(accent);
            }
        }
    }

    /** The colour of "#RRGGBB"/"#AARRGGBB", or null for an empty or unreadable value. */
    @Nullable
    private static Integer color(@Nullable String value) {
        // Null and empty strings return null without calling the parser.
        if (value == null || value.isEmpty()) return null;
        try {
            // Color.parseColor returns an ARGB int. For example, "#FF8800" gives 0xFFFF8800, and
            // "#80FF8800" keeps alpha 0x80.
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            // An unparseable string throws IllegalArgumentException, which is turned into null so
            // that view keeps its layout colour.
            return null;
        }
    }

    /**
     * Starts with every bit set until the constructor's invalidateAll sets it to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appSettings
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
