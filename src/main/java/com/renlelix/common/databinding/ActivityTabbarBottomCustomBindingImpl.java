/*
 * Builds the concrete binding for activity_tabbar_bottom_custom. The public constructor runs
 * mapBindings over the root with 14 slots, the include table and the id table, and the private
 * constructor casts each slot into a superclass field. Slot 0 is the root LinearLayout, kept
 * privately. The layout declares no variables, so setVariable and onFieldChange return false, and
 * executeBindings only clears the flags and runs the nested tabbar_container binding.
 * Invalidation, the pending-binding check and the lifecycle owner are each forwarded to that
 * nested binding, so it stays in step with the outer one.
 */
package com.renlelix.common.databinding;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Binds activity_tabbar_bottom_custom. Slot 1 is the included tabbar_container, bound by its own
 * TabbarContainerBindingImpl; the others are found by id.
 */
public class ActivityTabbarBottomCustomBindingImpl extends ActivityTabbarBottomCustomBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The included layouts are bound by their own binding class, found through their root tag.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        // Slot 0, the root, holds one include tagged "tabbar_container", whose binding lands in
        // slot 1. The array size 14 equals the slot count given to mapBindings.
        sIncludes.setIncludes(0, new String[] {"tabbar_container"}, new int[] {1}, new int[] {R.layout.tabbar_container});
        // Each id maps to a slot index. Indices 2 to 13 must match the casts in the private
        // constructor; for example, R.id.adManagerAdView maps to 7 and becomes (AdManagerAdView)
        // bindings[7].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.imgGoBack, 3);
        sViewsWithIds.put(R.id.imgLogo, 4);
        sViewsWithIds.put(R.id.imgMoreOptions, 5);
        sViewsWithIds.put(R.id.appBarBorderLine, 6);
        sViewsWithIds.put(R.id.adManagerAdView, 7);
        sViewsWithIds.put(R.id.episodeStatusBar, 8);
        sViewsWithIds.put(R.id.iconStatus, 9);
        sViewsWithIds.put(R.id.episodeTvStatus, 10);
        sViewsWithIds.put(R.id.episodeNextBtn, 11);
        sViewsWithIds.put(R.id.borderLine, 12);
        sViewsWithIds.put(R.id.bottomNavigation, 13);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityTabbarBottomCustomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count is 14, for slots 0 to 13: the root, the include and twelve views with
        // ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityTabbarBottomCustomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.gms.ads.admanager.AdManagerAdView) bindings[7]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (com.renlelix.common.databinding.TabbarContainerBinding) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is reset before setRootTag stores this binding on the root.
        this.mboundView0.setTag(null);
        // Registers the included binding as contained in this one, so it is tied to the outer
        // binding.
        setContainedBinding(this.tabbarContainer);
        setRootTag(root);
        // Marks everything dirty and requests the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so only the invalidate-all bit stays set.
                mDirtyFlags = 0x1L;
        }
        // The nested binding is invalidated too, so a full rebind also refreshes the included
        // layout.
        tabbarContainer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Bindings count as pending if either this binding or the included one has dirty flags.
        if (tabbarContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included layout gets the same lifecycle owner as this one.
        tabbarContainer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the included layout's pending bindings as part of this pass.
        executeBindingsOn(tabbarContainer);
    }
    /**
     * Starts with every bit set. The constructor's invalidateAll then narrows it to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): invalidate all
    flag mapping end*/
}
