/*
 * Abstract binding for fragment_on_air. It holds the eight views the concrete class passes in and
 * six bindable variables with their getters. Its abstract setters are implemented by the concrete
 * class, which marks views for rebinding. Every static inflate overload ends in inflateInternal,
 * and every bind overload in the data-binding bind with this layout id. Overloads that take no
 * component use the default binding component.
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

import com.renlelix.common.R;

/**
 * Typed handles to the views of fragment_on_air (OnAirFragment), plus the colours from the app
 * settings, the station (its name under the heading) and the program on air (its name and hours).
 */
public abstract class FragmentOnAirBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.button.MaterialButton btStart;

  @NonNull
  public final android.widget.ImageView imgClock;

  @NonNull
  public final android.widget.ImageView imgPodcast;

  @NonNull
  public final android.widget.ImageView imgSong;

  @NonNull
  public final android.widget.TextView programName;

  @NonNull
  public final android.widget.TextView tvOnAirNow;

  @NonNull
  public final android.widget.TextView tvProgramName;

  @NonNull
  public final android.widget.TextView tvTime;

  /**
   * The getters read these fields and the concrete setters write them. Before any setter runs, a
   * getter returns 0 for a colour and null for the others.
   */
  @Bindable
  protected int mMainBackgroundColor;

  @Bindable
  protected int mMainTextColor;

  @Bindable
  protected int mMainAccentColor;

  @Bindable
  protected String mStationName;

  /**
   * The concrete setter only stores this value; no view is bound from it.
   */
  @Bindable
  protected com.renlelix.common.models.Players mPlayers;

  /**
   * Its program name and start and end times fill two of the texts.
   */
  @Bindable
  protected com.renlelix.common.models.ProgramInfo mProgram;

  protected FragmentOnAirBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.button.MaterialButton btStart,
      android.widget.ImageView imgClock,
      android.widget.ImageView imgPodcast,
      android.widget.ImageView imgSong,
      android.widget.TextView programName,
      android.widget.TextView tvOnAirNow,
      android.widget.TextView tvProgramName,
      android.widget.TextView tvTime) {
    // Each view field is assigned once, here, from the casts the concrete class makes.
    super(_bindingComponent, _root, _localFieldCount);
    this.btStart = btStart;
    this.imgClock = imgClock;
    this.imgPodcast = imgPodcast;
    this.imgSong = imgSong;
    this.programName = programName;
    this.tvOnAirNow = tvOnAirNow;
    this.tvProgramName = tvProgramName;
    this.tvTime = tvTime;
  }

  /**
   * Each concrete setter except setPlayers also sets its dirty bit and schedules a rebind, so the
   * views change on the next pass, not at once.
   */
  public abstract void setMainBackgroundColor(int mainBackgroundColor);

  public int getMainBackgroundColor() {
    return mMainBackgroundColor;
  }

  public abstract void setMainTextColor(int mainTextColor);

  public int getMainTextColor() {
    return mMainTextColor;
  }

  public abstract void setMainAccentColor(int mainAccentColor);

  public int getMainAccentColor() {
    return mMainAccentColor;
  }

  public abstract void setStationName(@Nullable String stationName);

  @Nullable
  public String getStationName() {
    return mStationName;
  }

  public abstract void setPlayers(@Nullable com.renlelix.common.models.Players players);

  @Nullable
  public com.renlelix.common.models.Players getPlayers() {
    return mPlayers;
  }

  public abstract void setProgram(@Nullable com.renlelix.common.models.ProgramInfo program);

  @Nullable
  public com.renlelix.common.models.ProgramInfo getProgram() {
    return mProgram;
  }

  @NonNull
  public static FragmentOnAirBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent inflates the root detached and without a container's layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentOnAirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnAirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component object is handed to inflateInternal unchanged and may be null.
    return ViewDataBinding.<FragmentOnAirBinding>inflateInternal(inflater, R.layout.fragment_on_air, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentOnAirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentOnAirBinding>inflateInternal(inflater, R.layout.fragment_on_air, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_on_air layout.
   */
  public static FragmentOnAirBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOnAirBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view's layout must be fragment_on_air.
    return (FragmentOnAirBinding)bind(component, view, R.layout.fragment_on_air);
  }
}
