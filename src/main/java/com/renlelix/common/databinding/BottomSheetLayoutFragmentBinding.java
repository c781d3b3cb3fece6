/*
 * Exposes the views of bottom_sheet_layout_fragment plus one bindable int,
 * tabBarItemDrawableColorPosition. The getter reads the protected field directly. The setter is
 * abstract, so the implementation decides how a change is recorded and announced. Inflate
 * overloads without a component use DataBindingUtil.getDefaultComponent(), and all of them end in
 * inflateInternal with this layout id. bind finds the binding of an existing root and casts it.
 */
package com.renlelix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of bottom_sheet_layout_fragment, the "More" sheet, and the position of the tab bar
 * item whose colours the sheet takes.
 */
public abstract class BottomSheetLayoutFragmentBinding extends ViewDataBinding {

    @NonNull
    public final androidx.cardview.widget.CardView cardParent;
    @NonNull
    public final android.widget.ImageView close;
    @NonNull
    public final android.widget.LinearLayout closeLinear;
    @NonNull
    public final android.widget.ListView navigationDrawerList;
    @NonNull
    public final android.widget.TextView tvLabel;
    @Bindable
    protected int mTabBarItemDrawableColorPosition;

    /**
     * Only the five views are constructor arguments. The bindable int is set later through its
     * setter.
     */
    protected BottomSheetLayoutFragmentBinding(Object _bindingComponent, View _root,
        int _localFieldCount, androidx.cardview.widget.CardView cardParent,
        android.widget.ImageView close, android.widget.LinearLayout closeLinear,
        android.widget.ListView navigationDrawerList, android.widget.TextView tvLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardParent = cardParent;
        this.close = close;
        this.closeLinear = closeLinear;
        this.navigationDrawerList = navigationDrawerList;
        this.tvLabel = tvLabel;
    }

    /**
     * An implementation must store the value in mTabBarItemDrawableColorPosition, since the getter
     * reads that field.
     */
    public abstract void setTabBarItemDrawableColorPosition(int TabBarItemDrawableColorPosition);

    public int getTabBarItemDrawableColorPosition() {
        // Returns the last stored value, or 0 if the setter was never called.
        return mTabBarItemDrawableColorPosition;
    }

    @NonNull
    public static BottomSheetLayoutFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BottomSheetLayoutFragmentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component and the given parent and attach flag.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BottomSheetLayoutFragmentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates this layout with the given component passed through unchanged.
        return ViewDataBinding.<BottomSheetLayoutFragmentBinding>inflateInternal(inflater, com.renlelix.common.R.layout.bottom_sheet_layout_fragment, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static BottomSheetLayoutFragmentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Inflates detached (null parent, attachToRoot false).
        return ViewDataBinding.<BottomSheetLayoutFragmentBinding>inflateInternal(inflater, com.renlelix.common.R.layout.bottom_sheet_layout_fragment, null, false, component);
    }

    /**
     * view must be the root of an inflated bottom_sheet_layout_fragment layout.
     */
    public static BottomSheetLayoutFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BottomSheetLayoutFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the binding found for this layout id on the view is of this type.
        return (BottomSheetLayoutFragmentBinding)bind(component, view, com.renlelix.common.R.layout.bottom_sheet_layout_fragment);
    }
}
