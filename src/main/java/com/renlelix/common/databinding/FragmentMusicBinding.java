/*
 * Abstract binding for the music layout. It holds the layout's fifteen views as final fields, plus
 * three colour variables that the subclass's setters store and bind. The getters only return the
 * stored ints. A colour change has to go through its setter or setVariable, so that the subclass
 * marks it dirty and rebinds. The static factories inflate or bind fragment_music through
 * ViewDataBinding with DataBindingUtil's default component, which creates the concrete subclass.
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
 * Typed handles to the views of fragment_music (MusicFragment, the song history), plus the colours from the app settings.
 */
public abstract class FragmentMusicBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView tvTitle1;

  @NonNull
  public final android.widget.LinearLayout stationInfoView;

  @NonNull
  public final android.widget.ImageView imgPodcast;

  @NonNull
  public final android.widget.TextView tvStationNameTitle;

  @NonNull
  public final com.renlelix.common.components.BorderedButton btStart;

  @NonNull
  public final android.widget.TextView statusProgram;

  @NonNull
  public final android.widget.ImageView imgSong;

  @NonNull
  public final android.widget.TextView tvSongTitle;

  @NonNull
  public final android.widget.TextView tvArtistTitle;

  @NonNull
  public final android.widget.TextView tvLikesCount;

  @NonNull
  public final android.widget.ImageView imgLike;

  @NonNull
  public final android.widget.ImageView imgDisLike;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final android.widget.TextView musicUnavailableText;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView listRecent;

  @Bindable
  protected int mMainBackgroundColor;

  /**
   * Applied by the subclass to the text of the station name, song, artist, likes count and
   * unavailable-music views.
   */
  @Bindable
  protected int mMainTextColor;

  /**
   * Only statusProgram's text uses this colour.
   */
  @Bindable
  protected int mMainAccentColor;

  /**
   * Called by the concrete subclass. The argument order must match the order in which it casts
   * binding slots 2 to 16.
   */
  protected FragmentMusicBinding(Object _bindingComponent, View _root, int _localFieldCount
      , android.widget.TextView tvTitle1
      , android.widget.LinearLayout stationInfoView
      , android.widget.ImageView imgPodcast
      , android.widget.TextView tvStationNameTitle
      , com.renlelix.common.components.BorderedButton btStart
      , android.widget.TextView statusProgram
      , android.widget.ImageView imgSong
      , android.widget.TextView tvSongTitle
      , android.widget.TextView tvArtistTitle
      , android.widget.TextView tvLikesCount
      , android.widget.ImageView imgLike
      , android.widget.ImageView imgDisLike
      , android.widget.ProgressBar progressBar
      , android.widget.TextView musicUnavailableText
      , androidx.recyclerview.widget.RecyclerView listRecent
      ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle1 = tvTitle1;
    this.stationInfoView = stationInfoView;
    this.imgPodcast = imgPodcast;
    this.tvStationNameTitle = tvStationNameTitle;
    this.btStart = btStart;
    this.statusProgram = statusProgram;
    this.imgSong = imgSong;
    this.tvSongTitle = tvSongTitle;
    this.tvArtistTitle = tvArtistTitle;
    this.tvLikesCount = tvLikesCount;
    this.imgLike = imgLike;
    this.imgDisLike = imgDisLike;
    this.progressBar = progressBar;
    this.musicUnavailableText = musicUnavailableText;
    this.listRecent = listRecent;
  }

  /**
   * Implemented in the subclass, which stores the value, sets a dirty bit and schedules a rebind.
   */
  public abstract void setMainBackgroundColor(int mainBackgroundColor);

  /**
   * Returns the last value set; the views show it only after the next binding pass.
   */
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

  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // All factories here pass the default component, since none takes a component argument.
    return ViewDataBinding.<FragmentMusicBinding>inflateInternal(inflater, R.layout.fragment_music, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and unattached; the caller adds the returned root view.
    return ViewDataBinding.<FragmentMusicBinding>inflateInternal(inflater, R.layout.fragment_music, null, false, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view must be the root of an inflated fragment_music layout.
   */
  public static FragmentMusicBinding bind(@NonNull View view) {
    // Ties an already inflated fragment_music root to its binding through the default component.
    return (FragmentMusicBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_music);
  }
}
