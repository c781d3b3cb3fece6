/*
 * Declares the typed view holder for the fragment_podcasts layout: one final reference per view,
 * two bindable int colors, and static factories that either inflate the layout or bind a view
 * already inflated from it. FragmentPodcastsBindingImpl implements the two color setters, which
 * write the protected fields that the getters here return. Each factory overload without a
 * component argument passes DataBindingUtil's default component.
 */
package com.renlelix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.renlelix.common.R;

public abstract class FragmentPodcastsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btStart;

  @NonNull
  public final TextView episodeStatusText;

  @NonNull
  public final ImageView imgClock;

  @NonNull
  public final ImageView imgDownload;

  @NonNull
  public final ImageView imgPodcast;

  @NonNull
  public final ImageView imgSong;

  @NonNull
  public final LinearLayout loutDuration;

  @NonNull
  public final LinearLayout loutNowPlaying;

  @NonNull
  public final LinearLayout loutTimeStamp;

  @NonNull
  public final RelativeLayout mainRelative;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final ProgressBar seekBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvSongTitle;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle1;

  /**
   * Written by the subclass setters and read when bindings execute. It stays 0 until a setter
   * runs, and 0 as an ARGB color is fully transparent.
   */
  @Bindable
  protected int mMainTextColor;

  @Bindable
  protected int mMainBackgroundColor;

  /**
   * Receives the views already resolved and cast by the subclass. _localFieldCount tells
   * ViewDataBinding how many observable fields the subclass tracks.
   */
  protected FragmentPodcastsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btStart, TextView episodeStatusText, ImageView imgClock, ImageView imgDownload,
      ImageView imgPodcast, ImageView imgSong, LinearLayout loutDuration,
      LinearLayout loutNowPlaying, LinearLayout loutTimeStamp, RelativeLayout mainRelative,
      NestedScrollView nestedScrollView, ViewPager2 pager, ProgressBar seekBar, TabLayout tabLayout,
      TextView tvDuration, TextView tvSongTitle, TextView tvTime, TextView tvTitle1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btStart = btStart;
    this.episodeStatusText = episodeStatusText;
    this.imgClock = imgClock;
    this.imgDownload = imgDownload;
    this.imgPodcast = imgPodcast;
    this.imgSong = imgSong;
    this.loutDuration = loutDuration;
    this.loutNowPlaying = loutNowPlaying;
    this.loutTimeStamp = loutTimeStamp;
    this.mainRelative = mainRelative;
    this.nestedScrollView = nestedScrollView;
    this.pager = pager;
    this.seekBar = seekBar;
    this.tabLayout = tabLayout;
    this.tvDuration = tvDuration;
    this.tvSongTitle = tvSongTitle;
    this.tvTime = tvTime;
    this.tvTitle1 = tvTitle1;
  }

  /**
   * FragmentPodcastsBindingImpl stores the value, sets a dirty bit and requests a rebind, so the
   * views change only on the next binding pass.
   */
  public abstract void setMainTextColor(int mainTextColor);

  /**
   * Returns the last value a setter stored, not a color read back from the views.
   */
  public int getMainTextColor() {
    return mMainTextColor;
  }

  /**
   * Implemented like the text color setter, with its own dirty bit.
   */
  public abstract void setMainBackgroundColor(int mainBackgroundColor);

  public int getMainBackgroundColor() {
    return mMainBackgroundColor;
  }

  /**
   * Inflates with no parent and without attaching, by going through the component overload below.
   */
  @NonNull
  public static FragmentPodcastsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attachToRoot is true the inflated layout is added to root. root may be null only when
   * attaching is not wanted.
   */
  @NonNull
  public static FragmentPodcastsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate path ends here or in the next overload, calling inflateInternal with the
   * fragment_podcasts layout id and passing the component through untyped.
   */
  @NonNull
  @Deprecated
  public static FragmentPodcastsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPodcastsBinding>inflateInternal(inflater, R.layout.fragment_podcasts, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentPodcastsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPodcastsBinding>inflateInternal(inflater, R.layout.fragment_podcasts, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_podcasts instead of inflating a new one.
   */
  public static FragmentPodcastsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPodcastsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPodcastsBinding)bind(component, view, R.layout.fragment_podcasts);
  }
}
