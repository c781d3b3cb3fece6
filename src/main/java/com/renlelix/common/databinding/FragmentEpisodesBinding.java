/*
 * Exposes the sixteen views of fragment_episodes as typed fields and holds three colour variables:
 * two as colour ints and the accent as a string. Callers change colours through the abstract
 * setters, which the concrete subclass implements and which decide whether a rebind follows. The
 * getters just return the stored values. The static inflate and bind reach the layout through
 * ViewDataBinding with the default component.
 */
package com.renlelix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.renlelix.common.R;

/**
 * Typed handles to the views of fragment_episodes (one podcast's episodes), plus the colour
 * variables of the app settings. The concrete subclass decides when colour changes reach the views.
 */
public abstract class FragmentEpisodesBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btStart;

  @NonNull
  public final TextView episodeAuthor;

  @NonNull
  public final TextView episodeStatusText;

  @NonNull
  public final TextView episodesUnavailableTv;

  @NonNull
  public final ImageView imgClock;

  @NonNull
  public final ImageView imgDownload;

  @NonNull
  public final ImageView imgPodcast;

  @NonNull
  public final ImageView imgSong;

  @NonNull
  public final RecyclerView listRecent;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Typed as ProgressBar, so only ProgressBar methods are available on it without a cast.
   */
  @NonNull
  public final ProgressBar seekBar;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvSongTitle;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle1;

  /** A colour int for the texts; 0 until a setter runs. */
  @Bindable
  protected int mMainTextColor;

  /** A colour int for the background; 0 until a setter runs. */
  @Bindable
  protected int mMainBackgroundColor;

  /** The accent colour as text ("#RRGGBB"); the fragment tints its button and seek bar with it. */
  @Bindable
  protected String mMainAccentColor;

  /**
   * Views arrive in field order. The subclass pulls them from scattered slots, so it is the
   * argument order, not the slot number, that decides which field gets which view.
   */
  protected FragmentEpisodesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btStart, TextView episodeAuthor, TextView episodeStatusText,
      TextView episodesUnavailableTv, ImageView imgClock, ImageView imgDownload,
      ImageView imgPodcast, ImageView imgSong, RecyclerView listRecent,
      NestedScrollView nestedScrollView, ProgressBar progressBar, ProgressBar seekBar,
      TextView tvDuration, TextView tvSongTitle, TextView tvTime, TextView tvTitle1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btStart = btStart;
    this.episodeAuthor = episodeAuthor;
    this.episodeStatusText = episodeStatusText;
    this.episodesUnavailableTv = episodesUnavailableTv;
    this.imgClock = imgClock;
    this.imgDownload = imgDownload;
    this.imgPodcast = imgPodcast;
    this.imgSong = imgSong;
    this.listRecent = listRecent;
    this.nestedScrollView = nestedScrollView;
    this.progressBar = progressBar;
    this.seekBar = seekBar;
    this.tvDuration = tvDuration;
    this.tvSongTitle = tvSongTitle;
    this.tvTime = tvTime;
    this.tvTitle1 = tvTitle1;
  }

  /**
   * The subclass stores the int, marks the text-colour bit and schedules a rebind.
   */
  public abstract void setMainTextColor(int mainTextColor);

  public int getMainTextColor() {
    return mMainTextColor;
  }

  /**
   * The subclass marks its background bit, and the colour is set as the root scroll view's
   * background on the next pass.
   */
  public abstract void setMainBackgroundColor(int mainBackgroundColor);

  public int getMainBackgroundColor() {
    return mMainBackgroundColor;
  }

  /**
   * Unlike the two int setters, the subclass only stores this value and triggers no rebind.
   */
  public abstract void setMainAccentColor(@Nullable String mainAccentColor);

  @Nullable
  public String getMainAccentColor() {
    return mMainAccentColor;
  }

  @NonNull
  public static FragmentEpisodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root lends layout parameters only.
    return ViewDataBinding.<FragmentEpisodesBinding>inflateInternal(inflater, R.layout.fragment_episodes, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Valid only for the root of a fragment_episodes tree.
   */
  public static FragmentEpisodesBinding bind(@NonNull View view) {
    return (FragmentEpisodesBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_episodes);
  }
}
