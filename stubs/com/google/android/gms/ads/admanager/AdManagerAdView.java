/*
 * Stand-in for Google Mobile Ads' AdManagerAdView (com.google.android.gms:play-services-ads), which
 * can't be had for this build. A plain, empty view: loadAd loads no ad, so the banner stays empty.
 * Compiled into the app (app/pom.xml lists stubs/com/google).
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class AdManagerAdView extends FrameLayout {
    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdManagerAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAd(AdManagerAdRequest request) {
    }
}
