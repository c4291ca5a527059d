package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the AdMob SDK's AdView (ad service, not rebuilt): a plain view that serves no ads;
 * every load ends in onAdFailedToLoad with a no-fill error, as with no network.
 */
public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Fails at once, unlike AdMob's asynchronous load.
        if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {
        adListener = null;
    }
}
