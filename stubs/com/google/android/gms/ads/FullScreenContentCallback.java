package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's FullScreenContentCallback (ad service, not rebuilt): the events of
 * a shown full-screen ad.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}

    public void onAdShowedFullScreenContent() {}

    public void onAdImpression() {}
}
