package com.yandex.mobile.ads.banner;

import android.content.Context;

/**
 * Stand-in for the Yandex Mobile Ads SDK's BannerAdSize (ad service, not rebuilt): a sticky
 * banner as wide as asked, 50 dp high.
 */
public final class BannerAdSize {
    private final int height;

    private BannerAdSize(int height) {
        this.height = height;
    }

    public static BannerAdSize stickySize(Context context, int width) {
        // Width is ignored; Yandex sizes by it.
        return new BannerAdSize(50);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
