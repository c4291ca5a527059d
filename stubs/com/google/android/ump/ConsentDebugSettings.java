/*
 * Builds empty settings, ignoring test devices and geography, unlike UMP.
 */
package com.google.android.ump;

import android.content.Context;

/**
 * Stand-in for the UMP SDK's ConsentDebugSettings (consent service, not rebuilt).
 */
public final class ConsentDebugSettings {
    private ConsentDebugSettings() {}

    public interface DebugGeography {
        int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static final class Builder {
        public Builder(Context context) {}

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public Builder setDebugGeography(int debugGeography) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
