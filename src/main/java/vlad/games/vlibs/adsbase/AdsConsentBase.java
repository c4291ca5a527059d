package vlad.games.vlibs.adsbase;

import android.app.Activity;
import android.content.Context;

import vlad.games.vlibs.debugandroid.DebugAndroid;

/**
 * Base of the consent check: holds what the check needs and whether ads are non-personalized,
 * which every ad asks through AdBase.isNpa().
 */
public abstract class AdsConsentBase {

    public final DebugAndroid debug;
    public Context context = null;
    public Activity activity = null;
    public final boolean isDebugEEA;
    public final String[] testDevices;

    // Non-personalized until the stored consent allows personalized ads.
    private boolean npa = true;

    public AdsConsentBase(boolean debug, String TAG, boolean isDebugEEA, String[] testDevices, String[] publisherRestrictions) {
        this.debug = new DebugAndroid(debug, TAG);
        this.isDebugEEA = isDebugEEA;
        this.testDevices = testDevices;
    }

    /**
     * Must be called before initMobileAds and checkForConsent, which use context and activity.
     */
    public void init(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public abstract void initMobileAds();

    public abstract void checkForConsent();

    public void setPersonalizedAds() {
        debug.write("setPersonalizedAds()");
        // Ads read the new value through isNpa() when they make their next request.
        npa = false;
    }

    public void setNonPersonalizedAds() {
        debug.write("setNonPersonalizedAds()");
        npa = true;
    }

    public boolean isNpa() {
        return npa;
    }
}
