package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's AdListener (ad service, not rebuilt): the banner's events.
 */
public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdClosed() {}

    public void onAdFailedToLoad(LoadAdError err) {}

    public void onAdImpression() {}
}
