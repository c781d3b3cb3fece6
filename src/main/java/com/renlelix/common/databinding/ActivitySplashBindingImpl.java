/*
 * Concrete binding for activity_splash that keeps one colour in step with the root's background.
 * setSplashBackgroundColor stores the value, raises flag bit 0 and requests a rebind. The
 * library's later executeBindings pass takes and clears the flags under the lock, then paints the
 * root when bit 0 or the invalidate-all bit 1 is set. The constructors map four views by tag and
 * id and end with invalidateAll, so the first pass always paints.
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
 * Binds activity_splash and paints splashBackgroundColor (a colour int, 0 until set) onto the root.
 */
public class ActivitySplashBindingImpl extends ActivitySplashBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.splashImage, 1);
        sViewsWithIds.put(R.id.divider, 2);
        sViewsWithIds.put(R.id.progressBar, 3);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivitySplashBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0 and the three id views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivitySplashBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order (divider 2, progress 3, image 1), not
        // in slot order. Swapping them would put views in the wrong fields or fail the casts.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the invalidate-all bit, which executeBindings treats like a colour
                // change, so the first pass paints the root.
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
        if (BR.splashBackgroundColor == variableId) {
            // The Object is unboxed as an Integer here, so a null or non-Integer value for this id
            // throws.
            setSplashBackgroundColor((int) variable);
        }
        else {
            variableSet = false;
        }
            // Reports false for any other id, so the caller knows this binding has no such
            // variable.
            return variableSet;
    }

    @Override
    public void setSplashBackgroundColor(int SplashBackgroundColor) {
        this.mSplashBackgroundColor = SplashBackgroundColor;
        synchronized(this) {
            // The OR keeps other pending bits, such as invalidate-all before the first pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.splashBackgroundColor);
        // Schedules a pass rather than painting now, so several sets made before it runs are
        // painted once, with the last value.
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
            // Reading and clearing under the same lock as the setters means a set made during the
            // pass raises a fresh bit and is painted in the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copied once, so the check and the paint use the same value.
        int splashBackgroundColor = mSplashBackgroundColor;

        // 0x3L means the colour changed or all were invalidated.
        if ((dirtyFlags & 0x3L) != 0) {
            // The colour int is wrapped in a ColorDrawable before it becomes the root's
            // background.
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(splashBackgroundColor));
        }
    }
    /**
     * All bits start set, so hasPendingBindings is true even before the constructor's
     * invalidateAll narrows it to bit 1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): splashBackgroundColor
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
