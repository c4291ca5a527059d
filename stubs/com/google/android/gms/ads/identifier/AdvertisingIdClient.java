package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the AdMob SDK's AdvertisingIdClient (ad service, not rebuilt): there is no
 * advertising id service, so the lookup fails.
 */
public final class AdvertisingIdClient {
    private AdvertisingIdClient() {}

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("no advertising id service");
    }

    public abstract static class Info {
        public abstract String getId();

        public abstract boolean isLimitAdTrackingEnabled();
    }
}
