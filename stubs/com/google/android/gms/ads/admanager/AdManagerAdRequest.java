/*
 * Stand-in for Google Mobile Ads' AdManagerAdRequest (com.google.android.gms:play-services-ads),
 * which can't be had for this build. A plain request: it holds the custom targeting the app adds
 * (key -> value) and is handed to AdManagerAdView.loadAd, which loads no ad.
 * Compiled into the app (app/pom.xml lists stubs/com/google).
 */
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

public class AdManagerAdRequest {
    private final Bundle customTargeting;

    private AdManagerAdRequest(Builder builder) {
        customTargeting = new Bundle(builder.customTargeting);
    }

    public static class Builder {
        private final Bundle customTargeting = new Bundle();

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
