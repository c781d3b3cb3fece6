/*
 * Declares the typed view holder for the fragment_stations layout: final references to its views,
 * two bindable int colors, and static factories that inflate fragment_stations or bind a view
 * already inflated from it. The color setters are abstract, and the getters return whatever the
 * concrete binding stores in the protected fields. Overloads without a component argument use
 * DataBindingUtil's default component.
 */
package com.renlelix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.renlelix.common.components.TextViewWithOpenSansBold;

public abstract class FragmentStationsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btStart;

  @NonNull
  public final ImageView imgPodcast;

  @NonNull
  public final ImageView imgStation;

  @NonNull
  public final RecyclerView listStations;

  @NonNull
  public final LinearLayout loutNowPlaying;

  /**
   * The layout's NestedScrollView. It is separate from the View passed to the constructor as _root
   * and from the ViewGroup parameter of inflate.
   */
  @NonNull
  public final NestedScrollView root;

  @NonNull
  public final RelativeLayout stationsHeader;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvNoStations;

  @NonNull
  public final TextView tvStationTitle;

  /**
   * Stays 0, which is transparent as an ARGB color, until a concrete setter stores a value.
   */
  @Bindable
  protected int mMainTextColor;

  @Bindable
  protected int mMainBackgroundColor;

  /**
   * Typed as the project's TextViewWithOpenSansBold, so callers can use it as that type without
   * casting.
   */
  @NonNull
  public final TextViewWithOpenSansBold tvTitle1;

  /**
   * Receives views that the concrete binding has already mapped and cast. _localFieldCount is the
   * number of observable fields it tracks.
   */
  protected FragmentStationsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btStart, ImageView imgPodcast, ImageView imgStation,
      RecyclerView listStations, LinearLayout loutNowPlaying, NestedScrollView root,
      RelativeLayout stationsHeader, TextView tvDescription, TextView tvNoStations,
      TextView tvStationTitle, TextViewWithOpenSansBold tvTitle1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btStart = btStart;
    this.imgPodcast = imgPodcast;
    this.imgStation = imgStation;
    this.listStations = listStations;
    this.loutNowPlaying = loutNowPlaying;
    this.root = root;
    this.stationsHeader = stationsHeader;
    this.tvDescription = tvDescription;
    this.tvNoStations = tvNoStations;
    this.tvStationTitle = tvStationTitle;
    this.tvTitle1 = tvTitle1;
  }

  /**
   * Left to the concrete binding. The getters below only return the stored field, not what the
   * views currently show.
   */
  public abstract void setMainTextColor(int mainTextColor);

  public int getMainTextColor() {
    return mMainTextColor;
  }

  public abstract void setMainBackgroundColor(int mainBackgroundColor);

  public int getMainBackgroundColor() {
    return mMainBackgroundColor;
  }

  /**
   * Inflates with no parent and without attaching, through the component overload.
   */
  @NonNull
  public static FragmentStationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the layout is added to root, and root may be null only when not
   * attaching.
   */
  @NonNull
  public static FragmentStationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The inflate overloads end here or in the next one, calling inflateInternal with the
   * fragment_stations layout id.
   */
  @NonNull
  @Deprecated
  public static FragmentStationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStationsBinding>inflateInternal(inflater, R.layout.fragment_stations, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentStationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentStationsBinding>inflateInternal(inflater, R.layout.fragment_stations, null, false, component);
  }

  /**
   * Wraps an existing view instead of inflating, using the default component.
   */
  public static FragmentStationsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * ViewDataBinding.bind resolves the binding by the fragment_stations layout id. The cast holds
   * only for a view inflated from that layout.
   */
  @Deprecated
  public static FragmentStationsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentStationsBinding)bind(component, view, R.layout.fragment_stations);
  }
}
