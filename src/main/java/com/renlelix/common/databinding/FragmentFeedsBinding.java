/*
 * Exposes the three views of fragment_feeds as typed fields. The static inflate and bind obtain
 * the concrete binding through ViewDataBinding with the default component, and the caller sets all
 * contents.
 */
package com.renlelix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.renlelix.common.R;

/**
 * Typed handles to the views of fragment_feeds (the Feeds tab): the list, the empty-result text
 * and the progress bar. It has no variables.
 */
public abstract class FragmentFeedsBinding extends ViewDataBinding {
  @NonNull
  public final TextView episodesListEmptyTv;

  @NonNull
  public final RecyclerView feedsRv;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Views arrive in field order from the subclass, and the field count goes straight to
   * ViewDataBinding.
   */
  protected FragmentFeedsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView episodesListEmptyTv, RecyclerView feedsRv, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.episodesListEmptyTv = episodesListEmptyTv;
    this.feedsRv = feedsRv;
    this.progressBar = progressBar;
  }

  @NonNull
  public static FragmentFeedsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters, and the caller adds the
    // returned root.
    return ViewDataBinding.<FragmentFeedsBinding>inflateInternal(inflater, R.layout.fragment_feeds, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentFeedsBinding bind(@NonNull View view) {
    // Only valid for the root of a fragment_feeds tree; the cast fails for views of other layouts.
    return (FragmentFeedsBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_feeds);
  }
}
