package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

/**
 * Stand-in for the Yandex Mobile Ads SDK's InterstitialAdLoader (ad service, not rebuilt): serves
 * no ads; every load ends in onAdFailedToLoad with a no-fill error, as with no network.
 */
public class InterstitialAdLoader {
    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {}

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration adRequestConfiguration) {
        // Fails at once; Yandex reports a load later.
        if (listener != null) listener.onAdFailedToLoad(new AdRequestError(4, "No fill."));
    }
}
