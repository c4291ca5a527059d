package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

/**
 * Stand-in for the Yandex Mobile Ads SDK's BannerAdView (ad service, not rebuilt): a plain view
 * that serves no ads; every load ends in onAdFailedToLoad with a no-fill error, as with no network.
 */
public class BannerAdView extends View {
    private BannerAdEventListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {}

    public void setAdSize(BannerAdSize adSize) {}

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        // Fails at once; Yandex reports a load asynchronously.
        if (listener != null) listener.onAdFailedToLoad(new AdRequestError(4, "No fill."));
    }

    public void destroy() {
        listener = null;
    }
}
