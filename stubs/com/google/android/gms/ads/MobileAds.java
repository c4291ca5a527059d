package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

/**
 * Stand-in for the AdMob SDK's MobileAds (ad service, not rebuilt): initialization completes at
 * once with no mediation adapters.
 */
public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Completes at once, unlike AdMob's later callback.
        listener.onInitializationComplete(Collections::emptyMap);
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {}
}
