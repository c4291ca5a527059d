package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for the AdMob SDK's AdRequest (ad service, not rebuilt): nothing is requested.
 */
public final class AdRequest {
    private AdRequest() {}

    public static final class Builder {
        /**
         * Drops the extras, unlike AdMob, which sends them.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
