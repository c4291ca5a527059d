/*
 * Loads and shows an AdMob full-screen interstitial ad under the same AdBase command protocol.
 * When the ad may be visible, init() builds two callbacks. The load callback stores the loaded
 * InterstitialAd, marks it prepared and attaches the content callback. The content callback ends a
 * show by calling doAfter(). requestNew() starts an asynchronous load through InterstitialAd.load.
 * On CMD_SHOW the sound is muted and the ad is shown. doAfter() then drops the ad, clears
 * prepared, restores sound and runs the container's callback; this also happens at once when no ad
 * is loaded.
 */
package vlad.games.vlibs.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import vlad.games.vlibs.adsbase.AdBase;
import vlad.games.vlibs.adsbase.AdsConsentBase;
import vlad.games.vlibs.adsbase.AdsContainer;

public class AdmobInterstitial extends AdBase {
    private static final String TAG = "--DEBUG-- AdmobInterstitial";

    /**
     * Set by onAdLoaded; cleared by doAfter() or CMD_DESTROY.
     */
    private InterstitialAd adInter = null;
    private InterstitialAdLoadCallback loadCallback = null;
    private FullScreenContentCallback contentDelegate = null;

    public AdmobInterstitial(boolean debug, String _sid,int _requestTimeoutSec, boolean visibility,
                             AdsConsentBase consent) {
        super(debug, TAG, _sid, _requestTimeoutSec, visibility, consent);
    }

    // Обработчик событий.
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CMD_PREPARE:     // подготовить.
                debug.write("handleMessage(), CMD_PREPARE");
                requestNew();
                break;
            case CMD_SHOW:     // показать
                debug.write("handleMessage(), CMD_SHOW");
                if (adInter != null) {
                    debug.write("   handleMessage(), CMD_SHOW, isLoaded()!!! showing...");

                    // Sound is muted before the ad is shown, and doAfter() unmutes it when the ad
                    // is dismissed or fails to show.
                    muteSound(true);
                    adInter.show(activity);
                }
                else {  // объявление не загружено
                    debug.write("   handleMessage(), CMD_SHOW, not loaded()");
                    // With no loaded ad, the container's callback still runs immediately, so the
                    // caller's follow-up action does not wait for an ad.
                    doAfter();
                }
                break;
            case CMD_DESTROY:
                debug.write("handleMessage(), CMD_DESTROY");
                // Dropping these references lets the ad and both callbacks be released.
                adInter = null;
                loadCallback = null;
                contentDelegate = null;
                break;
        }
    }

    // Инициализация.
    @Override
    public void init(AdsContainer _container, Context ctx, Activity act) {
        super.init(_container, ctx, act);

        if (visible) {
            // Обработка событий от конкретной рекламы, которая уже загружена.
            contentDelegate = new FullScreenContentCallback() {
                // Вызывается, когда пользователь закрывает показанное обьявление.
                @Override
                public void onAdDismissedFullScreenContent() {
                    debug.write("onAdDismissedFullScreenContent()");
                    doAfter();
                }

                // Вызывается, когда показ обьявления не удался.
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    debug.write("onAdFailedToShowFullScreenContent(), " +
                            "adError code:%s, adError string:%s",
                            adError.getCode(), adError.toString());
                    doAfter();
                }

                // Вызывается, когда конкретное обьявление показано.
                @Override
                public void onAdShowedFullScreenContent() {
                    debug.write("onAdShowedFullScreenContent()");
                }

                // Вызывается, когда показ обьявления зафиксирован.
                @Override
                public void onAdImpression() {
                    debug.write("onAdImpression(), показ засчитан!!!");
                }
            };

            // Обработка событий загрузки конкретной рекламы.
            loadCallback = new InterstitialAdLoadCallback() {
                // Вызывается, когда конкретное обьявление загружено.
                @Override
                public void onAdLoaded(InterstitialAd interAd) {
                    debug.write("onAdLoaded()");
                    adInter = interAd;

                    prepared =  true;
                    // The content callback is attached to each loaded ad, so dismissal and show
                    // failures of that ad reach doAfter().
                    adInter.setFullScreenContentCallback(contentDelegate);
                }

                // Вызывается, когда конкретное обьявление не загружено.
                @Override
                public void onAdFailedToLoad(LoadAdError err) {
                    debug.write("onAdFailedToLoad(), err.getCode():%s, err.toString():%s",
                            err.getCode(), err.toString());
                    prepared = false;
                    // The container is told about the failure, and prepared stays false so a later
                    // requestNew() may load again.
                    if (container != null)
                        container.prepareWhenFailed();
                }
            };
        }
    }

    // Завершение показа: сброс объявления и вызов колбэка контейнера.
    private void doAfter() {
        debug.write("doAfter()");
        adInter = null;
        // Resetting prepared lets requestNew() load a fresh ad for the next show.
        prepared = false;
        muteSound(false);
        if (container != null)
            container.executeCallback();
    }

    // Запрос нового обьявления.
    @Override
    public void requestNew() {
        if (!this.visible) return;  // даже не пытаюсь, если нельзя.

        // A load starts only while nothing is prepared and isTimeRequest() agrees; the result
        // arrives later through loadCallback.
        if (!prepared && isTimeRequest()) {
            debug.write("requestNew()");
            AdRequest.Builder builder = new AdRequest.Builder();

            try {
                if (isNpa()) {      // Показывать неперсонализированные рекламные объявления
                    debug.write("   requestNew(), Npa() true");
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    InterstitialAd.load(context, sid,
                            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build(), loadCallback);
                } else {            // Показывать персонализированные объявления
                    debug.write("   requestNew(), Npa() false");
                    InterstitialAd.load(context, sid, builder.build(), loadCallback);
                }
            }  catch (Exception e) {
                // Any exception from building or starting the load is only logged, and prepared is
                // left unchanged.
                debug.write("requestNew(), Exception:%s", e.toString());
            }
        }
    }
}
