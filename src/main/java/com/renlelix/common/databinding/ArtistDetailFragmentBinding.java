/*
 * Declares typed view handles for artist_detail_fragment and the static entry points that produce
 * them. Both inflate overloads go straight to ViewDataBinding.inflateInternal with the default
 * component. The one-argument form is the same call with no parent and attachToRoot false. bind
 * looks up the binding of an existing root by layout id and casts it.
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
 * Typed handles to the views of artist_detail_fragment (ArtistDetailsFragment): photo, name, bio, events.
 */
public abstract class ArtistDetailFragmentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final android.widget.ImageView ivArtistImage;

  @NonNull
  public final android.view.View divider;

  @NonNull
  public final android.widget.TextView tvArtistTitle;

  @NonNull
  public final android.widget.TextView tvArtistDesc;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvEvents;

  @NonNull
  public final android.widget.TextView tvNoEvents;

  /**
   * The views arrive by position from a subclass, so the parameter order must match the argument
   * order it uses. Each field is assigned once here.
   */
  protected ArtistDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.ProgressBar progressBar
      , android.widget.ImageView ivArtistImage
      , android.view.View divider
      , android.widget.TextView tvArtistTitle
      , android.widget.TextView tvArtistDesc
      , androidx.recyclerview.widget.RecyclerView rvEvents
      , android.widget.TextView tvNoEvents
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.ivArtistImage = ivArtistImage;
    this.divider = divider;
    this.tvArtistTitle = tvArtistTitle;
    this.tvArtistDesc = tvArtistDesc;
    this.rvEvents = rvEvents;
    this.tvNoEvents = tvNoEvents;
  }

  @NonNull
  public static ArtistDetailFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot are handed to inflation unchanged. A null root with attachToRoot false
    // returns a detached view.
    return ViewDataBinding.<ArtistDetailFragmentBinding>inflateInternal(inflater, R.layout.artist_detail_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ArtistDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, so the caller must attach the returned root itself.
    return ViewDataBinding.<ArtistDetailFragmentBinding>inflateInternal(inflater, R.layout.artist_detail_fragment, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view must be the root of an inflated artist_detail_fragment layout.
   */
  public static ArtistDetailFragmentBinding bind(@NonNull View view) {
    // The cast assumes the binding found for this layout id on the view is an
    // ArtistDetailFragmentBinding.
    return (ArtistDetailFragmentBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.artist_detail_fragment);
  }
}
