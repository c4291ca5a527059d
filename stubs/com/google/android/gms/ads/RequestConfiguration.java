package com.google.android.gms.ads;

import java.util.List;

/**
 * Stand-in for the AdMob SDK's RequestConfiguration (ad service, not rebuilt).
 */
public final class RequestConfiguration {
    private RequestConfiguration() {}

    public static final class Builder {
        /**
         * Ignores the ids, which AdMob keeps.
         */
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
