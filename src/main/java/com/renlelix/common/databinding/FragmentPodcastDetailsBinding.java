/*
 * Holds typed references to the 16 views of the fragment_podcast_details layout and three bindable
 * colour values. The protected constructor stores the views once. The colours are written through
 * abstract setters that a subclass implements. The getters return the protected fields, which only
 * code in this package or a subclass can write. There is a single inflate overload and a single
 * bind, and both use DataBindingUtil's default component.
 */
package com.renlelix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.renlelix.common.R;

/**
 * Typed handles to the views of fragment_podcast_details (one episode), plus the colour variables
 * of the app settings; FragmentPodcastDetailsBindingImpl applies them.
 */
public abstract class FragmentPodcastDetailsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btStart;

  @NonNull
  public final ImageView imgClock;

  @NonNull
  public final ImageView imgDownload;

  @NonNull
  public final ImageView imgDuration;

  @NonNull
  public final ImageView imgSong;

  @NonNull
  public final LinearLayout loutDownload;

  @NonNull
  public final LinearLayout loutDuration;

  @NonNull
  public final LinearLayout loutTimeStamp;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvFileSize;

  @NonNull
  public final TextView tvHour;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /** The accent colour as text ("#RRGGBB"). */
  @Bindable
  protected String mMainAccentColor;

  /** A colour int for the texts; 0 until a setter runs. */
  @Bindable
  protected int mMainTextColor;

  /** A colour int for the background; 0 until a setter runs. */
  @Bindable
  protected int mMainBackgroundColor;

  /** The order of the views is the order in which the subclass passes its bindings slots. */
  protected FragmentPodcastDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btStart, ImageView imgClock, ImageView imgDownload, ImageView imgDuration,
      ImageView imgSong, LinearLayout loutDownload, LinearLayout loutDuration,
      LinearLayout loutTimeStamp, TextView tvAuthor, TextView tvDescription, TextView tvDownload,
      TextView tvDuration, TextView tvFileSize, TextView tvHour, TextView tvTime, TextView tvTitle) {
    // The views are assigned in parameter order, so btStart must be the first view passed and
    // tvTitle the sixteenth and last.
    super(_bindingComponent, _root, _localFieldCount);
    this.btStart = btStart;
    this.imgClock = imgClock;
    this.imgDownload = imgDownload;
    this.imgDuration = imgDuration;
    this.imgSong = imgSong;
    this.loutDownload = loutDownload;
    this.loutDuration = loutDuration;
    this.loutTimeStamp = loutTimeStamp;
    this.tvAuthor = tvAuthor;
    this.tvDescription = tvDescription;
    this.tvDownload = tvDownload;
    this.tvDuration = tvDuration;
    this.tvFileSize = tvFileSize;
    this.tvHour = tvHour;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  /**
   * Abstract, so the subclass decides how the value is stored and applied; the annotation allows a
   * null string.
   */
  public abstract void setMainAccentColor(@Nullable String mainAccentColor);

  @Nullable
  public String getMainAccentColor() {
    return mMainAccentColor;
  }

  /**
   * Takes a packed ARGB colour int, so 0 means fully transparent.
   */
  public abstract void setMainTextColor(int mainTextColor);

  public int getMainTextColor() {
    return mMainTextColor;
  }

  /**
   * Like setMainTextColor, this takes an int colour; the getter below returns 0 until the field is
   * written.
   */
  public abstract void setMainBackgroundColor(int mainBackgroundColor);

  public int getMainBackgroundColor() {
    return mMainBackgroundColor;
  }

  @NonNull
  public static FragmentPodcastDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The only inflate overload: root may be null, and with attachToRoot true the inflated view is
    // added to root.
    return ViewDataBinding.<FragmentPodcastDetailsBinding>inflateInternal(inflater, R.layout.fragment_podcast_details, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentPodcastDetailsBinding bind(@NonNull View view) {
    // Wraps a view of this layout that is already inflated, using the default component, instead
    // of inflating anew.
    return (FragmentPodcastDetailsBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_podcast_details);
  }
}
