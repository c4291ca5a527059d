package com.yandex.mobile.ads.common;

/**
 * Stand-in for the Yandex Mobile Ads SDK's AdRequestConfiguration (ad service, not rebuilt).
 */
public final class AdRequestConfiguration {
    private AdRequestConfiguration() {}

    public static final class Builder {
        public Builder(String adUnitId) {}

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration();
        }
    }
}
