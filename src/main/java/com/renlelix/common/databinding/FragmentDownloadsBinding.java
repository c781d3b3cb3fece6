/*
 * Gives code direct, typed access to the six views of fragment_downloads. The static methods
 * obtain the concrete binding via ViewDataBinding with the default component, either by inflating
 * the layout or by binding an existing root. Since the layout declares no variables, the caller
 * fills the texts and the list adapter itself.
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
 * Typed handles to the views of fragment_downloads (the Downloads tab): the list, the empty text and the storage figures. It has no variables.
 */
public abstract class FragmentDownloadsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView appNameTv;

  @NonNull
  public final android.widget.TextView appSizeTv;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView downloadsRv;

  @NonNull
  public final android.widget.TextView episodesListEmptyTv;

  @NonNull
  public final android.widget.TextView freeSpaceTv;

  @NonNull
  public final android.widget.TextView internalStorageUsedTv;

  /**
   * Receives the views in slot order from the subclass; the field count is passed straight through
   * to ViewDataBinding.
   */
  protected FragmentDownloadsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView appNameTv, android.widget.TextView appSizeTv, androidx.recyclerview.widget.RecyclerView downloadsRv, android.widget.TextView episodesListEmptyTv, android.widget.TextView freeSpaceTv, android.widget.TextView internalStorageUsedTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appNameTv = appNameTv;
    this.appSizeTv = appSizeTv;
    this.downloadsRv = downloadsRv;
    this.episodesListEmptyTv = episodesListEmptyTv;
    this.freeSpaceTv = freeSpaceTv;
    this.internalStorageUsedTv = internalStorageUsedTv;
  }

  @NonNull
  public static FragmentDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the parent only lends layout parameters, and the caller adds the
    // returned root itself.
    return ViewDataBinding.<FragmentDownloadsBinding>inflateInternal(inflater, R.layout.fragment_downloads, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only for a view inflated from fragment_downloads; other layouts resolve to
   * other binding classes.
   */
  public static FragmentDownloadsBinding bind(@NonNull View view) {
    return (FragmentDownloadsBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_downloads);
  }
}
