/*
 * Abstract binding for fragment_offline_mode that exposes its two text views as final fields.
 * inflate and bind return the concrete binding through the default binding component, and that
 * class fills the fields from the inflated views.
 */
package com.renlelix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renlelix.common.R;

/**
 * Typed handles to the views of fragment_offline_mode (the Offline screen): its text and the reload button. It has no variables.
 */
public abstract class FragmentOfflineModeBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvOffline;

  @NonNull
  public final android.widget.TextView tvReloadApp;

  protected FragmentOfflineModeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvOffline, android.widget.TextView tvReloadApp) {
    // The base receives the count of observed fields; the two views are assigned once and stay
    // fixed.
    super(_bindingComponent, _root, _localFieldCount);
    this.tvOffline = tvOffline;
    this.tvReloadApp = tvReloadApp;
  }

  @NonNull
  public static FragmentOfflineModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root supplies only layout parameters, and the caller adds the view
    // itself.
    return ViewDataBinding.<FragmentOfflineModeBinding>inflateInternal(inflater, R.layout.fragment_offline_mode, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentOfflineModeBinding bind(@NonNull View view) {
    // view must be the root of an inflated fragment_offline_mode layout, or the binding found will
    // not be of this type.
    return (FragmentOfflineModeBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_offline_mode);
  }
}
