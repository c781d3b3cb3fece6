/*
 * Gives typed access to four views of fragment_station_information and holds one bindable String,
 * mStationName, which a concrete subclass writes and binds. Callers set the name through the
 * abstract setStationName. In FragmentStationInformationBindingImpl that method stores the value
 * and schedules a rebind, while getStationName only returns the stored value. The static inflate
 * and bind overloads all reach ViewDataBinding.inflateInternal or bind with this layout's id, and
 * default the component to DataBindingUtil.getDefaultComponent().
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
 * Typed handles to the views of fragment_station_information (StationInformationFragment), plus the
 * station's name, shown as the title.
 */
public abstract class FragmentStationInformationBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.button.MaterialButton btStart;

  @NonNull
  public final android.widget.ImageView imgStation;

  @NonNull
  public final android.widget.TextView textAlert;

  @NonNull
  public final android.widget.TextView tvTitle1;

  @Bindable
  protected String mStationName;

  protected FragmentStationInformationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.button.MaterialButton btStart,
      android.widget.ImageView imgStation,
      android.widget.TextView textAlert,
      android.widget.TextView tvTitle1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btStart = btStart;
    this.imgStation = imgStation;
    this.textAlert = textAlert;
    this.tvTitle1 = tvTitle1;
  }

  /**
   * getStationName reads only mStationName, so implementations store the value there before
   * scheduling the rebind.
   */
  public abstract void setStationName(@Nullable String stationName);

  @Nullable
  public String getStationName() {
    return mStationName;
  }

  @NonNull
  public static FragmentStationInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the deprecated component overload with no parent. The root's layout_ attributes
    // therefore take effect only once it is added to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentStationInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStationInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // component is forwarded unchanged to inflateInternal together with the layout id. Every
    // inflate overload funnels into this call or the next one.
    return ViewDataBinding.<FragmentStationInformationBinding>inflateInternal(inflater, R.layout.fragment_station_information, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentStationInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentStationInformationBinding>inflateInternal(inflater, R.layout.fragment_station_information, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_station_information layout.
   */
  public static FragmentStationInformationBinding bind(@NonNull View view) {
    // Delegates to the two-argument bind with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStationInformationBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentStationInformationBinding)bind(component, view, R.layout.fragment_station_information);
  }
}
