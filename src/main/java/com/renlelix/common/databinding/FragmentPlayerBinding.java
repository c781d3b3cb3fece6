/*
 * Exposes typed references to the 27 views of the fragment_player layout, plus the static ways to
 * get them. A subclass constructor passes each view to the protected constructor, which stores it
 * in a final field, so callers reach views as fields rather than through lookups. Every inflate
 * overload ends in ViewDataBinding.inflateInternal with R.layout.fragment_player. The overloads
 * without a component argument use DataBindingUtil's default component. bind does the same for a
 * view that is already inflated and casts the result to this type.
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
 * Typed handles to the views of fragment_player (PlayerFragment, the now-playing panel). It has no
 * variables: the fragment sets every view itself.
 */
public abstract class FragmentPlayerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imageSong;

  @NonNull
  public final android.widget.ImageView imgBack10;

  @NonNull
  public final android.widget.ImageView imgDisLike;

  @NonNull
  public final android.widget.ImageView imgDown;

  @NonNull
  public final android.widget.ImageView imgForward10;

  @NonNull
  public final android.widget.ImageView imgLike;

  @NonNull
  public final android.widget.ImageView imgMenu;

  @NonNull
  public final android.widget.ImageView imgNext;

  @NonNull
  public final android.widget.ImageView imgPlay;

  @NonNull
  public final android.widget.ImageView imgPlayer;

  @NonNull
  public final android.widget.ImageView imgPrevious;

  @NonNull
  public final android.widget.ImageView ivBottomPlay;

  @NonNull
  public final android.widget.TextView menuAdUrl;

  @NonNull
  public final android.widget.TextView menuArtist;

  @NonNull
  public final android.widget.TextView menuEpisodeInfo;

  /**
   * This is the only LinearLayout among the fields; it is the 16th view parameter, between the
   * menu TextViews.
   */
  @NonNull
  public final android.widget.LinearLayout menuOptions;

  @NonNull
  public final android.widget.TextView menuProgramInfo;

  @NonNull
  public final android.widget.TextView menuSong;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final android.widget.SeekBar seekBar;

  @NonNull
  public final android.widget.TextView tvArtist;

  @NonNull
  public final android.widget.TextView tvArtistTitle;

  @NonNull
  public final android.widget.TextView tvLikesCount;

  @NonNull
  public final android.widget.TextView tvNowPlaying;

  @NonNull
  public final android.widget.TextView tvPlayerTitle;

  @NonNull
  public final android.widget.TextView tvSong;

  @NonNull
  public final android.widget.TextView tvSongTitle;

  /**
   * Views arrive in the fixed order of this parameter list, so a subclass must pass slot n as the
   * n-th view to keep each field on the right widget; for example, imgPlay is 9th.
   * _localFieldCount is the number of observable fields the binding watches.
   */
  protected FragmentPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView imageSong,
      android.widget.ImageView imgBack10,
      android.widget.ImageView imgDisLike,
      android.widget.ImageView imgDown,
      android.widget.ImageView imgForward10,
      android.widget.ImageView imgLike,
      android.widget.ImageView imgMenu,
      android.widget.ImageView imgNext,
      android.widget.ImageView imgPlay,
      android.widget.ImageView imgPlayer,
      android.widget.ImageView imgPrevious,
      android.widget.ImageView ivBottomPlay,
      android.widget.TextView menuAdUrl,
      android.widget.TextView menuArtist,
      android.widget.TextView menuEpisodeInfo,
      android.widget.LinearLayout menuOptions,
      android.widget.TextView menuProgramInfo,
      android.widget.TextView menuSong,
      android.widget.ProgressBar progressBar,
      android.widget.SeekBar seekBar,
      android.widget.TextView tvArtist,
      android.widget.TextView tvArtistTitle,
      android.widget.TextView tvLikesCount,
      android.widget.TextView tvNowPlaying,
      android.widget.TextView tvPlayerTitle,
      android.widget.TextView tvSong,
      android.widget.TextView tvSongTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageSong = imageSong;
    this.imgBack10 = imgBack10;
    this.imgDisLike = imgDisLike;
    this.imgDown = imgDown;
    this.imgForward10 = imgForward10;
    this.imgLike = imgLike;
    this.imgMenu = imgMenu;
    this.imgNext = imgNext;
    this.imgPlay = imgPlay;
    this.imgPlayer = imgPlayer;
    this.imgPrevious = imgPrevious;
    this.ivBottomPlay = ivBottomPlay;
    this.menuAdUrl = menuAdUrl;
    this.menuArtist = menuArtist;
    this.menuEpisodeInfo = menuEpisodeInfo;
    this.menuOptions = menuOptions;
    this.menuProgramInfo = menuProgramInfo;
    this.menuSong = menuSong;
    this.progressBar = progressBar;
    this.seekBar = seekBar;
    this.tvArtist = tvArtist;
    this.tvArtistTitle = tvArtistTitle;
    this.tvLikesCount = tvLikesCount;
    this.tvNowPlaying = tvNowPlaying;
    this.tvPlayerTitle = tvPlayerTitle;
    this.tvSong = tvSong;
    this.tvSongTitle = tvSongTitle;
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the deprecated two-argument overload with the default component, so the view gets
    // no parent and is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root and attachToRoot false, LayoutInflater uses root only for the new
    // view's layout parameters; with true, the view is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both deprecated overloads pass the layout id and the caller's component straight to
    // inflateInternal; a null component is passed on unchanged.
    return ViewDataBinding.<FragmentPlayerBinding>inflateInternal(inflater, R.layout.fragment_player, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false creates the view detached, with no layout parameters from a parent.
    return ViewDataBinding.<FragmentPlayerBinding>inflateInternal(inflater, R.layout.fragment_player, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_player layout.
   */
  public static FragmentPlayerBinding bind(@NonNull View view) {
    // Uses the default component and leaves the work to the two-argument overload.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so the base bind builds the fragment_player binding over the existing
    // view tree instead of inflating a new one.
    return (FragmentPlayerBinding)bind(component, view, R.layout.fragment_player);
  }
}
