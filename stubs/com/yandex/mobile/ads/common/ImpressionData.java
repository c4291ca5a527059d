package com.yandex.mobile.ads.common;

/**
 * Stand-in for the Yandex Mobile Ads SDK's ImpressionData (ad service, not rebuilt).
 */
public interface ImpressionData {
}
