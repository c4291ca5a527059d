package com.yandex.mobile.ads.common;

/**
 * Stand-in for the Yandex Mobile Ads SDK's AdError (ad service, not rebuilt): the error of a
 * failed show.
 */
public final class AdError {
    private AdError() {}
}
