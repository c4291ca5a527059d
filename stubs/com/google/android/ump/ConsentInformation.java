package com.google.android.ump;

import android.app.Activity;

/**
 * Stand-in for the UMP SDK's ConsentInformation (consent service, not rebuilt): an update always
 * succeeds and asks for no form; ads may be requested once updated, until reset.
 */
public final class ConsentInformation {
    private boolean updated = false;

    ConsentInformation() {}

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // Succeeds at once; UMP first asks its server.
        updated = true;
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return updated;
    }

    public void reset() {
        updated = false;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
