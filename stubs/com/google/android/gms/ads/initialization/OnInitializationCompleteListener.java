package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the AdMob SDK's OnInitializationCompleteListener (ad service, not rebuilt).
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
