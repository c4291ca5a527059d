package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

/**
 * Stand-in for the Yandex Mobile Ads SDK's InterstitialAd (ad service, not rebuilt): the stand-in
 * loader never loads one.
 */
public interface InterstitialAd {
    void setAdEventListener(InterstitialAdEventListener listener);

    void show(Activity activity);
}
