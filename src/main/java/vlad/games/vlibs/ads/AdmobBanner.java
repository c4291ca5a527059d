/*
 * Wraps an AdMob banner view driven by AdBase commands. When the ad is allowed to be visible,
 * init() builds the AdView and its RelativeLayout container. handleMessage() reacts to the CMD_
 * commands by requesting, showing, hiding, pausing, resuming or destroying the view. requestNew()
 * sends a load request, with or without the non-personalized flag. The listener sets the shared
 * prepared flag on success, or clears it and asks the AdsContainer to handle the failure. The
 * banner stays hidden after each request until a CMD_SHOW arrives.
 */
package vlad.games.vlibs.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import vlad.games.vlibs.adsbase.AdBase;
import vlad.games.vlibs.adsbase.AdsConsentBase;
import vlad.games.vlibs.adsbase.AdsContainer;

public class AdmobBanner extends AdBase {
    private static final String TAG = "--DEBUG-- AdmobBanner";

    /**
     * The three fixed sizes map to the matching AdSize constants, while ADAPTIVE_BANNER is
     * computed from the screen width in calculateAdaptiveBanner().
     */
    public enum BannerSize {
        BANNER,
        LARGE_BANNER,
        FULL_BANNER,
        ADAPTIVE_BANNER          // размер адаптивный BANNER
    }

    // Максимально допустимая доля высоты экрана под баннер.
    private static final float MAX_HEIGHT_PERCENT = 0.151f;
    /**
     * Layout rules used when the AdView is placed inside adContainer; they are supplied by the
     * caller.
     */
    private final RelativeLayout.LayoutParams adParams;
    private AdView adView = null;
    private RelativeLayout adContainer;
    private final BannerSize bannerSize;

    public AdmobBanner(boolean debug, String _sid, int _requestTimeoutSec, boolean visibility,
                       BannerSize size, RelativeLayout.LayoutParams params, AdsConsentBase consent)
    {
        super(debug, TAG, _sid, _requestTimeoutSec, visibility, consent);
        adParams = params;
        adContainer = null;
        bannerSize  = size;
    }

    // Получение сообщения для выполнения действий с баннером.
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CMD_PREPARE:     // подготовить.
                debug.write("handleMessage(), CMD_PREPARE");
                requestNew();
                break;
            case CMD_SHOW:     // показать.
                // The show, hide, pause and resume branches do nothing while adView is null, which
                // holds before init() or when visible was false at init() time. CMD_SHOW also
                // resumes the view that CMD_HIDE paused.
                if (adView != null) {
                    debug.write("handleMessage(), CMD_SHOW");
                    adView.resume();
                    adView.setVisibility(View.VISIBLE);
                    if (adContainer != null)
                        adContainer.setVisibility(View.VISIBLE);
                }
                break;
            case CMD_HIDE:     // скрыть.
                if (adView != null) {
                    debug.write("handleMessage(), CMD_HIDE");
                    adView.pause();
                    adView.setVisibility(View.GONE);
                    if (adContainer != null)
                        adContainer.setVisibility(View.GONE);
                }
                break;
            case CMD_RESUME:     // Возобновление.
                if (adView != null)
                    adView.resume();
                break;
            case CMD_PAUSE:     // Пауза.
                if (adView != null)
                    adView.pause();
                break;
            case CMD_DESTROY:
                debug.write("handleMessage(), CMD_DESTROY");
                if (adView != null)
                    adView.destroy();
                break;
        }
    }

    // Получение контейнера на основании которого создаётся баннер.
    public RelativeLayout getAdView() {
        if (adContainer == null)
            return new RelativeLayout(context);     // пустышечка
        return adContainer;
    }

    // Создание баннера.
    @Override
    public void init(AdsContainer _container, Context ctx, Activity act) {
        super.init(_container, ctx, act);

        if (visible) {
            // Создание нужных размеров баннера.
            adView = new AdView(this.context);
            final AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.setAdUnitId(sid);
            // The banner starts hidden and becomes visible only on CMD_SHOW.
            adView.setVisibility(View.GONE);
            adView.setBackgroundColor(Color.TRANSPARENT);

            adContainer = new RelativeLayout(ctx);
            adContainer.addView(adView, adParams);

            // Обработка событий от баннера.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    debug.write("onAdLoaded()");

                    // A load can finish after the activity has been destroyed; in that case the
                    // view is destroyed to release it.
                    if (activity.isDestroyed() && adView != null) {
                        // Активность уничтожена, баннер больше не нужен.
                        debug.write("onAdLoaded(), destroyed activity...");
                        adView.destroy();
                    }

                    prepared = true;
                }

                @Override
                public void onAdClosed() {
                    debug.write("onAdClosed()");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError err) {
                    debug.write("onAdFailedToLoad(), err.getCode():%s, err.toString():%s",
                            err.getCode(), err.toString());
                    // Clearing prepared lets a later requestNew() try again once isTimeRequest()
                    // allows it; the container decides when that call happens.
                    prepared = false;
                    if (container != null)
                        container.prepareWhenFailed();
                }

                @Override
                public void onAdImpression() {
                    debug.write("onAdImpression(), показ засчитан!!!");
                }
            });
        }
    }

    // Расчёт размеров баннера.
    private AdSize getAdSize() {
        switch (bannerSize) {
            case BANNER:
                return AdSize.BANNER;
            case FULL_BANNER:
                return AdSize.FULL_BANNER;
            case LARGE_BANNER:
                return AdSize.LARGE_BANNER;
            case ADAPTIVE_BANNER:
                return calculateAdaptiveBanner();
            default:
                return AdSize.BANNER;
        }
    }

    // Вычисление адаптированного под размер экрана баннера.
    private AdSize calculateAdaptiveBanner() {
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Example: a screen 1080 px wide at density 2.625 gives adWidth 411 dp. With a height of
        // 2340 px, maxHeight is 2340 × 0.151 = 353.34 px.
        float widthPixels = outMetrics.widthPixels;
        float density  = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        float maxHeight = outMetrics.heightPixels * MAX_HEIGHT_PERCENT;

        // Адаптивный размер баннера для текущей ориентации
        AdSize ret = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        float heightBanner = ret.getHeightInPixels(context);
        debug.write("calculateAdaptiveBanner(), widthPixels:%s, heightPixels:%s, " +
                "density:%s, adWidth:%s, densityDpi:%s, maxHeight:%s",
                widthPixels, outMetrics.heightPixels, density, adWidth, outMetrics.densityDpi, maxHeight);
        debug.write("   calculateAdaptiveBanner(), AdSize, ret.getWidth():%s, ret.getHeight():%s, " +
                "ret.getWidthInPixels(ctx):%s, heightBanner in pixels:%s",
                ret.getWidth(), ret.getHeight(), ret.getWidthInPixels(context), heightBanner);
        // Falls back to the fixed BANNER size when the SDK returns INVALID or when the adaptive
        // height in pixels would exceed 15.1% of the screen height.
        if (ret == AdSize.INVALID || heightBanner > maxHeight) {
            debug.write("   calculateAdaptiveBanner(), switched to AdSize.BANNER...");
            ret = AdSize.BANNER;
        }
        return ret;
    }

    // Заказ баннера, если наступило время.
    @Override
    public void requestNew() {
        if (this.visible) {     // даже не пытаюсь, если нельзя.
            // A new load is sent only while no ad is prepared and isTimeRequest() agrees, so a
            // loaded banner is not reloaded until a failure clears prepared.
            if (!prepared && isTimeRequest()) {
                debug.write("requestNew()");
                AdRequest.Builder builder = new AdRequest.Builder();
                try {
                    if (isNpa()) {  // Отключение персональной рекламы
                        debug.write("   requestNew(), Npa() true");
                        Bundle extras = new Bundle();
                        // The npa extra with value "1" asks AdMob for non-personalized ads
                        // whenever isNpa() reports true.
                        extras.putString("npa", "1");
                        adView.loadAd(builder
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build());
                    } else {        // Показывать персонализированные объявления
                        debug.write("   requestNew(), Npa() false");
                        adView.loadAd(builder.build());
                    }
                } catch (Exception e) {
                    // If loadAd throws, prepared stays false, so a later request can retry.
                    prepared = false;
                    debug.write("requestNew(), Exception:%s", e.toString());
                }

                // Each request hides both the banner and its container, so the banner appears
                // again only on the next CMD_SHOW.
                if (adView != null)
                    adView.setVisibility(View.GONE);
                if (adContainer != null)
                    adContainer.setVisibility(View.GONE);
            }
        }
    }
}
