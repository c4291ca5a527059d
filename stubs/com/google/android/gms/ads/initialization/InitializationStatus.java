package com.google.android.gms.ads.initialization;

import java.util.Map;

/**
 * Stand-in for the AdMob SDK's InitializationStatus (ad service, not rebuilt): the mediation
 * adapters by name.
 */
public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
