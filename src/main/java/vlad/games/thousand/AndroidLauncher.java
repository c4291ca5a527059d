/*
 * Hosts the game on Android, with this activity serving as its platform. onCreate builds the game
 * and starts the consent check, then puts two AdMob-then-Yandex ads into each of two containers:
 * banners, and interstitials that run game::showMainMenu. The one consent object is handed to all
 * four ads. The game view and both banner views go into one RelativeLayout. Lifecycle events reach
 * both containers, and each PlatformInterface call maps onto a container, finish, the log or the
 * debug mail helper.
 */
package vlad.games.thousand;

import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.util.Locale;

import vlad.games.vlibs.ads.AdmobBanner;
import vlad.games.vlibs.ads.AdmobInterstitial;
import vlad.games.vlibs.ads.AdsConsent;
import vlad.games.vlibs.adsbase.AdsContainer;
import vlad.games.vlibs.adsyandex.AdsBannerYandex;
import vlad.games.vlibs.adsyandex.AdsInterstitialYandex;
import vlad.games.vlibs.debugandroid.DebugAndroid;

// Старт на Android: игра с баннерами под ней, согласие на рекламу, реклама и вызовы платформы.
public class AndroidLauncher extends AndroidApplication implements PlatformInterface {
    private static final String TAG = "__DEBUG__ AndroidLauncher";
    /**
     * The helper is active only in debug builds; sendDebugEmail relies on it to mail the session
     * file.
     */
    private final DebugAndroid debug = new DebugAndroid(BuildConfig.DEBUG, TAG);

    private static final int REQUEST_TIMEOUT = 30;          // сек. между запросами одной рекламы
    private static final int NETWORK_ERROR_TIMEOUT = 60;    // сек. до нового круга, когда вся реклама не загрузилась
    private static final int INTERSTITIAL_TIMEOUT = 60;     // сек. между показами межстраничной рекламы
    private static final String DEBUG_EMAIL = "debug@example.com";

    /**
     * These four fields are set only in onCreate, and the lifecycle and platform methods below all
     * assume it has run.
     */
    ThousandGame game;
    AdsConsent adsConsent;
    AdsContainer banners;
    AdsContainer interstitials;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity passes itself as the platform; the desktop launcher passes null and false
        // here instead.
        game = new ThousandGame(this, BuildConfig.VERSION_NAME, true);

        adsConsent = new AdsConsent(BuildConfig.DEBUG, false, null, null);
        // init must come first, because initMobileAds and checkForConsent read the context and
        // activity it stores.
        adsConsent.init(this, this);
        adsConsent.initMobileAds();
        adsConsent.checkForConsent();

        // Each banner gets its own LayoutParams from bannerParams, so the two views never share
        // one params object.
        AdmobBanner admobBanner = new AdmobBanner(BuildConfig.DEBUG, "admob-banner", REQUEST_TIMEOUT, true,
                AdmobBanner.BannerSize.BANNER, bannerParams(), adsConsent);
        AdsBannerYandex yandexBanner = new AdsBannerYandex(BuildConfig.DEBUG, "yandex-banner", REQUEST_TIMEOUT, true,
                AdsBannerYandex.BannerSize.BANNER_320x50, bannerParams(), adsConsent);
        // Banners get 0 where interstitials get INTERSTITIAL_TIMEOUT, and they have no callback;
        // each container holds AdMob first, then Yandex, in the order added.
        banners = new AdsContainer(BuildConfig.DEBUG, AdsContainer.TypeContainer.CASCADE, 0, NETWORK_ERROR_TIMEOUT, null);
        banners.add(admobBanner);
        banners.add(yandexBanner);
        banners.init(this, this);

        // PlayCards.showInterstitial leaves showing the rebuilt menu to the platform: after the ad
        // closes, or at once when none is shown.
        interstitials = new AdsContainer(BuildConfig.DEBUG, AdsContainer.TypeContainer.CASCADE, INTERSTITIAL_TIMEOUT,
                NETWORK_ERROR_TIMEOUT, game::showMainMenu);
        interstitials.add(new AdmobInterstitial(BuildConfig.DEBUG, "admob-interstitial", REQUEST_TIMEOUT, true, adsConsent));
        interstitials.add(new AdsInterstitialYandex(BuildConfig.DEBUG, "yandex-interstitial", REQUEST_TIMEOUT, true, adsConsent));
        interstitials.init(this, this);

        // The game view is added before the banners, and a RelativeLayout draws later children on
        // top, so the banners overlay the game.
        final int match = RelativeLayout.LayoutParams.MATCH_PARENT;
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(initializeForView(game, new AndroidApplicationConfiguration()), match, match);
        layout.addView(admobBanner.getAdView(), match, match);
        layout.addView(yandexBanner.getAdView(), match, match);
        setContentView(layout);
    }

    // Баннер внизу по центру.
    private static RelativeLayout.LayoutParams bannerParams() {
        // The banner keeps its own size, pinned to the bottom edge and centred horizontally.
        final int wrap = RelativeLayout.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wrap, wrap);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }

    @Override
    protected void onPause() {
        // Ads are paused before super.onPause, and on resume they restart only after
        // super.onResume, so they run only while the activity is active.
        banners.pause();
        interstitials.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        banners.resume();
        interstitials.resume();
    }

    @Override
    protected void onDestroy() {
        // The containers are released before the activity itself is torn down.
        banners.destroy();
        interstitials.destroy();
        super.onDestroy();
    }

    // Языки игры - английский и русский: английский для всех, кроме русского.
    @Override
    public boolean isEnglish() {
        // Only the language code is compared, so a "ru" locale in any country gives Russian, while
        // "uk" or "be" give English.
        return !"ru".equals(Locale.getDefault().getLanguage());
    }

    @Override
    public void prepareInterstitial() {
        interstitials.prepare();
    }

    @Override
    public void showInterstitial() {
        interstitials.show();
    }

    @Override
    public void prepareBanner() {
        banners.prepare();
    }

    @Override
    public void showBanner() {
        banners.show();
    }

    @Override
    public void hideBanner() {
        banners.hide();
    }

    @Override
    public void quitApp() {
        // finish closes the activity, and Android then calls onDestroy, which releases both ad
        // containers.
        finish();
    }

    // Службы аналитики нет: событие идёт в лог.
    @Override
    public void sendEventQueue(String eventName, String param) {
        Log.i(TAG, eventName + ": " + param);
    }

    // text - имя файла отладки в папке files приложения.
    @Override
    public void sendDebugEmail(String text) {
        // The subject line carries the version name, which tells sessions from different builds
        // apart.
        debug.sendDebugEmail(this, BuildConfig.APPLICATION_ID, text, DEBUG_EMAIL,
                "Thousand " + BuildConfig.VERSION_NAME + ": debug session", "Debug session attached.");
    }
}
