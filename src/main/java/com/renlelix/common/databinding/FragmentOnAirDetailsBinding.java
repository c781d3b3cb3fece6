/*
 * Abstract binding for fragment_on_air_details with seven typed view fields and two colour
 * variables. The concrete class implements the setters to mark views for recolouring. The static
 * inflate overloads reach that class through inflateInternal and the bind overloads through the
 * data-binding bind with this layout id. Both use the default binding component when none is
 * passed.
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
 * Typed handles to the views of fragment_on_air_details (ProgramDetailsFragment), plus the colours
 * from the app settings.
 */
public abstract class FragmentOnAirDetailsBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.button.MaterialButton btStart;

  @NonNull
  public final android.widget.ImageView imgClock;

  @NonNull
  public final android.widget.ImageView imgPodcast;

  @NonNull
  public final android.widget.ImageView imgSong;

  @NonNull
  public final android.widget.TextView tvDescription;

  @NonNull
  public final android.widget.TextView tvSongTitle;

  @NonNull
  public final android.widget.TextView tvTime;

  /**
   * The getters read these and the concrete setters write them; each is 0 until its setter runs.
   */
  @Bindable
  protected int mMainBackgroundColor;

  @Bindable
  protected int mMainTextColor;

  protected FragmentOnAirDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.button.MaterialButton btStart,
      android.widget.ImageView imgClock,
      android.widget.ImageView imgPodcast,
      android.widget.ImageView imgSong,
      android.widget.TextView tvDescription,
      android.widget.TextView tvSongTitle,
      android.widget.TextView tvTime) {
    // The base receives the count of observed fields; the views are assigned once and are final.
    super(_bindingComponent, _root, _localFieldCount);
    this.btStart = btStart;
    this.imgClock = imgClock;
    this.imgPodcast = imgPodcast;
    this.imgSong = imgSong;
    this.tvDescription = tvDescription;
    this.tvSongTitle = tvSongTitle;
    this.tvTime = tvTime;
  }

  /**
   * Setting a colour only schedules a rebind; the views change on the next binding pass.
   */
  public abstract void setMainBackgroundColor(int mainBackgroundColor);

  public int getMainBackgroundColor() {
    return mMainBackgroundColor;
  }

  public abstract void setMainTextColor(int mainTextColor);

  public int getMainTextColor() {
    return mMainTextColor;
  }

  @NonNull
  public static FragmentOnAirDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentOnAirDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnAirDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOnAirDetailsBinding>inflateInternal(inflater, R.layout.fragment_on_air_details, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentOnAirDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent: the root is inflated detached and without a container's layout parameters.
    return ViewDataBinding.<FragmentOnAirDetailsBinding>inflateInternal(inflater, R.layout.fragment_on_air_details, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_on_air_details layout.
   */
  public static FragmentOnAirDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOnAirDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view's layout must be fragment_on_air_details.
    return (FragmentOnAirDetailsBinding)bind(component, view, R.layout.fragment_on_air_details);
  }
}
