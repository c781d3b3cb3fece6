/*
 * Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms:play-services-ads), which can't
 * be had for this build (the versions served lack the Ad Manager classes or their dependencies).
 * Plain: initialising the SDK does nothing, and no ad is ever loaded.
 * Compiled into the app (app/pom.xml lists stubs/com/google).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
