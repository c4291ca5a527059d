package com.google.android.ump;

/**
 * Stand-in for the UMP SDK's ConsentRequestParameters (consent service, not rebuilt).
 */
public final class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static final class Builder {
        public Builder setConsentDebugSettings(ConsentDebugSettings consentDebugSettings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
